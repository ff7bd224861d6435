/*
 * Listens on the microphone for one spoken keyword and reports it through a callback.
 * startListening closes the previous recognizer, then builds a new audio stream, audio config,
 * keyword recognizer and a model read from the app's assets. It starts one asynchronous
 * recognition and hands its Future to a shared thread pool, which blocks on it and then calls
 * onRecognitionResult. The native objects are kept in fields so the next start or stopListening
 * can close them. If the speech libraries fail to link, hotword support is switched off for this
 * instance and later starts return at once.
 */
package dralador.number.basegpt.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.microsoft.cognitiveservices.speech.KeywordRecognitionModel;
import com.microsoft.cognitiveservices.speech.KeywordRecognitionResult;
import com.microsoft.cognitiveservices.speech.KeywordRecognizer;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HotwordManager {
    private static HotwordManager instance;
    
    // Thread-safe executor for async operations
    private static ExecutorService executor = java.util.concurrent.Executors.newCachedThreadPool();

    // Speech SDK variables
    private MicrophoneAudioStream audioStream;
    private ExecutorService taskExecutor;
    Context context;
    HotwordCallback callback;
    /**
     * True only while startListening is setting up, and reset to false once setup ends or fails,
     * so it guards against re-entry during setup rather than marking a running recognition.
     */
    boolean listening = false;
    /**
     * Set to false after a LinkageError and never set back in this class, so hotword stays off
     * until a new instance is made.
     */
    private boolean hotwordSupported = true;
    /**
     * Future of the latest recognizeOnceAsync call; while it is unfinished a new start is refused,
     * and stopListening cancels it.
     */
    Future recognitionTask;
    private AudioConfig audioConfig;
    private KeywordRecognizer keywordRecognizer;
    private KeywordRecognitionModel keywordModel;

    /**
     * Creates the shared instance lazily; the constructor is public as well, so other instances
     * with their own state can exist.
     */
    public static HotwordManager getInstance() {
        if (instance == null) {
            instance = new HotwordManager();
        }
        return instance;
    }

    public HotwordManager() {
        taskExecutor = Executors.newFixedThreadPool(1);
    }

    public void startListening(Context context, HotwordCallback cb) {
        if (listening) {
            return;
        }

        if (!hotwordSupported) {
            android.util.Log.w("stt-ui", "HotwordManager hotword disabled due to missing Speech SDK");
            return;
        }

        listening = true;
        this.context = context;
        callback = cb;
        
        android.util.Log.d("stt-ui", "HotwordManager starting listening (" + context.getClass().getSimpleName() + ")");

        try {
            // A recognition still running would compete with a second microphone stream, so the
            // call gives up and clears the flag it set above.
            if ((recognitionTask != null) && !recognitionTask.isDone()){
                Log.i("startListening", "Already listening");
                listening = false;
                return;
            }

            // Closes the old recognizer, config and model before new ones are built;
            // createAudioStream closes the earlier stream in the same way.
            releaseRecognizer();
            AssetManager assetManager = context.getAssets();
            AudioConfig audioConfig = AudioConfig.fromStreamInput(createAudioStream());
            this.audioConfig = audioConfig;
            KeywordRecognizer keywordRecognizer = new KeywordRecognizer(audioConfig);
            this.keywordRecognizer = keywordRecognizer;

            // keyword model
            KeywordRecognitionModel model;
            // try-with-resources closes the asset stream as soon as the model has been read from
            // it.
            try (InputStream modelStream = assetManager.open("hey_miri.table")) {
                model = KeywordRecognitionModel.fromStream(modelStream, "hey miri", false);
            }
            this.keywordModel = model;

            KeywordRecognitionModel finalModel = model;
            // A single recognition completes after one keyword or a failure, so hearing the
            // keyword again needs another startListening call.
            Future task = keywordRecognizer.recognizeOnceAsync(finalModel);
            this.recognitionTask = task; // for future cancellation
            // Creates a task to wait for the results from the speech recognizer
            submitTask(task, (OnTaskCompletedListener<KeywordRecognitionResult>) received -> onRecognitionResult(context, cb, received));
            android.util.Log.d("stt-ui", "HotwordManager ready (" + context.getClass().getSimpleName() + ")");
            // onReady fires once recognition has been started, before any keyword is heard.
            cb.onReady();
            listening = false;
        } catch (LinkageError ex) {
            android.util.Log.e("SpeechSDKDemo", "Speech SDK native libraries missing or incompatible", ex);
            hotwordSupported = false;
            releaseAudioStream();
            listening = false;
        } catch (Exception ex) {
            Log.e("SpeechSDKDemo", "unexpected " + ex.getMessage(), ex);
            releaseAudioStream();
            listening = false;
        }
    }

    /**
     * Only the RecognizedKeyword reason calls onDetected; any other reason, such as a
     * cancellation, is only logged.
     */
    private static void onRecognitionResult(Context context, HotwordCallback cb, KeywordRecognitionResult received) {
        String text = received.getText();
        if (received.getReason() == ResultReason.RecognizedKeyword) {
            Log.d("stt-ui", "HotwordManager detected keyword (" + context.getClass().getSimpleName() + ")");
            cb.onDetected();
        }
        else {
            Log.e("setOnTaskCompletedListener", "Recognition failed with " + received.getReason() + " : " + text);
        }
    }
    private MicrophoneAudioStream createAudioStream() {
        releaseAudioStream();
        audioStream = new MicrophoneAudioStream();
        return audioStream;
    }

    private void releaseAudioStream() {
        if (audioStream != null) {
            audioStream.close();
            audioStream = null;
        }
    }

    private void releaseRecognizer() {
        try {
            if (keywordRecognizer != null) keywordRecognizer.close();
            if (audioConfig != null) audioConfig.close();
            if (keywordModel != null) keywordModel.close();
        } catch (Exception ex) {
            Log.e("SpeechSDKDemo", "close failed " + ex.getMessage(), ex);
        }
        keywordRecognizer = null;
        audioConfig = null;
        keywordModel = null;
    }

    /**
     * Closes the microphone stream and cancels the Future; the recognizer, config and model stay
     * open until releaseRecognizer runs on the next start.
     */
    public void stopListening() {
        releaseAudioStream();
        if (recognitionTask != null) {
            recognitionTask.cancel(true);
        }
        listening = false;
    }

    /**
     * task.get() runs on the pool thread; if the task was cancelled or failed, get throws, that
     * job ends and the listener is not called.
     */
    private void submitTask(Future task, OnTaskCompletedListener listener) {
        executor.submit(() -> {
            listener.onCompleted(task.get());
            return null;
        });
    }

    private interface OnTaskCompletedListener<T> { // called with the finished recognition task's result
        void onCompleted(T taskResult);
    }

    public interface HotwordCallback {
        void onReady();
        void onDetected();
    }
}
