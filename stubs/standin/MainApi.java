package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The main API of the stand-in server (dralador.number.ServerApi, POST api/app/<Method>) and its
 * second host (backup/GetSubscriptionData): the users and what they send (push tokens, events,
 * usage, road maps, messages to the team, purchase reports), the headset assistant's commands,
 * trivia and its scores, an order flow, and the web-payment plan. No payment can be made here, so
 * no user is ever subscribed or Pro.
 */
class MainApi {
    static final String PREFIX = "/api/app/";
    static final String BACKUP = "/backup/";
    /** The trivia questions: ids 1 to this. */
    private static final int TRIVIA_COUNT = 200;
    /** Web-payment plans: subType → price in cents, trial days. */
    private static final Object[][] PLANS = {{"annualAA", 9900, 7}};
    /** The server's playlists: {name, the titles of its songs}. */
    private static final String[][] PLAYLISTS = {{"Road trip", "Open Road", "Highway Hum", "Night Drive"}};

    /**
     * The headset assistant's commands: {Entities.Result type, or "nav" for navigation, regex whose
     * group is the subject}. The first that is found in the text wins.
     */
    private static final String[][] COMMANDS = {
            {"1", "^(?:call|phone|dial) (.+)"},
            {"34", "^(?:send )?(?:an? )?voice message to (.+)"},
            {"7", "^(?:send )?(?:an? )?whatsapp(?: message)?(?: to)? (.+)"},
            {"8", "^(?:send )?(?:an? )?(?:text|sms|message)(?: message)?(?: to)? (.+)"},
            {"nav", "^(?:navigate|drive|take me|get directions|directions)(?: to)? (.+)"},
            {"4", "remind me(?: to)?(.*)"},
            {"5", "my reminders(.*)"},
            {"10", "(?:alarm|wake me up)(.*)"},
            {"11", "^(?:search(?: for)?|google|look up) (.+)"},
            {"14", "^translate (.+)"},
            {"15", "bluetooth on|turn on (?:the )?bluetooth"},
            {"16", "bluetooth off|turn off (?:the )?bluetooth"},
            {"37", "flashlight on|turn on (?:the )?flashlight"},
            {"36", "flashlight off|turn off (?:the )?flashlight"},
            {"21", "next (?:song|video|track)"},
            {"22", "^(?:pause|resume)"},
            {"23", "stop (?:the )?video"},
            {"38", "what song is (?:this|playing)|identify (?:the |this )?song"},
            {"27", "radio(.*)"},
            {"24", "^play (.+)"},
            {"28", "^stop"},
            {"29", "trivia"},
            {"30", "driv(?:e|ing) mode"},
            {"9", "read (?:my |the )?messages"},
            {"6", "^my name is (.+)"},
            {"20", "where did i park"},
            {"2", "^open (.+)"},
            {"111", "^(?:what|who|how|why|when|where|which|is|are|can|do|does) (.+)"},
    };

    private final StandInServer server;
    /** imei → the user, with the time it was first saved. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** method → what was sent to it, for the calls that only store. */
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    /** imei → the best trivia score. */
    private final Map<String, Integer> scores = new ConcurrentHashMap<>();
    /** imei|date → the assistant requests of that day. */
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private String paymentPage;

    MainApi(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Function<JsonObject, JsonElement>> routes) {
        for (String method : new String[]{"InsertRoadMap", "InsertEventByType", "SendAppUsage", "SendUserAddressing",
                "SetPro", "SetProNew", "cancelSubscriptionPending"}) {
            routes.put(PREFIX + method, request -> store(method, request));
        }
        routes.put(PREFIX + "SaveNewUser", this::saveUser);
        routes.put(PREFIX + "SendPushToken", this::savePushToken);
        routes.put(PREFIX + "GetAppTrialDays", this::trialStart);
        routes.put(PREFIX + "GetDailyRequestForUser",
                request -> new JsonPrimitive(requests.getOrDefault(StandInServer.str(request, "imei") + "|" + LocalDate.now(), 0)));
        routes.put(PREFIX + "GetDynamicBanner", request -> JsonNull.INSTANCE);
        routes.put(PREFIX + "GetPlaylistByName", this::playlist);
        routes.put(PREFIX + "GetAppResult", this::appResult);
        routes.put(PREFIX + "GetFlowResult", this::flowResult);
        routes.put(PREFIX + "GetTrivia", this::trivia);
        routes.put(PREFIX + "InsertTriviaScore", this::insertScore);
        routes.put(PREFIX + "GetTriviaScore", this::triviaScores);
        routes.put(PREFIX + "GetMiriSubscriptionLink", this::subscriptionLink);
        routes.put(BACKUP + "GetSubscriptionData", this::subscriptionData);
        paymentPage = server.serve("/pay/index.html",
                "<html><body><p>No payment can be made on the stand-in server.</p></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps what was sent to the method; answers "OK" ("Pending" for a cancellation). */
    private JsonElement store(String method, JsonObject request) {
        received.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(request);
        return new JsonPrimitive(method.equals("cancelSubscriptionPending") ? "Pending" : "OK");
    }

    /** The songs (Entities.MusicItem) of the playlist that the request names; none for another name. */
    private JsonElement playlist(JsonObject request) {
        JsonArray songs = new JsonArray();
        for (String[] playlist : PLAYLISTS) {
            if (!StandInServer.lower(playlist[0]).equals(StandInServer.lower(StandInServer.str(request, "name")))) continue;
            for (int i = 1; i < playlist.length; i++) {
                JsonObject song = new JsonObject();
                song.addProperty("id", StandInServer.lower(playlist[i]).replace(' ', '-'));
                song.addProperty("title", playlist[i]);
                song.addProperty("channelTitle", playlist[0]);
                songs.add(song);
            }
        }
        return songs;
    }

    private JsonObject user(String imei) {
        return users.computeIfAbsent(imei == null ? "" : imei, i -> {
            JsonObject user = new JsonObject();
            user.addProperty("imei", i);
            user.addProperty("firstSeen", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            return user;
        });
    }

    /** Saves the user's details (name, gender, device, campaign...), keeping when it was first seen. */
    private JsonElement saveUser(JsonObject details) {
        JsonObject user = user(StandInServer.str(details, "imei"));
        details.entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
        return user;
    }

    private JsonElement savePushToken(JsonObject request) {
        JsonObject user = user(StandInServer.str(request, "imei"));
        user.add("push_token", request.get("push_token"));
        return user;
    }

    /** The trial starts when the user was first saved: "yyyy-MM-ddTHH:mm:ss", or null for an unknown user. */
    private JsonElement trialStart(JsonObject request) {
        JsonObject user = users.get(String.valueOf(StandInServer.str(request, "imei")));
        return user == null ? JsonNull.INSTANCE : user.get("firstSeen");
    }

    /**
     * Entities.Result for the headset assistant's command: its type by the command's words, the
     * subject in filteredText, and what the type needs (the app to open, the time of a reminder,
     * the radio station, a reply). A text with no command is type 0, which the app tries as a
     * contact's name.
     */
    private JsonElement appResult(JsonObject request) {
        StandInServer.count(requests, StandInServer.str(request, "imei") + "|" + LocalDate.now());
        String text = StandInServer.lower(StandInServer.str(request, "text"));
        StandInServer.When when = StandInServer.when(text, LocalDateTime.now());
        String[] hit = StandInServer.match(COMMANDS, text);
        JsonObject result = new JsonObject();
        if (hit == null) {
            result.addProperty("type", 0);
            result.addProperty("filteredText", text);
            return result;
        }
        String kind = hit[0];
        result.addProperty("type", kind.equals("nav") ? 2 : Integer.parseInt(kind));
        result.addProperty("filteredText", hit[1]);
        switch (kind) {
            case "nav":
            case "2":
                JsonObject app = new JsonObject();
                app.addProperty("packageName", kind.equals("nav") ? "com.waze" : hit[1]);
                app.addProperty("appName", kind.equals("nav") ? "Waze" : hit[1]);
                if (kind.equals("nav")) {
                    app.addProperty("param", hit[1]);
                }
                JsonArray apps = new JsonArray();
                apps.add(app);
                result.add("app", apps);
                break;
            case "4":
            case "5":
            case "10":
                String[] rest = StandInServer.match(COMMANDS, when.rest);
                result.addProperty("filteredText", rest != null && rest[0].equals(kind) ? rest[1] : "");
                result.add("reminderResult", SpeechApi.reminderResult(kind.equals("5") && when.at == null ? "today" : text));
                break;
            case "27":
                result.addProperty("radioChannel", StaticHost.stationIn(text));
                break;
            case "111":
                result.addProperty("promptText", StandInServer.plainReply(text));
                result.addProperty("prompt", StandInServer.silentAudio());
                break;
            default:
        }
        return result;
    }

    /**
     * Entities.FlowProgress after the user's answer: the item of nextStep that the answer names is
     * selected in its step, then nextStep is the first step not yet completed (its items chosen by
     * the item selected in the step that it depends on), or null when the flow is complete.
     */
    private JsonElement flowResult(JsonObject flow) {
        String said = StandInServer.lower(StandInServer.str(flow, "userRequestText"));
        JsonArray steps = flow.has("steps") && flow.get("steps").isJsonArray() ? flow.getAsJsonArray("steps") : new JsonArray();
        JsonObject next = flow.has("nextStep") && flow.get("nextStep").isJsonObject() ? flow.getAsJsonObject("nextStep") : null;
        if (next != null && next.has("items")) {
            for (JsonElement item : next.getAsJsonArray("items")) {
                if (!said.isEmpty() && said.contains(StandInServer.lower(StandInServer.str(item.getAsJsonObject(), "name")))) {
                    JsonObject step = step(steps, next.get("stepId").getAsInt());
                    JsonArray selected = new JsonArray();
                    selected.add(item);
                    step.add("selectedItems", selected);
                    step.addProperty("isStepCompleted", true);
                    break;
                }
            }
        }
        JsonObject pending = null;
        for (JsonElement step : steps) {
            JsonObject s = step.getAsJsonObject();
            if (pending == null && !(s.has("isStepCompleted") && s.get("isStepCompleted").getAsBoolean())) {
                pending = s;
            }
        }
        if (pending != null && pending.has("stepDependency") && pending.has("itemsDependency")) {
            JsonObject on = step(steps, pending.get("stepDependency").getAsInt());
            String chosen = on.has("selectedItems") ? StandInServer.str(on.getAsJsonArray("selectedItems").get(0).getAsJsonObject(), "name") : null;
            for (JsonElement dependency : pending.getAsJsonArray("itemsDependency")) {
                if (String.valueOf(chosen).equals(StandInServer.str(dependency.getAsJsonObject(), "selectedItem"))) {
                    pending.add("items", dependency.getAsJsonObject().get("items"));
                }
            }
        }
        flow.add("nextStep", pending == null ? JsonNull.INSTANCE : pending);
        flow.addProperty("isFlowCompleted", pending == null);
        flow.addProperty("prompt", StandInServer.silentAudio());
        return flow;
    }

    /** The step with the id, or an empty one. */
    private static JsonObject step(JsonArray steps, int stepId) {
        for (JsonElement step : steps) {
            if (step.getAsJsonObject().has("stepId") && step.getAsJsonObject().get("stepId").getAsInt() == stepId) {
                return step.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** Entities.Trivia[]: the next 10 questions whose ids are not in prevIds. */
    private JsonElement trivia(JsonObject request) {
        List<String> asked = new ArrayList<>();
        if (request.has("prevIds") && request.get("prevIds").isJsonArray()) {
            request.getAsJsonArray("prevIds").forEach(id -> asked.add(id.getAsString()));
        }
        JsonArray questions = new JsonArray();
        for (int id = 1; id <= TRIVIA_COUNT && questions.size() < 10; id++) {
            if (!asked.contains(String.valueOf(id))) {
                questions.add(triviaQuestion(id));
            }
        }
        return questions;
    }

    /** Question id: is a product right? Yes or no, worked out from the id; the product is wrong for every third id. */
    private static JsonObject triviaQuestion(int id) {
        int a = 2 + id % 9;
        int b = 3 + id * 7 % 11;
        int shown = a * b + (id % 3 == 0 ? 1 + id % 5 : 0);
        JsonObject trivia = new JsonObject();
        trivia.addProperty("id", id);
        trivia.addProperty("question", "Is " + a + " times " + b + " equal to " + shown + "?");
        JsonArray answers = new JsonArray();
        answers.add("Yes");
        answers.add("No");
        trivia.add("optionalAnswers", answers);
        trivia.addProperty("isYesNo", true);
        trivia.addProperty("isTrueAnswer", shown == a * b);
        trivia.addProperty("correctAnswerIndex", shown == a * b ? 0 : 1);
        trivia.addProperty("recordData", StandInServer.silentAudio());
        return trivia;
    }

    private JsonElement insertScore(JsonObject score) {
        String imei = String.valueOf(StandInServer.str(score, "imei"));
        return new JsonPrimitive(scores.merge(imei, score.get("Score").getAsInt(), Math::max));
    }

    /**
     * Entities.TriviaScore[]: the 10 best users' best scores by rank (the asker's row carries its
     * imei), then the asker's own row when the asker has a score.
     */
    private JsonElement triviaScores(JsonObject request) {
        String imei = String.valueOf(StandInServer.str(request, "imei"));
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort((x, y) -> y.getValue() - x.getValue());
        JsonArray rows = new JsonArray();
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            rows.add(scoreRow(ranked.get(i).getKey(), imei));
        }
        if (scores.containsKey(imei)) {
            rows.add(scoreRow(imei, imei));
        }
        return rows;
    }

    private JsonObject scoreRow(String of, String asker) {
        int score = scores.get(of);
        JsonObject row = new JsonObject();
        JsonObject user = users.get(of);
        String name = user == null ? null : StandInServer.str(user, "name");
        row.addProperty("Name", name != null ? name : "Player");
        row.addProperty("Score", score);
        row.addProperty("Rank", 1 + (int) scores.values().stream().filter(s -> s > score).count());
        if (of.equals(asker)) {
            row.addProperty("imei", of);
        }
        return row;
    }

    /**
     * Entities.SubscriptionLinkResultPayme for the plan: its price and trial, and a payment page
     * that takes no payment; none for an unknown plan. The request is kept.
     */
    private JsonElement subscriptionLink(JsonObject proUser) {
        store("GetMiriSubscriptionLink", proUser);
        for (Object[] plan : PLANS) {
            if (plan[0].equals(StandInServer.str(proUser, "subType"))) {
                LocalDate start = LocalDate.now().plusDays((Integer) plan[2]);
                JsonObject link = new JsonObject();
                link.addProperty("sub_url", paymentPage + "?plan=" + plan[0]);
                link.addProperty("sub_price", (Integer) plan[1]);
                link.addProperty("sub_description", (String) plan[0]);
                link.addProperty("trial_days", (Integer) plan[2]);
                link.addProperty("sub_start_date", start.atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
                link.addProperty("sub_next_date", start.plusYears(1).atStartOfDay().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
                return link;
            }
        }
        return null;
    }

    /** Entities.SubscriptionResponsePayme: no subscription (no buyer) for anyone. The request is kept. */
    private JsonElement subscriptionData(JsonObject proUser) {
        store("GetSubscriptionData", proUser);
        JsonObject none = new JsonObject();
        none.addProperty("sub_status", "none");
        return none;
    }
}
