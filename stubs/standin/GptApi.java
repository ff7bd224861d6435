package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * The GPT backend of the stand-in server (app.assistant.ApiClient, POST gpt/<path>): the
 * assistant's function detection, done plainly from the query's words, with plain replies where a
 * language model would answer; usage limits; the art styles; images, which only an image
 * generator could draw, are plain one-colour pictures served here, with their gallery and
 * reports; the users and their purchase reports, which never make anyone Pro.
 */
class GptApi {
    static final String PREFIX = "/gpt/";
    /** The art styles: name, colour of its sample and of its images. */
    private static final Object[][] STYLES = {{"Original", 0x607D8B}, {"Watercolor", 0x4FC3F7}, {"Sketch", 0x9E9E9E}, {"Pixel Art", 0xFF8F00}};
    /** The marker that the app puts between a question and the page text that holds its answer. */
    private static final String FIND_IN = "\n[find the answer in this text]:\n";

    /**
     * The chat's functions: {name, regex whose group is the subject}. The first that is found in
     * the text, as whole words, wins; a text with none is a question for get_info.
     */
    private static final String[][] FUNCTIONS = {
            {"what_can_you_do", "^what can you do"},
            {"make_call", "^(?:call|phone|dial) (.+)"},
            {"send_text_message", "^(?:send (?:an? )?(?:whatsapp |text |sms )?(?:message )?to|text|message|tell(?! me\\b)|whatsapp) (.+)"},
            {"get_directions", "^(?:navigate|drive|take me|get directions|directions|how do i get)(?: to)? (.+)"},
            {"places_nearby", "^(?:find |where is )?(?:the |a )?(?:nearest|closest) (.+)|(.+?) (?:near me|nearby|around here)$"},
            {"set_reminder", "\\bremind me(?: to)?(.*)"},
            {"set_alarm", "\\b(?:alarm|wake me up)(.*)"},
            {"radio_station", "\\bradio\\b(.*)"},
            {"play_music", "^(?:play|listen to) (.+)"},
            {"generate_image", "^(?:draw|paint|generate|create|make)(?: an?)?(?: image| picture| drawing| painting)?(?: of)? (.+)"},
            {"search_web", "^(?:search(?: for| the web for)?|google|look up) (.+)|(.*\\bweather\\b.*)"},
            {"open_website", "^(?:open|go to|visit) ((?:https?://)?[\\w-]+(?:\\.[\\w-]+)+\\S*)$"},
            {"open_app", "^(?:open|launch|start) (.+)"},
            {"read_messages", "\\bread (?:my |the )?messages"},
    };

    private final StandInServer server;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final List<JsonObject> purchases = new CopyOnWriteArrayList<>();
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** The images made, oldest first: the Gallery fields, with deviceId and month. */
    private final List<JsonObject> images = new CopyOnWriteArrayList<>();
    /** imei|date → the chat queries of that day. */
    private final Map<String, Integer> queries = new ConcurrentHashMap<>();
    private final List<String> styleSamples = new ArrayList<>();

    GptApi(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Function<JsonObject, JsonElement>> routes) {
        for (int i = 0; i < STYLES.length; i++) {
            styleSamples.add(server.serve(PREFIX + "styles/" + i + ".png", StandInServer.png((Integer) STYLES[i][1])));
        }
        routes.put(PREFIX + "miri/detectFunction", this::detectFunction);
        routes.put(PREFIX + "miri/getSettings", this::settings);
        routes.put(PREFIX + "miri/getPrompts", this::prompts);
        routes.put(PREFIX + "miri/getArtStyles", this::artStyles);
        routes.put(PREFIX + "supergpt/generateImageNewApi", this::generateImage);
        routes.put(PREFIX + "supergpt/getGalleryImages", this::gallery);
        routes.put(PREFIX + "supergpt/reportImage", request -> {
            reports.add(request);
            return request;
        });
        routes.put(PREFIX + "miri/saveUser", this::saveUser);
        routes.put(PREFIX + "miri/updateUserPurchase", this::savePurchase);
    }

    /**
     * ApiResult for the query (text): the function that its words ask for, with its arguments.
     * An answer to the assistant's last question is read together with the message it asked
     * about. The knowledge call (functionName get_info_message) gets get_info with a plain answer
     * in info: the sentence of the given page text that shares most words with the question, or a
     * reply built from the question's words. An empty query is "not_found".
     */
    private JsonElement detectFunction(JsonObject request) {
        String text = StandInServer.str(request, "text");
        JsonObject result = new JsonObject();
        JsonObject arguments = new JsonObject();
        result.add("arguments", arguments);
        if (text == null || text.trim().isEmpty()) {
            result.addProperty("function", "not_found");
            return result;
        }
        if ("get_info_message".equals(StandInServer.str(request, "functionName"))) {
            result.addProperty("function", "get_info");
            arguments.addProperty("info", answer(text));
            return result;
        }
        StandInServer.count(queries, StandInServer.str(request, "imei") + "|" + LocalDate.now());
        String[] hit = StandInServer.match(FUNCTIONS, text);
        JsonArray messages = request.has("messages") && request.get("messages").isJsonArray() ? request.getAsJsonArray("messages") : new JsonArray();
        JsonObject last = messages.size() > 0 ? messages.get(messages.size() - 1).getAsJsonObject() : null;
        if (hit == null && last != null && String.valueOf(StandInServer.str(last, "botMessage")).trim().endsWith("?")) {
            text = StandInServer.str(last, "userMessage") + " " + text;
            hit = StandInServer.match(FUNCTIONS, text);
        }
        result.addProperty("function", hit == null ? "get_info" : hit[0]);
        String subject = hit == null ? "" : hit[1];
        StandInServer.When when = StandInServer.when(text, LocalDateTime.now());
        switch (result.get("function").getAsString()) {
            case "make_call":
                arguments.addProperty("contactName1", subject);
                break;
            case "send_text_message":
                String[] parts = subject.split(" (?:saying|that) ", 2);
                arguments.addProperty("contactName1", parts[0]);
                if (parts.length > 1) {
                    arguments.addProperty("message", parts[1]);
                }
                break;
            case "get_directions":
                arguments.addProperty("location", subject);
                break;
            case "places_nearby":
            case "search_web":
                arguments.addProperty("searchQuery", subject);
                break;
            case "set_reminder":
                String[] rest = StandInServer.match(FUNCTIONS, when.rest);
                if (rest != null && rest[0].equals("set_reminder") && !rest[1].isEmpty()) {
                    arguments.addProperty("reminderText", rest[1]);
                }
                if (when.at != null) {
                    arguments.addProperty("reminderDate", when.at.toLocalDate().toString());
                    arguments.addProperty("reminderTime", String.format("%02d:%02d", when.at.getHour(), when.at.getMinute()));
                }
                break;
            case "set_alarm":
                if (when.at != null) {
                    arguments.addProperty("alarmDate", when.at.toLocalDate().toString());
                    arguments.addProperty("alarmTime", String.format("%02d:%02d", when.at.getHour(), when.at.getMinute()));
                }
                break;
            case "radio_station":
                arguments.addProperty("stationName", subject.isEmpty() ? null : subject);
                break;
            case "play_music":
                arguments.addProperty("songName", subject);
                break;
            case "generate_image":
                arguments.addProperty("imageDescription", subject);
                for (Object[] style : STYLES) {
                    if (StandInServer.lower(subject).contains(StandInServer.lower((String) style[0]))) {
                        arguments.addProperty("style", (String) style[0]);
                    }
                }
                break;
            case "open_website":
                arguments.addProperty("url", subject.startsWith("http") ? subject : "https://" + subject);
                break;
            case "open_app":
                arguments.addProperty("app", subject);
                break;
            default:
        }
        return result;
    }

    /** The plain answer to a question, from the page text that follows it when there is one. */
    private static String answer(String question) {
        int marker = question.indexOf(FIND_IN);
        if (marker < 0) {
            return StandInServer.plainReply(question);
        }
        List<String> words = StandInServer.keywords(question.substring(0, marker));
        String best = null;
        int bestCount = 0;
        for (String sentence : question.substring(marker + FIND_IN.length()).split("(?<=[.!?])\\s+")) {
            String lower = StandInServer.lower(sentence);
            int count = (int) words.stream().filter(lower::contains).count();
            if (count > bestCount) {
                best = sentence.trim();
                bestCount = count;
            }
        }
        return best != null ? best : StandInServer.plainReply(question.substring(0, marker));
    }

    /** The usage limits (no one is Pro here, so the free ones apply), the user's usage, the app versions. */
    private JsonElement settings(JsonObject user) {
        String id = StandInServer.str(user, "userId");
        JsonObject settings = StaticHost.versions(new JsonObject());
        settings.addProperty("totalDailyUsage", queries.getOrDefault(id + "|" + LocalDate.now(), 0));
        settings.addProperty("maxDailyUsage", StaticHost.MAX_DAILY);
        settings.addProperty("maxDailyUsagePro", 30);
        settings.addProperty("totalMonthlyImagesGenerated", imagesThisMonth(id).size());
        settings.addProperty("maxMonthlyImagesGenerated", 5);
        settings.addProperty("maxMonthlyImagesGeneratedPro", 100);
        settings.addProperty("totalUsageToShowInterstitial", 5);
        return settings;
    }

    private List<JsonObject> imagesThisMonth(String deviceId) {
        List<JsonObject> made = new ArrayList<>(images);
        made.removeIf(image -> !String.valueOf(deviceId).equals(StandInServer.str(image, "deviceId"))
                || !YearMonth.now().toString().equals(StandInServer.str(image, "month")));
        return made;
    }

    /**
     * DefaultPrompt[]: the assistant's prompts (id = the prompt's code) in the asked language. The
     * stand-in has no texts of its own beyond those the app holds in English, so the list is empty
     * and the app's own texts stand.
     */
    private JsonElement prompts(JsonObject request) {
        return new JsonArray();
    }

    /** ArtStyle[]: each style with its sample picture. */
    private JsonElement artStyles(JsonObject request) {
        JsonArray styles = new JsonArray();
        for (int i = 0; i < STYLES.length; i++) {
            JsonObject style = new JsonObject();
            style.addProperty("style", (String) STYLES[i][0]);
            style.addProperty("imageSampleUrl", styleSamples.get(i));
            styles.add(style);
        }
        return styles;
    }

    /**
     * Makes the image of an ImagePrompt: a plain picture in its style's colour, shaded by the
     * prompt's words, served here; answers its imageUrl with eta "0" (it is ready).
     */
    private synchronized JsonElement generateImage(JsonObject prompt) {
        String text = String.valueOf(StandInServer.str(prompt, "imagePrompt"));
        String styleName = StandInServer.str(prompt, "style");
        int colour = (Integer) STYLES[0][1];
        for (Object[] style : STYLES) {
            if (style[0].equals(styleName)) {
                colour = (Integer) style[1];
            }
        }
        int id = images.size() + 1;
        String fileName = id + ".png";
        JsonObject image = new JsonObject();
        image.addProperty("Id", id);
        image.addProperty("Style", styleName);
        image.addProperty("FileName", fileName);
        image.addProperty("Caption", text);
        image.addProperty("url", server.serve(PREFIX + "images/" + fileName, StandInServer.png(colour ^ (text.hashCode() & 0x3F3F3F))));
        image.addProperty("deviceId", StandInServer.str(prompt, "deviceId"));
        image.addProperty("month", YearMonth.now().toString());
        images.add(image);
        JsonObject answer = new JsonObject();
        answer.addProperty("imageUrl", image.get("url").getAsString());
        answer.addProperty("eta", "0");
        return answer;
    }

    /** Gallery[]: page (from 1) of 10 images, newest first, without the reported ones. */
    private JsonElement gallery(JsonObject request) {
        int page = request.has("page") ? Math.max(1, request.get("page").getAsInt()) : 1;
        List<JsonObject> shown = new ArrayList<>(images);
        shown.removeIf(image -> reports.stream().anyMatch(r -> image.get("url").getAsString().equals(StandInServer.str(r, "imageUrl"))));
        JsonArray rows = new JsonArray();
        for (int i = shown.size() - 1 - (page - 1) * 10; i >= 0 && rows.size() < 10; i--) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"Id", "Style", "FileName", "Caption", "url"}) {
                row.add(field, shown.get(i).get(field));
            }
            rows.add(row);
        }
        return rows;
    }

    private JsonElement saveUser(JsonObject user) {
        user.addProperty("is_pro", false);
        users.put(String.valueOf(StandInServer.str(user, "userId")), user);
        return user;
    }

    /** Keeps the purchase report; no purchase can be checked here, so it makes no one Pro. */
    private JsonElement savePurchase(JsonObject purchase) {
        purchases.add(purchase);
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", StandInServer.str(purchase, "userId"));
        answer.addProperty("is_pro", false);
        return answer;
    }
}
