package recognition;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import logging.RecognizerLog;

/**
 * Stand-in for the music recognition SDK's client (not served). The recognition service is a host
 * that can't be had here, so a started recognition always ends, on the main thread, with the
 * service's "no result" answer: a status whose code is not 0.
 */
public class RecognizerClient {
    /** The status code of an answer that names no song. */
    static final int NO_RESULT = 1001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecognizerConfig config;

    /**
     * Takes the configuration; false when it has no context or no callback to answer.
     */
    public boolean init(RecognizerConfig config) {
        if (config == null || config.context == null || config.listener == null) return false;
        this.config = config;
        return true;
    }

    /**
     * Starts one recognition; false before init or after release.
     */
    public boolean startRecognition() {
        final RecognizerConfig started = config;
        if (started == null) return false;
        RecognizerLog.log("recognition started at " + started.host + ": the service is not reachable here");
        mainHandler.post(() -> {
            if (config == started) started.listener.onResult(new RecognitionResult(noResult()));
        });
        return true;
    }

    /**
     * Drops the configuration, so a recognition still pending answers nothing.
     */
    public void release() {
        config = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static String noResult() {
        try {
            JSONObject status = new JSONObject().put("code", NO_RESULT).put("msg", "No result");
            return new JSONObject().put("status", status).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
