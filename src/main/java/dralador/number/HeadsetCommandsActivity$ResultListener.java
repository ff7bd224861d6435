package dralador.number;

class HeadsetCommandsActivity$ResultListener implements SpeechPlayer.ValueCallback2 {
   final HeadsetCommandsActivity assistant;
   final String spokenText;

   HeadsetCommandsActivity$ResultListener(HeadsetCommandsActivity var1, String var2) {
      this.assistant = var1;
      this.spokenText = var2;
   }

   /**
    * Hands the value to the UI thread. It is either "timeout" or an Entities.Result.
    */
   public void onValue(Object var1) {
      assistant.runOnUiThread(new HeadsetCommandsActivity$ResultListener$ResultUiTask(this, var1));
   }
}
