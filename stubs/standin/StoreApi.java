package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The store API of the stand-in server (com.jaldazo.storeaa.ServerAPI): its catalog of apps, and
 * the users that register. No purchase can be made here, so no user is ever Pro.
 */
class StoreApi {
    /** package name → name, version code, whether it needs Pro, whether it warns about videos. */
    private static final Object[][] CATALOG = {
            {"dralador.number", "Driving Assistant", 110, true, false},
    };

    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    void register(Map<String, Function<JsonObject, JsonElement>> routes) {
        routes.put("/getAppItem", this::getAppItem);
        routes.put("/saveMiriAARegisteredUser", this::saveUser);
        routes.put("/verifyProUser", this::verifyProUser);
    }

    private JsonElement getAppItem(JsonObject request) {
        String packageName = request.has("appPackageName") ? request.get("appPackageName").getAsString() : "";
        for (Object[] app : CATALOG) {
            if (app[0].equals(packageName)) {
                JsonObject item = new JsonObject();
                item.addProperty("package_name", packageName);
                item.addProperty("name", (String) app[1]);
                item.addProperty("version_code", (Integer) app[2]);
                item.addProperty("is_pro", (Boolean) app[3]);
                item.addProperty("showVideoAlert", (Boolean) app[4]);
                return item;
            }
        }
        return null;
    }

    private static String userKey(JsonObject user) {
        return user.has("imei") ? user.get("imei").getAsString()
                : user.has("email") ? user.get("email").getAsString() : "";
    }

    private JsonElement saveUser(JsonObject user) {
        user.addProperty("isProUser", false);
        users.put(userKey(user), user);
        return user;
    }

    private JsonElement verifyProUser(JsonObject user) {
        JsonObject known = users.get(userKey(user));
        JsonObject result = new JsonObject();
        result.addProperty("status", known != null ? "registered" : "unregistered");
        result.addProperty("type", known != null && known.has("subType") ? known.get("subType").getAsString() : "free");
        result.addProperty("isProUser", false);
        return result;
    }
}
