package confirm;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

/**
 * A yes/no question with a way to skip it: yes confirms, no declines, skip rejects the question
 * itself, and closing the dialog by any way reports a dismiss.
 */
public class ConfirmDialog {

    /**
     * The user's answer; onDismiss follows every close, after the answer if there was one.
     */
    public interface Callback {
        void onConfirmed();

        void onRejected();

        void onDeclined();

        void onDismiss();
    }

    /**
     * Shows the question and returns the dialog.
     */
    public static Dialog show(Activity activity, String title, String message, Callback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (d, which) -> callback.onConfirmed())
                .setNegativeButton(android.R.string.no, (d, which) -> callback.onDeclined())
                .setNeutralButton(android.R.string.cancel, (d, which) -> callback.onRejected())
                .setOnDismissListener(d -> callback.onDismiss())
                .create();
        dialog.show();
        return dialog;
    }
}
