package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The speech/prompt API of the stand-in server (dralador.number.SpeechPlayer, POST speech/<Method>):
 * spoken prompts, whose audio, which only a speech engine could make, is a short silent sound;
 * reading a reminder's time from its text; phone verification codes. It has no API key to give.
 */
class SpeechApi {
    static final String PREFIX = "/speech/";
    /** How long a sent code stays valid, in minutes. */
    private static final int CODE_MINUTES = 10;

    private final SecureRandom random = new SecureRandom();
    /** phone → {code, the time until which it is valid}. */
    private final Map<String, Object[]> codes = new ConcurrentHashMap<>();

    void register(Map<String, Function<JsonObject, JsonElement>> routes) {
        routes.put(PREFIX + "GetSoundNew", request -> new JsonPrimitive(StandInServer.silentAudio()));
        routes.put(PREFIX + "GetSoundWithText", this::soundWithText);
        routes.put(PREFIX + "GetTokenNew", this::token);
        routes.put(PREFIX + "ParseTime", request -> reminderResult(StandInServer.str(request, "text")));
        routes.put(PREFIX + "SendCode", this::sendCode);
        routes.put(PREFIX + "ValidateOTP", this::validate);
    }

    /** Entities.RecordResult: the prompt's text (its parameters, else its code's words) and its audio. */
    private JsonElement soundWithText(JsonObject prompts) {
        List<String> words = new ArrayList<>();
        if (prompts.has("parameters") && prompts.get("parameters").isJsonArray()) {
            prompts.getAsJsonArray("parameters").forEach(p -> words.add(p.getAsString()));
        }
        String code = StandInServer.str(prompts, "type");
        JsonObject result = new JsonObject();
        result.addProperty("text", words.isEmpty() && code != null ? code.replace('_', ' ') : String.join(" ", words));
        result.addProperty("recordData", StandInServer.silentAudio());
        return result;
    }

    /** Entities.ApiKey with no key: the stand-in holds no key for the app's outside services. */
    private JsonElement token(JsonObject request) {
        JsonObject key = new JsonObject();
        key.addProperty("keyType", 0);
        key.addProperty("key", "");
        return key;
    }

    /**
     * Entities.ReminderResult for the time that the text names: time "HH:mm", dateTime, dateText
     * "yyyy-MM-dd HH:mm" and an id; time and dateText are "" when it names none.
     */
    static JsonObject reminderResult(String text) {
        StandInServer.When when = StandInServer.when(text, LocalDateTime.now());
        JsonObject result = new JsonObject();
        result.addProperty("time", when.at == null ? "" : when.at.format(DateTimeFormatter.ofPattern("HH:mm")));
        result.addProperty("dateText", when.at == null ? "" : when.at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        if (when.at != null) {
            result.addProperty("dateTime", when.at.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            result.addProperty("reminderId", Long.toString(when.at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        }
        return result;
    }

    /**
     * Makes and keeps a 4-digit code for the phone number and answers "Success". A real server
     * would send it by SMS; none can be sent from here, so it is kept for codeSentTo.
     */
    private JsonElement sendCode(JsonObject validation) {
        String phone = StandInServer.str(validation, "phone");
        if (phone == null || phone.isEmpty()) {
            return new JsonPrimitive("Missing phone");
        }
        codes.put(phone, new Object[]{String.format("%04d", random.nextInt(10000)), LocalDateTime.now().plusMinutes(CODE_MINUTES)});
        return new JsonPrimitive("Success");
    }

    String codeSentTo(String phone) {
        Object[] sent = codes.get(phone);
        return sent == null ? null : (String) sent[0];
    }

    /**
     * For the code last sent to the phone, while it is valid: the time until which it was valid,
     * "yyyy-MM-ddTHH:mm:ss" (and the code is used up); "" for a wrong or expired code.
     */
    private JsonElement validate(JsonObject validation) {
        String phone = StandInServer.str(validation, "phone");
        Object[] sent = phone == null ? null : codes.get(phone);
        LocalDateTime until = sent == null ? null : (LocalDateTime) sent[1];
        if (until == null || !sent[0].equals(StandInServer.str(validation, "code")) || until.isBefore(LocalDateTime.now())) {
            return new JsonPrimitive("");
        }
        codes.remove(phone);
        return new JsonPrimitive(until.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
    }
}
