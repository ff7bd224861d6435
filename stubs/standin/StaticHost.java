package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The static hosts of the stand-in server: AppUtils' JSON files (GET app/json/<file>: the radio
 * lists, whose streams and pictures are served here too, and the teasers with the app versions and
 * limits), the file host of the Android Auto APK downloads (GET files/...: small placeholders) and
 * the host of the app's videos (GET media/...: each is the app's placeholder clip).
 */
class StaticHost {
    static final String JSON = "/app/json/";
    static final String FILES = "/files/";
    static final String MEDIA = "/media/";
    /** The languages of the talk and features videos (app.assistant.Utils). */
    private static final String[] VIDEO_LANGUAGES = {"en", "iw", "pt", "es", "fr", "de", "it"};
    /** The radio stations: title, colour of its picture. Their streams play silence. */
    private static final Object[][] STATIONS = {{"Stand-in FM", 0x1565C0}, {"Quiet Radio", 0x2E7D32}, {"Silence 101", 0xC62828}};
    /** Free users' daily assistant requests (the teasers' DailyLimitCount, miri/getSettings' maxDailyUsage). */
    static final int MAX_DAILY = 7;

    private final StandInServer server;

    StaticHost(StandInServer server) {
        this.server = server;
    }

    void register() {
        JsonArray items = new JsonArray();
        for (int i = 0; i < STATIONS.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("title", (String) STATIONS[i][0]);
            item.addProperty("stream", server.serve("/app/radio/" + i + ".wav", StandInServer.silentWav()));
            item.addProperty("thumbnailURL", server.serve("/app/radio/" + i + ".png", StandInServer.png((Integer) STATIONS[i][1])));
            items.add(item);
        }
        JsonObject radio = new JsonObject();
        radio.add("radioItems", items);
        for (String file : new String[]{"radioChanel.json", "radioChanelUk.json", "radioChanelRu.json"}) {
            server.serve(JSON + file, radio.toString().getBytes(StandardCharsets.UTF_8));
        }

        JsonObject teasers = versions(new JsonObject());
        teasers.addProperty("modelVersion", 1);
        teasers.addProperty("dailyLimit", true);
        teasers.addProperty("DailyLimitCount", MAX_DAILY);
        for (String list : new String[]{"phrases", "searchClasses", "HeadUpNotificationNew"}) {
            teasers.add(list, new JsonArray());
        }
        for (String file : new String[]{"teaser.json", "teaser-en.json", "teaser-ru.json"}) {
            server.serve(JSON + file, teasers.toString().getBytes(StandardCharsets.UTF_8));
        }

        byte[] apk = "A placeholder for the Android Auto app, served by the stand-in server.".getBytes(StandardCharsets.UTF_8);
        server.serve(FILES + "miri_aa/miriaa.apk", apk);
        server.serve(FILES + "CarGPT/apk/miriai_latest.apk", apk);

        byte[] clip;
        try (java.io.InputStream in = StaticHost.class.getResourceAsStream("welcome_video.mp4")) {
            clip = in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String language : VIDEO_LANGUAGES) {
            server.serve(MEDIA + "assistant/video/talk_" + language + ".mp4", clip);
            server.serve(MEDIA + "assistant/video/features_" + language + ".mp4", clip);
        }
        server.serve(MEDIA + "video/pro_demo.mp4", clip);
    }

    /** Adds the app versions (this app's own, 11.0, is the latest and the least) to the object. */
    static JsonObject versions(JsonObject o) {
        o.addProperty("minAppVersion", 11.0);
        o.addProperty("appVersion", "11.0");
        o.addProperty("minAppAAVersion", 1.0);
        o.addProperty("appAAVersion", 1.0);
        return o;
    }

    /** The index of the station whose title the text names, -1 for none. */
    static int stationIn(String text) {
        for (int i = 0; i < STATIONS.length; i++) {
            if (StandInServer.lower(text).contains(StandInServer.lower((String) STATIONS[i][0]))) {
                return i;
            }
        }
        return -1;
    }
}
