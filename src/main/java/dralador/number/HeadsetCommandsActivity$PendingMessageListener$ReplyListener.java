package dralador.number;

/**
 * Handles the spoken answer to a pending message. A call-keyword match sends through the result's
 * channel.
 */
class HeadsetCommandsActivity$PendingMessageListener$ReplyListener implements HeadsetCommandsActivity.SpeechResultCallback {
   final HeadsetCommandsActivity$PendingMessageListener pending;

   HeadsetCommandsActivity$PendingMessageListener$ReplyListener(HeadsetCommandsActivity$PendingMessageListener var1) {
      this.pending = var1;
   }

   public void onSpeechResult(String var1) {
      // Cleared first so this listener fires at most once per prompt.
      HeadsetCommandsActivity.speechCallback = null;
      this.pending.assistant.isAwaitingConfirm = false;
      if (this.pending.assistant.assistantActions.matchesCallKeywords(this.pending.activity, var1.toLowerCase())) {
         if (this.pending.result.mType == Entities.Result.MessgeType.SMS) {
            // SMS sends the trimmed text, and "msg_sent" plays only when sendSms returns true. The
            // WhatsApp branches pass the text untrimmed and play no prompt here.
            if (AppUtils.sendSms(this.pending.contact.phone, this.pending.contact.filterdText.trim(), this.pending.activity)) {
               SpeechPlayer.playPrompt("msg_sent", null, this.pending.activity, null);
            }
         } else if (this.pending.result.mType == Entities.Result.MessgeType.WHATSAPP_AUTO) {
            this.pending.assistant.assistantActions.sendWhatsAppMessage(this.pending.contact.phone, this.pending.contact.filterdText, this.pending.activity, true);
         } else if (this.pending.result.mType == Entities.Result.MessgeType.WHATSAPP) {
            this.pending.assistant.assistantActions.sendWhatsAppMessage(this.pending.contact.phone, this.pending.contact.filterdText, this.pending.activity, false);
         }
      } else if (this.pending.assistant.assistantActions.anyContains(this.pending.activity, this.pending.assistant.getResources().getString(2131952485), var1)) {
         this.pending.assistant.sendMessageToContact(this.pending.result, this.pending.contact);
         return;
      }

      // Every other outcome resets the assistant and drops the dialog, including a sent message or
      // a reply matching nothing.
      this.pending.assistant.resetAssistant();
      if (HeadsetCommandsActivity.currentDialog != null) {
         HeadsetCommandsActivity.currentDialog.dismiss();
      }

      HeadsetCommandsActivity.currentDialog = null;
   }
}
