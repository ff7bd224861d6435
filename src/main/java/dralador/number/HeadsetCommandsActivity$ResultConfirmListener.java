package dralador.number;

import java.util.ArrayList;

class HeadsetCommandsActivity$ResultConfirmListener implements HeadsetCommandsActivity.ConfirmCallback {
   final HeadsetCommandsActivity assistant;
   final Entities.Result result;
   final ArrayList contacts;

   HeadsetCommandsActivity$ResultConfirmListener(HeadsetCommandsActivity var1, Entities.Result var2, ArrayList var3) {
      this.assistant = var1;
      this.result = var2;
      this.contacts = var3;
   }

   /**
    * true goes on to send and false resets the assistant.
    */
   public void onDecided(boolean var1) {
      if (var1) {
         // Types 34 and 1 send straight to the first contact. Other types ask for the message text
         // first.
         if (this.result.type != 34 && this.result.type != 1) {
            if (this.assistant.speechSession != null) {
               // The session is cancelled, not paused, before listening for text.
               this.assistant.speechSession.cancel();
            }

            this.assistant.listenForText("setMessageContent1", new HeadsetCommandsActivity$ResultConfirmListener$FilteredTextListener(this));
         } else {
            // contacts must hold at least one entry.
            this.assistant.sendToContact(this.result, (Entities.Contact)this.contacts.get(0));
         }
      } else {
         this.assistant.resetAssistant();
      }

   }

   public void onSkipped() {
   }
}
