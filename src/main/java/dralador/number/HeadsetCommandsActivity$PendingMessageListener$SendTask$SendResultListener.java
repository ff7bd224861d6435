package dralador.number;

import dralador.dialog.AppDialogs;

/**
 * Receives the user's action from the message dialog.
 */
class HeadsetCommandsActivity$PendingMessageListener$SendTask$SendResultListener implements AppDialogs.TextActionCallback {
   final HeadsetCommandsActivity$PendingMessageListener$SendTask task;

   HeadsetCommandsActivity$PendingMessageListener$SendTask$SendResultListener(HeadsetCommandsActivity$PendingMessageListener$SendTask var1) {
      this.task = var1;
   }

   /**
    * Sends the edited text, not filterdText. Unlike the spoken path, the sendSms result is ignored
    * and no sent prompt plays.
    */
   public void onTextEntered(String var1) {
      if (this.task.pending.result.mType == Entities.Result.MessgeType.SMS) {
         AppUtils.sendSms(this.task.pending.contact.phone, var1, this.task.pending.activity);
      } else if (this.task.pending.result.mType == Entities.Result.MessgeType.WHATSAPP_AUTO) {
         this.task.pending.assistant.assistantActions.sendWhatsAppMessage(this.task.pending.contact.phone, var1, this.task.pending.activity, true);
      } else if (this.task.pending.result.mType == Entities.Result.MessgeType.WHATSAPP) {
         this.task.pending.assistant.assistantActions.sendWhatsAppMessage(this.task.pending.contact.phone, var1, this.task.pending.activity, false);
      }

   }

   public void onAlternate() {
      // Restarts the message flow for the same result and contact.
      this.task.pending.assistant.sendMessageToContact(this.task.pending.result, this.task.pending.contact);
   }

   public void onDismiss() {
      // Closing the dialog resets the assistant with nothing sent.
      this.task.pending.assistant.resetAssistant();
   }
}
