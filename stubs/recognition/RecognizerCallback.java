package recognition;

/**
 * Stand-in for the music recognition SDK's result callback (not served).
 */
public interface RecognizerCallback {
    void onResult(RecognitionResult result);

    void onVolumeChanged(double volume);
}
