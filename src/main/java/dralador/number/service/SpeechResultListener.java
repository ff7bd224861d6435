/*
 * Turns the recognised text of the user's spoken answer to an AskCallback prompt into a decision.
 * Text matching the message keywords becomes a No, text matching the call keywords becomes a Yes,
 * and anything else counts as a failed attempt.
 */
package dralador.number.service;

import android.text.TextUtils;
import android.util.Log;

import dralador.number.AppUtils;

/**
 * Routes the spoken answer to the read prompt to onUserAnswer.
 */
class SpeechResultListener implements WhatsAppNotificationsListener2.ResultListener {

    /**
     * Gives access to the listener service, the notification and the voice flag captured when the
     * prompt was played.
     */
    final AskCallback askCallback;

    SpeechResultListener(AskCallback callback) {
        this.askCallback = callback;
    }

    @Override
    public void onResult(String result) {
        Log.d("WhatsAppNotif2", "askForReadMsg: onResult raw=" + result);
        // The keyword checks run in this order, so text matching both sets is handled as No, and
        // empty text goes straight to the failure branch.
        if (!TextUtils.isEmpty(result)
                && askCallback.listener.reader.matchesMessageKeywords(askCallback.listener.getApplicationContext(), result)) {
            // No — decline reading, clear dialog
            WhatsAppNotificationsListener2.pendingAnswerListener = null;
            askCallback.listener.onUserAnswer(false, askCallback.notification, askCallback.voice);
            askCallback.listener.onSessionEnd();
        } else if (!TextUtils.isEmpty(result)
                && askCallback.listener.reader.matchesCallKeywords(askCallback.listener.getApplicationContext(), result)) {
            // Yes — enable reading and read notifications
            WhatsAppNotificationsListener2.pendingAnswerListener = null;
            askCallback.listener.onUserAnswer(true, askCallback.notification, askCallback.voice);
            askCallback.listener.onSessionEnd();
        } else {
            // Neither answer recognized — allow asking again on the first failure
            askCallback.listener.showStatusToast(3); // invalid choice
            AppUtils.stopMusicService(askCallback.listener.getApplicationContext());
            askCallback.listener.reader.setAudioFocus(false, askCallback.listener.getApplicationContext());
            // Example: the first unrecognised answer raises askAttempts from 0 to 1 and clears
            // isDialogShowing, so a later notification can ask again. From the second failure on,
            // the flag stays set and startReadingProcess skips asking.
            WhatsAppNotificationsListener2.askAttempts++;
            if (WhatsAppNotificationsListener2.askAttempts < 2) {
                WhatsAppNotificationsListener2.isDialogShowing = false;
                Log.d("WhatsAppNotif2", "askForReadMsg: retry allowed, resetting state");
            }
        }
    }
}
