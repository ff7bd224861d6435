/*
 * Receives the outcome of a handled assistant reply for the chat screen. Results go to the outside
 * listener and to analytics; on an error, a voice request restarts speech, while a typed request
 * resets the input field.
 */
package dralador.number.basegpt.activities;

import app.assistant.SpeechResultListener;

class QueryCallback implements SpeechResultListener {

    final ChatActivity2 chat;

    QueryCallback(ChatActivity2 chat) {
        this.chat = chat;
    }

    @Override
    public void onResult(String key, String message) {
        if (chat.resultListener != null) {
            chat.resultListener.onResult(key, message);
        }
        chat.logFunctionResult(key, message);

    }

    @Override
    public void onError(String message) {
        boolean hasResultListener = chat.resultListener != null;
        // Voice requests restart speech when there is no outside listener or in background mode;
        // typed requests reset the input.
        if (chat.wakeWordRequested && (!hasResultListener || chat.backgroundMode)) {
            chat.handler.post(() -> postStartSpeech(message));
        } else if (!chat.wakeWordRequested) {
            chat.runOnUi(() -> resetInputField(message));
        }
        if (chat.resultListener != null) {
            chat.resultListener.onError(message);
        }
    }

    private void postStartSpeech(String message) {
        chat.runOnUi(() -> startSpeechFor(message));
    }

    private void startSpeechFor(String message) {
        chat.startSpeechWithTitle(message);
    }

    private void resetInputField(String message) {
        chat.resetInput(message);
    }

}
