package dralador.number;

import java.util.Iterator;

import dralador.dialog.AppDialogs;

class HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener implements AppDialogs.ResultCallback {
   final HeadsetCommandsActivity$ContactSelectionListener parent;

   HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener(HeadsetCommandsActivity$ContactSelectionListener var1) {
      this.parent = var1;
   }

   /**
    * The first contact whose phone equals the tapped value wins. If none matches, it returns
    * silently and the timeout stays armed.
    */
   public void onItemSelected(String var1) {
      HeadsetCommandsActivity.speechCallback = null;
      Iterator var2 = this.parent.contacts.iterator();

      Entities.Contact var3;
      do {
         if (!var2.hasNext()) {
            return;
         }

         var3 = (Entities.Contact)var2.next();
      } while(!var3.phone.equals(var1));

      // The pending timeout is removed before the choice is reported.
      parent.assistant.mainHandler.removeCallbacks(this.parent.assistant.timeoutTask);
      this.parent.callback.onContactChosen(this.parent.result, var3);
      this.parent.assistant.runOnUiThread(new HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener$HideDialogTask(this));
   }

   public void onDismiss() {
      // Dismissal reports a null result and contact. The callback takes both nulls as no choice.
      this.parent.callback.onContactChosen((Entities.Result)null, (Entities.Contact)null);
   }
}
