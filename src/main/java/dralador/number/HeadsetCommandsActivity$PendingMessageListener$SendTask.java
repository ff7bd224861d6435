package dralador.number;

import dralador.dialog.AppDialogs;

/**
 * Builds the editable message dialog. It is posted to the main looper.
 */
class HeadsetCommandsActivity$PendingMessageListener$SendTask implements Runnable {
   final HeadsetCommandsActivity$PendingMessageListener pending;

   HeadsetCommandsActivity$PendingMessageListener$SendTask(HeadsetCommandsActivity$PendingMessageListener var1) {
      this.pending = var1;
   }

   public void run() {
      // The speech session may be null. It is paused rather than cancelled while the dialog shows.
      if (this.pending.assistant.speechSession != null) {
         this.pending.assistant.speechSession.pause();
      }

      // The dialog is prefilled with the trimmed message and the contact's name.
      HeadsetCommandsActivity.currentDialog = (new AppDialogs()).showMessagesDialog(this.pending.activity, this.pending.contact.filterdText.trim(), this.pending.contact.name, new HeadsetCommandsActivity$PendingMessageListener$SendTask$SendResultListener(this));
   }
}
