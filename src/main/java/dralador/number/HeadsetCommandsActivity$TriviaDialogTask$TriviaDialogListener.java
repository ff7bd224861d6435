package dralador.number;

import confirm.ConfirmDialog;

import voice.VoiceController;

class HeadsetCommandsActivity$TriviaDialogTask$TriviaDialogListener implements ConfirmDialog.Callback {
   final HeadsetCommandsActivity$TriviaDialogTask task;

   HeadsetCommandsActivity$TriviaDialogTask$TriviaDialogListener(HeadsetCommandsActivity$TriviaDialogTask var1) {
      this.task = var1;
   }

   public void onConfirmed() {
      // Confirm and decline set handled, so onDismiss skips the session shutdown.
      this.task.handled[0] = true;
      if (HeadsetCommandsActivity.currentDialog != null) {
         HeadsetCommandsActivity.currentDialog.dismiss();
      }

      this.task.callback.onDecided(true);
   }

   public void onRejected() {
      if (HeadsetCommandsActivity.currentDialog != null) {
         HeadsetCommandsActivity.currentDialog.dismiss();
      }

      // Reject calls onSkipped and leaves handled false.
      this.task.callback.onSkipped();
   }

   public void onDeclined() {
      this.task.handled[0] = true;
      if (HeadsetCommandsActivity.currentDialog != null) {
         HeadsetCommandsActivity.currentDialog.dismiss();
      }

      this.task.callback.onDecided(false);
   }

   public void onDismiss() {
      // Voice output is always stopped. The session ends only when no answer was recorded.
      VoiceController.getInstance().stop();
      if (!this.task.handled[0]) {
         HeadsetCommandsActivity.isProcessing = false;
         this.task.assistant.assistantActions.onDisplay(this.task.assistant.activity);
         this.task.assistant.setListeningState(false);
         this.task.assistant.endSession();
      }
   }
}
