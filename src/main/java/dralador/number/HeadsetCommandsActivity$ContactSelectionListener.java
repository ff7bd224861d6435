package dralador.number;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import dralador.dialog.AppDialogs;

/**
 * After the choose-contact prompt, the user picks from the list by tapping or by saying a name.
 * Both paths report through callback.
 */
class HeadsetCommandsActivity$ContactSelectionListener implements SpeechPlayer.ResultCallback {
   final HeadsetCommandsActivity assistant;
   final ArrayList contacts;
   final Entities.Result result;
   final HeadsetCommandsActivity.ContactChoiceCallback callback;

   HeadsetCommandsActivity$ContactSelectionListener(HeadsetCommandsActivity var1, ArrayList var2, Entities.Result var3, HeadsetCommandsActivity.ContactChoiceCallback var4) {
      this.assistant = var1;
      this.contacts = var2;
      this.result = var3;
      this.callback = var4;
   }

   public void onFinished(int var1) {
      (new Handler(Looper.getMainLooper())).post(new HeadsetCommandsActivity$ContactSelectionListener$DelayedStartTask(this));
      if (this.assistant.speechSession != null) {
         this.assistant.speechSession.pause();
      }

      HeadsetCommandsActivity.currentDialog = (new AppDialogs()).showContactsDialog(this.assistant.activity, this.contacts, this.result, new HeadsetCommandsActivity$ContactSelectionListener$ContactPickListener(this));
      // A spoken name is ranked against the same contacts list the dialog shows.
      HeadsetCommandsActivity.speechCallback = new HeadsetCommandsActivity$ContactSelectionListener$ContactSearchListener(this);
   }
}
