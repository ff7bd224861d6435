package dralador.number;

class HeadsetCommandsActivity$ResultListener$ResultUiTask implements Runnable {
   final HeadsetCommandsActivity$ResultListener parent;
   final Object value;

   HeadsetCommandsActivity$ResultListener$ResultUiTask(HeadsetCommandsActivity$ResultListener var1, Object var2) {
      this.parent = var1;
      this.value = var2;
   }

   public void run() {
      // A "timeout" value shows a 4 second toast, restores the display and ends the session.
      if (this.value != null && this.value.toString().equals("timeout")) {
         (new AppUtils()).showToast(this.parent.assistant.activity, this.parent.assistant.getResources().getString(2131952255), "#F44336", 4000);
         this.parent.assistant.assistantActions.onDisplay(this.parent.assistant.activity);
         this.parent.assistant.setListeningState(false);
         this.parent.assistant.endSession();
         return;
      }

      // Any other value must be an Entities.Result, or the cast throws.
      Entities.Result var1 = (Entities.Result)this.value;
      this.parent.assistant.onAppResultReceived(var1, this.parent.spokenText);
      // isPaused decides whether listening continues. The display is restored only when launched
      // neither as a widget nor by home long press.
      this.parent.assistant.isPaused = this.parent.assistant.shouldKeepListening(var1);
      if (!this.parent.assistant.isPaused && !this.parent.assistant.isWidget && !this.parent.assistant.isHomeLongPress) {
         this.parent.assistant.assistantActions.onDisplay(this.parent.assistant.activity);
         this.parent.assistant.setListeningState(false);
      }

      // Listening continues, so the shown text is cleared.
      if (this.parent.assistant.isPaused && this.parent.assistant.speechText != null) {
         this.parent.assistant.speechText.setText("");
      }

   }
}
