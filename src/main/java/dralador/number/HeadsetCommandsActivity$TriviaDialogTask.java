package dralador.number;

/**
 * Replaces any open dialog with the trivia question.
 */
class HeadsetCommandsActivity$TriviaDialogTask implements Runnable {
   final HeadsetCommandsActivity assistant;
   final Entities.Trivia trivia;
   final boolean[] handled;
   final HeadsetCommandsActivity.ConfirmCallback callback;

   HeadsetCommandsActivity$TriviaDialogTask(HeadsetCommandsActivity var1, Entities.Trivia var2, boolean[] var3, HeadsetCommandsActivity.ConfirmCallback var4) {
      this.assistant = var1;
      this.trivia = var2;
      this.handled = var3;
      this.callback = var4;
   }

   public void run() {
      if (HeadsetCommandsActivity.currentDialog != null) {
         // The previous dialog is dismissed first so only one stays referenced.
         HeadsetCommandsActivity.currentDialog.dismiss();
      }

      // handled and callback pass on to the dialog listener.
      HeadsetCommandsActivity.currentDialog = this.assistant.triviaDialogHelper.showTriviaDialog(this.assistant.activity, this.trivia.question, this.assistant.triviaIndex, new HeadsetCommandsActivity$TriviaDialogTask$TriviaDialogListener(this));
   }
}
