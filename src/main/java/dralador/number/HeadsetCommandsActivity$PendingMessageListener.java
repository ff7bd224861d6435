package dralador.number;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs after the send prompt is spoken. It arms a voice reply and also posts an editable dialog
 * for the same contact, so either one can act.
 */
class HeadsetCommandsActivity$PendingMessageListener implements SpeechPlayer.ResultCallback {
   final HeadsetCommandsActivity assistant;
   final Activity activity;
   final Entities.Result result;
   final Entities.Contact contact;

   HeadsetCommandsActivity$PendingMessageListener(HeadsetCommandsActivity var1, Activity var2, Entities.Result var3, Entities.Contact var4) {
      this.assistant = var1;
      this.activity = var2;
      this.result = var3;
      this.contact = var4;
   }

   public void onFinished(int var1) {
      // ReplyListener clears this once a reply arrives.
      this.assistant.isAwaitingConfirm = true;
      // wait about 7 seconds for the spoken confirmation
      this.assistant.scheduleTimeout(7000);
      HeadsetCommandsActivity.isProcessing = false;
      // The voice reply and the dialog are both live from here. Whichever acts first sends the
      // message or resets.
      HeadsetCommandsActivity.speechCallback = new HeadsetCommandsActivity$PendingMessageListener$ReplyListener(this);
      (new Handler(Looper.getMainLooper())).post(new HeadsetCommandsActivity$PendingMessageListener$SendTask(this));
   }
}
