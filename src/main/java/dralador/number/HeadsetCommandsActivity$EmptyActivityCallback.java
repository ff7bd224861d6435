package dralador.number;

import dralador.number.activity.EmptyActivity;

import dralador.dialog.AppDialogs;

/**
 * Once the EmptyActivity is ready, a fill-in dialog hosted by it asks about playing phrase with
 * key.
 */
class HeadsetCommandsActivity$EmptyActivityCallback implements EmptyActivity.OnReadyListener {
   final HeadsetCommandsActivity assistant;
   final String phrase;
   final Entities.ApiKey key;

   HeadsetCommandsActivity$EmptyActivityCallback(HeadsetCommandsActivity var1, String var2, Entities.ApiKey var3) {
      this.assistant = var1;
      this.phrase = var2;
      this.key = var3;
   }

   public void onReady(EmptyActivity var1) {
      (new AppDialogs()).showFillInDialog(var1, this.phrase, new HeadsetCommandsActivity$EmptyActivityCallback$DialogActionListener(this, var1));
   }
}
