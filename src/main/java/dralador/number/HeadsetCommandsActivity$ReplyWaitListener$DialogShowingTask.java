package dralador.number;

class HeadsetCommandsActivity$ReplyWaitListener$DialogShowingTask implements Runnable {
   final HeadsetCommandsActivity$ReplyWaitListener parent;

   HeadsetCommandsActivity$ReplyWaitListener$DialogShowingTask(HeadsetCommandsActivity$ReplyWaitListener var1) {
      this.parent = var1;
   }

   /**
    * The listening state and the 7 second timeout are armed only while the dialog is showing.
    */
   public void run() {
      if (HeadsetCommandsActivity.currentDialog != null && HeadsetCommandsActivity.currentDialog.isShowing()) {
         this.parent.assistant.triviaDialogHelper.showListening();
         this.parent.assistant.isAwaitingConfirm = true;
         this.parent.assistant.scheduleTimeout(7000);
      }

   }
}
