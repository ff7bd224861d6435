package dralador.number;

class HeadsetCommandsActivity$ReplyWaitListener$ReplyMatchListener implements HeadsetCommandsActivity.SpeechResultCallback {
   final HeadsetCommandsActivity$ReplyWaitListener parent;

   HeadsetCommandsActivity$ReplyWaitListener$ReplyMatchListener(HeadsetCommandsActivity$ReplyWaitListener var1) {
      this.parent = var1;
   }

   public void onSpeechResult(String var1) {
      // handled makes only the first answer count.
      if (!this.parent.handled[0]) {
         this.parent.handled[0] = true;
         HeadsetCommandsActivity.speechCallback = null;
         this.parent.assistant.isAwaitingConfirm = false;
         // Message keywords are checked before call keywords, so a reply matching both decides
         // false.
         if (this.parent.assistant.assistantActions.matchesMessageKeywords(this.parent.assistant.activity, var1.toLowerCase())) {
            this.parent.callback.onDecided(false);
         } else {
            if (this.parent.assistant.assistantActions.matchesCallKeywords(this.parent.assistant.activity, var1.toLowerCase())) {
               this.parent.callback.onDecided(true);
               return;
            }

            // When neither matches, processing is cleared and the callback is never called.
            HeadsetCommandsActivity.isProcessing = false;
         }

      }
   }
}
