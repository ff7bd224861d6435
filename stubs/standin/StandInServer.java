package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers (the *.example hosts in the code), which can't be had here: one
 * small HTTP server on 127.0.0.1 that serves the endpoints that the app calls, with the request
 * and response shapes that the code writes and reads, working from its input and its own small
 * data. Each client's base URL is a setting (a system property) that pointClientsHere sets; each
 * host has its own path prefix here (see the classes beside this one).
 */
public class StandInServer {
    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonElement>> routes = new HashMap<>();
    /** Files served on GET: path → bytes (APKs, images, sounds, static JSON). */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SpeechApi speechApi = new SpeechApi();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        new StoreApi().register(routes);
        new MainApi(this).register(routes);
        speechApi.register(routes);
        new GptApi(this).register(routes);
        new StaticHost(this).register();
        server.createContext("/", this::handle);
        server.start();
    }

    private static StandInServer shared;

    /** Starts the server on the port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /**
     * The one server of this process, started on a free port on first use, with the clients
     * pointed at it (the clients keep the base URL that they first read).
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            shared.pointClientsHere();
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the setting of each client's base URL at this server, with the path each appends to. */
    public void pointClientsHere() {
        System.setProperty("storeaa.apiBaseURL", baseUrl());
        System.setProperty("serverApi.baseURL", baseUrl() + MainApi.PREFIX.substring(1));
        System.setProperty("serverApi.backupBaseURL", baseUrl() + MainApi.BACKUP.substring(1));
        System.setProperty("speechPlayer.baseURL", baseUrl() + SpeechApi.PREFIX.substring(1));
        System.setProperty("apiClient.baseURL", baseUrl() + GptApi.PREFIX.substring(1));
        System.setProperty("appUtils.jsonBaseURL", baseUrl() + StaticHost.JSON.substring(1));
        System.setProperty("aalocal.downloadBaseURL", baseUrl() + StaticHost.FILES.substring(1));
        System.setProperty("media.baseURL", baseUrl() + StaticHost.MEDIA.substring(1));
    }

    /**
     * The code last sent to the phone number by SendCode, or null. No SMS can be sent from here,
     * so this is where a test reads the code that a user would have received.
     */
    public String otpCodeSentTo(String phone) {
        return speechApi.codeSentTo(phone);
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves bytes on GET at the path (starting with "/"); returns the file's full URL. */
    String serve(String path, byte[] bytes) {
        files.put(path, bytes);
        return baseUrl() + path.substring(1);
    }

    /**
     * Answers a GET of a served file with its bytes, and a JSON body with the route's JSON; 404 for
     * an unknown path or a null answer, 400 for a request that the route can't read.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        byte[] file = exchange.getRequestMethod().equals("GET") ? files.get(path) : null;
        Function<JsonObject, JsonElement> route = routes.get(path);
        JsonElement answer = null;
        int status = file != null ? 200 : 404;
        try {
            if (file == null && route != null) {
                JsonElement request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                answer = route.apply(request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
                status = answer != null ? 200 : 404;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] out = file != null ? file : answer != null ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".html") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- helpers that several hosts share ----

    /** The string value of the key, or null when it is absent or JSON null. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The text in lower case and trimmed, "" for null. */
    static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT).trim();
    }

    /** Counts one more for the key and returns the new count. */
    static int count(Map<String, Integer> counts, String key) {
        return counts.merge(key, 1, Integer::sum);
    }

    /**
     * The first rule {name, regex} whose regex is found in the text, in any case: {name, its first
     * group that matched, trimmed, or ""}; null when none is found.
     */
    static String[] match(String[][] rules, String text) {
        String said = text == null ? "" : text.trim();
        for (String[] rule : rules) {
            Matcher m = Pattern.compile(rule[1], Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(said);
            if (m.find()) {
                String subject = "";
                for (int g = m.groupCount(); g > 0; g--) {
                    subject = m.group(g) != null ? m.group(g).trim() : subject;
                }
                return new String[]{rule[0], subject};
            }
        }
        return null;
    }

    private static final Set<String> STOP_WORDS = Set.of("what", "who", "how", "why", "when", "where",
            "which", "is", "are", "was", "were", "the", "a", "an", "of", "do", "does", "did", "can",
            "could", "you", "i", "me", "my", "to", "in", "on", "for", "and", "about", "tell", "please");

    /** The words of the text that carry its meaning: lower case, without question and filler words. */
    static List<String> keywords(String text) {
        List<String> words = new ArrayList<>(Arrays.asList(lower(text).replaceAll("[^\\p{L}\\p{N} ]", " ").split("\\s+")));
        words.removeIf(w -> w.isEmpty() || STOP_WORDS.contains(w));
        return words;
    }

    /**
     * The answer where a language model would answer, which nothing here can do: a plain reply
     * built from the question's words.
     */
    static String plainReply(String question) {
        String subject = String.join(" ", keywords(question));
        if (subject.isEmpty()) {
            return "I didn't catch a question.";
        }
        return "About " + subject + ": I have no answer at hand. Say \"search " + subject + "\" to look it up on the web.";
    }

    /** A time that a text names, and the text without the words that name it. */
    static class When {
        LocalDateTime at;
        String rest;
    }

    private static final Pattern IN = Pattern.compile("\\bin (\\d+|an?) (minute|hour|day)s?\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern AT = Pattern.compile("\\b((?:at|for) )?(\\d{1,2})(?:[:.](\\d{2}))?\\s*([ap]\\.?m\\.?)?(?=\\W|$)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DAY = Pattern.compile("\\b(today|tomorrow)\\b", Pattern.CASE_INSENSITIVE);

    /**
     * Reads the time that the text names, from now: "in 10 minutes", "in an hour", "at 17:30",
     * "for 5 pm", "tomorrow at 8", "tomorrow" (at 9:00). A time of day that has passed today means
     * tomorrow. at stays null when the text names no time.
     */
    static When when(String text, LocalDateTime now) {
        When when = new When();
        String said = text == null ? "" : text.trim();
        now = now.withNano(0);
        Matcher in = IN.matcher(said);
        if (in.find()) {
            int amount = Character.isDigit(in.group(1).charAt(0)) ? Integer.parseInt(in.group(1)) : 1;
            String unit = lower(in.group(2));
            when.at = unit.equals("minute") ? now.plusMinutes(amount) : unit.equals("hour") ? now.plusHours(amount) : now.plusDays(amount);
            when.rest = said.replace(in.group(), " ");
        } else {
            Matcher day = DAY.matcher(said);
            LocalDate date = day.find() ? now.toLocalDate().plusDays(day.group(1).equalsIgnoreCase("tomorrow") ? 1 : 0) : null;
            LocalTime time = null;
            Matcher at = AT.matcher(said);
            String rest = said;
            while (time == null && at.find()) {
                int hour = Integer.parseInt(at.group(2));
                int minute = at.group(3) != null ? Integer.parseInt(at.group(3)) : 0;
                boolean pm = at.group(4) != null && lower(at.group(4)).startsWith("p");
                boolean named = at.group(1) != null || at.group(3) != null || at.group(4) != null;
                if (named && hour < 24 && minute < 60) {
                    time = LocalTime.of(at.group(4) == null ? hour : hour % 12 + (pm ? 12 : 0), minute);
                    rest = rest.replace(at.group(), " ");
                }
            }
            if (date == null && time != null) {
                date = time.isAfter(now.toLocalTime()) ? now.toLocalDate() : now.toLocalDate().plusDays(1);
            }
            if (date != null) {
                when.at = date.atTime(time != null ? time : LocalTime.of(9, 0));
            }
            when.rest = DAY.matcher(rest).replaceAll(" ");
        }
        when.rest = when.rest.replaceAll("\\s+", " ").trim();
        return when;
    }

    /** A short silent sound (a quarter second of 8 kHz 8-bit mono WAV), as a speech engine's audio. */
    static byte[] silentWav() {
        int samples = 2000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    /** The silent sound in base64, as the speech API answers audio. */
    static String silentAudio() {
        return Base64.getEncoder().encodeToString(silentWav());
    }

    /** A plain image: a PNG of one solid colour (0xRRGGBB). */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
