package dralador.number.service;

import android.service.notification.StatusBarNotification;
import android.util.Log;

import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;
import overlay2.NotificationOverlay;

/**
 * Callback for the "new message question" audio prompt.
 * When the prompt finishes: show the prompt, start listening and
 * register the listener for the user's answer.
 */
class AskCallback implements SpeechPlayer.ResultCallback {

    final WhatsAppNotificationsListener2 listener;
    final String prompt;
    final StatusBarNotification notification;
    final boolean voice;

    AskCallback(WhatsAppNotificationsListener2 listener, String prompt, StatusBarNotification notification, boolean voice) {
        this.listener = listener;
        this.prompt = prompt;
        this.notification = notification;
        this.voice = voice;
    }

    /**
     * When prompt audio finishes playing → show Yes/No prompt and start listening.
     * The prompt text is shown so the user sees what they're being asked.
     */
    @Override
    public void onFinished(int i) {
        // Removes the notification overlay before the prompt screen opens.
        NotificationOverlay.dismiss();
        // Opens the prompt screen first, then the speech request, both on BackgroundModeActivity.
        listener.openYesNoDialog(prompt);
        listener.launchSpeechPrompt(prompt);
        try {
            // Registered after the screens are launched. Only one listener is kept, so a newer
            // prompt replaces an older one.
            WhatsAppNotificationsListener2.pendingAnswerListener = new SpeechResultListener(this);
        } catch (Exception e) {
            ServerApi.logException(e, "", listener.getApplicationContext());
            Log.e("WhatsAppNotif2", "askForReadMsg: error while showing dialog", e);
        }
    }
}
