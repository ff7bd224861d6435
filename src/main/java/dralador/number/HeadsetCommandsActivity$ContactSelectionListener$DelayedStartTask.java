package dralador.number;

/**
 * Arms a 12 second window for choosing a contact, then turns listening on.
 */
class HeadsetCommandsActivity$ContactSelectionListener$DelayedStartTask implements Runnable {
   final HeadsetCommandsActivity$ContactSelectionListener parent;

   HeadsetCommandsActivity$ContactSelectionListener$DelayedStartTask(HeadsetCommandsActivity$ContactSelectionListener var1) {
      this.parent = var1;
   }

   public void run() {
      try {
         this.parent.assistant.scheduleTimeout(12000);
         parent.assistant.setListeningState(true);
      } catch (Exception var2) {
         // A failure is passed to ServerApi.logException and printed, never rethrown.
         ServerApi.logException(var2, "", this.parent.assistant.getApplicationContext());
         var2.printStackTrace();
      }
   }
}
