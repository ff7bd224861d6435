/*
 * Callback taking a result text with its status, or an error message.
 */
package app.assistant;

public interface SpeechResultListener {
    public void onResult(String result, String status);
    public void onError(String message);
}
