package dralador.number;

/**
 * Hides the dialog on the UI thread and clears currentDialog, unlike HideDialogTask, which keeps
 * the reference.
 */
class HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener$DismissDialogTask implements Runnable {
   final HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener listener;

   HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener$DismissDialogTask(HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener var1) {
      this.listener = var1;
   }

   public void run() {
      if (HeadsetCommandsActivity.currentDialog != null) {
         HeadsetCommandsActivity.currentDialog.hide();
      }

      HeadsetCommandsActivity.currentDialog = null;
   }
}
