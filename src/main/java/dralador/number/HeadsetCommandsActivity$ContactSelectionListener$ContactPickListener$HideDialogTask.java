package dralador.number;

/**
 * Hides the contact dialog on the UI thread. currentDialog keeps its reference.
 */
class HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener$HideDialogTask implements Runnable {
   final HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener listener;

   HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener$HideDialogTask(HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener var1) {
      this.listener = var1;
   }

   public void run() {
      if (HeadsetCommandsActivity.currentDialog != null) {
         HeadsetCommandsActivity.currentDialog.hide();
      }

   }
}
