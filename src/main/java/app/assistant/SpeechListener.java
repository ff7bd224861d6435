package app.assistant;

import android.speech.RecognitionListener;

/**
 * Marker type, so RecognizerManager takes only listeners declared as this type.
 */
public interface SpeechListener extends RecognitionListener{
}
