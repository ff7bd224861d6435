/*
 * Runs one Android SpeechRecognizer at a time behind a shared instance. startRecognition tears
 * down any earlier recognizer, creates a new one, attaches the caller's SpeechListener and starts
 * it with a free-form, partial-results intent in the given language. stop tears it down on the
 * main thread.
 */
package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import dralador.number.AppUtils;

public class RecognizerManager {
    static RecognizerManager recognizerHolder;
    SpeechListener listener;
    private Intent recognitionIntent;
    private SpeechRecognizer recognizer;

    public static RecognizerManager getInstance(){
        if(recognizerHolder == null){
            recognizerHolder = new RecognizerManager();
        }
        return recognizerHolder;
    }


    private void attachListener(){
        recognizer.setRecognitionListener(listener);
    }

    public boolean isListening() {
        // True from startRecognition until stop, even after the recognizer has delivered its final
        // result.
        return recognizer!=null;
    }

    public void stop() {
        // SpeechRecognizer must be used from the main thread, so calls made on other threads are
        // posted to it.
        if(Looper.myLooper()!=Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(() -> {
                stopRecognition();
            });
        }else{
            stopRecognition();
        }

    }

    private void stopRecognition() {
        try{
            if (this.recognizer != null) {
                this.recognizer.stopListening();
                this.recognizer.destroy();
                this.recognizer = null;
            }
            // The listener is dropped even when no recognizer exists.
            listener = null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void startRecognition(Context context, String lang, SpeechListener listener) {
        try{
            // Clearing first keeps only one live recognizer. It also nulls the listener, which is
            // why the new one is set afterwards.
            stopRecognition();
            this.listener = listener;
            SpeechRecognizer.isRecognitionAvailable(context);
            this.recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            this.recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
            // Asks for at least 3000 ms of speech input.
            this.recognitionIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 3000L);
            AppUtils.getInt2(context, "session_time", 2);
            attachListener();
            recognizer.startListening(recognitionIntent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
