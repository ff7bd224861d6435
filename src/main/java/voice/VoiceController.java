package voice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import app.assistant.SpeechListener;
import app.assistant.RecognizerManager;
import dralador.number.AppUtils;

/**
 * The headset assistant's speech recognition: listens through the process-wide recognizer and
 * hands each partial and final transcript to the one static result listener. A recognition that
 * ends without words (no match, an error, a timeout) reports an empty final result.
 */
public class VoiceController {

    /**
     * Receives the transcript; isFinal is false for the partial results heard so far.
     */
    public interface ResultListener {
        void onResult(String text, boolean isFinal);
    }

    public static ResultListener resultListener;

    private static VoiceController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;
    private Context context;
    private boolean running;

    public static VoiceController getInstance() {
        if (instance == null) instance = new VoiceController();
        return instance;
    }

    /**
     * True while a recognition is under way.
     */
    public static boolean isRunning() {
        return instance != null && instance.running;
    }

    /**
     * Binds the controller to the screen that shows the results; a later start with no other
     * context uses it.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Starts listening in the user's language.
     */
    public void start(Context context) {
        this.context = context;
        handler.removeCallbacks(timeout);
        running = true;
        RecognizerManager.getInstance().startRecognition(context, recognitionLanguage(context), new Listener());
    }

    /**
     * Starts listening, and ends with an empty final result when nothing final is heard within
     * timeoutMillis.
     */
    public void startWithTimeout(Context context, long timeoutMillis) {
        start(context);
        handler.postDelayed(timeout, timeoutMillis);
    }

    /**
     * Stops listening; nothing more is reported for this recognition.
     */
    public void stopListening() {
        handler.removeCallbacks(timeout);
        running = false;
        RecognizerManager.getInstance().stop();
    }

    /**
     * Stops listening and lets go of the screen given to init or start.
     */
    public void stop() {
        stopListening();
        context = null;
    }

    private void onTimeout() {
        if (!running) return;
        stopListening();
        deliver("", true);
    }

    private void deliver(String text, boolean isFinal) {
        if (isFinal) {
            handler.removeCallbacks(timeout);
            running = false;
        }
        if (resultListener != null) resultListener.onResult(text, isFinal);
    }

    /**
     * The recognizer's language tag for the app's language: Hebrew and Russian get their region.
     */
    private static String recognitionLanguage(Context context) {
        String language = AppUtils.getLanguageCode(context);
        if ("iw".equals(language) || "he".equals(language)) return "he-IL";
        if ("ru".equals(language)) return "ru-RU";
        return language;
    }

    private static String best(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() || texts.get(0) == null ? "" : texts.get(0);
    }

    private class Listener implements SpeechListener {
        @Override public void onReadyForSpeech(Bundle params) { }

        @Override public void onBeginningOfSpeech() { }

        @Override public void onRmsChanged(float rmsdB) { }

        @Override public void onBufferReceived(byte[] buffer) { }

        @Override public void onEndOfSpeech() { }

        @Override public void onEvent(int eventType, Bundle params) { }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (running) deliver(best(partialResults), false);
        }

        @Override
        public void onResults(Bundle results) {
            if (running) deliver(best(results), true);
        }

        @Override
        public void onError(int error) {
            if (running) deliver("", true);
        }
    }
}
