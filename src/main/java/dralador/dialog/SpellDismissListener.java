/*
 * Forwards every dismissal of the spell dialog to the requesting callback's onDismiss, whether it
 * comes from saving, flow-state closing or user cancellation.
 */
package dralador.dialog;

import android.content.DialogInterface;

class SpellDismissListener implements DialogInterface.OnDismissListener {

    final SpellDialogRunnable runnable;

    SpellDismissListener(SpellDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        runnable.callback.onDismiss();

    }
}
