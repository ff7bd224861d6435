package trivia;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import confirm.ConfirmDialog;

/**
 * The headset assistant's trivia dialogs: each question as a yes/no question, and the end of a
 * round with the offer to play again. One dialog is open at a time.
 */
public class TriviaDialog {

    /**
     * The answer to the play-again offer; onDismiss follows every close.
     */
    public interface RetryCallback {
        void onAccepted();

        void onDismiss();
    }

    private Dialog dialog;
    private String title;

    /**
     * Shows question number index + 1 and returns its dialog.
     */
    public Dialog showTriviaDialog(Activity activity, String question, int index, ConfirmDialog.Callback callback) {
        dismiss();
        title = String.valueOf(index + 1);
        dialog = ConfirmDialog.show(activity, title, question, callback);
        return dialog;
    }

    /**
     * Marks the open question as waiting for the spoken answer: its title gets a microphone.
     */
    public void showListening() {
        if (dialog instanceof AlertDialog && dialog.isShowing()) dialog.setTitle("\uD83C\uDF99 " + title);
    }

    /**
     * Shows the round's result message with the offer to play again.
     */
    public void show(Activity activity, String message, RetryCallback callback) {
        dismiss();
        AlertDialog retry = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onAccepted())
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(d -> callback.onDismiss())
                .create();
        dialog = retry;
        retry.show();
    }

    /**
     * Closes the open dialog, if any.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
