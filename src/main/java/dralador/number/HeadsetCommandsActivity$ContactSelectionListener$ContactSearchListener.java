package dralador.number;

import android.text.TextUtils;

import java.util.ArrayList;

class HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener implements HeadsetCommandsActivity.SpeechResultCallback {
   final HeadsetCommandsActivity$ContactSelectionListener parent;

   HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener(HeadsetCommandsActivity$ContactSelectionListener var1) {
      this.parent = var1;
   }

   public void onSpeechResult(String var1) {
      // Empty speech is ignored, which leaves the dialog and speechCallback in place.
      if (!TextUtils.isEmpty(var1)) {
         String var2 = var1.toLowerCase().trim();
         String[] var3 = var2.split(" ");
         // Only the first two words are ranked, e.g. "john smith jr" becomes "john smith". The
         // full lowercased text is still passed as the last argument.
         if (var3.length > 1) {
            var2 = var3[0] + " " + var3[1];
         }

         ArrayList var6 = new ArrayList();
         ContactMatcher var4 = new ContactMatcher();
         var6 = var4.rankContacts(var2, this.parent.assistant.activity, this.parent.contacts, var1.toLowerCase().trim());
         String var7;
         if (var6 != null && var6.size() > 1) {
            // several matches: drop the part all names share and rank again
            var7 = var4.commonNamePart(var6);
            if (!TextUtils.isEmpty(var7)) {
               ArrayList var5 = var4.removeFromNames(var6, var7);
               var6 = var4.rankContacts(var2, this.parent.assistant.activity, var5, var1.toLowerCase().trim());
            }
         }

         // Exactly one match chooses a contact. Zero matches, several matches or a null list speak
         // a prompt and report nulls.
         if (var6 != null && var6.size() == 1) {
            this.parent.callback.onContactChosen(this.parent.result, (Entities.Contact)var6.get(0));
         } else {
            this.parent.assistant.speakPrompt("no_contact_found1");
            this.parent.callback.onContactChosen((Entities.Result)null, (Entities.Contact)null);
         }

         // The dialog is closed for every non-empty reply.
         this.parent.assistant.runOnUiThread(new HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener$DismissDialogTask(this));
      }
   }
}
