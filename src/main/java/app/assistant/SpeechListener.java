package app.assistant;

import android.speech.RecognitionListener;

/**
 * Marker type, so SpeechManager takes only listeners declared as this type.
 */
public interface SpeechListener extends RecognitionListener{
}
