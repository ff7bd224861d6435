package dralador.number;

/**
 * After the prompt is spoken, waits for a spoken message-or-call answer. handled is a one-element
 * array so the flag is shared by reference.
 */
class HeadsetCommandsActivity$ReplyWaitListener implements SpeechPlayer.ResultCallback {
   final HeadsetCommandsActivity assistant;
   final boolean[] handled;
   final HeadsetCommandsActivity.ConfirmCallback callback;

   HeadsetCommandsActivity$ReplyWaitListener(HeadsetCommandsActivity assistant, boolean[] var2, HeadsetCommandsActivity.ConfirmCallback var3) {
      this.assistant = assistant;
      this.handled = var2;
      this.callback = var3;
   }

   public void onFinished(int var1) {
      this.assistant.runOnUiThread(new HeadsetCommandsActivity$ReplyWaitListener$DialogShowingTask(this));
      this.assistant.isAwaitingConfirm = true;
      HeadsetCommandsActivity.speechCallback = new HeadsetCommandsActivity$ReplyWaitListener$ReplyMatchListener(this);
   }
}
