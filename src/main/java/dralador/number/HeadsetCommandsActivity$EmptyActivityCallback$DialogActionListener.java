package dralador.number;

import dralador.number.activity.EmptyActivity;

import dralador.dialog.AppDialogs;

/**
 * Every outcome finishes the host EmptyActivity.
 */
class HeadsetCommandsActivity$EmptyActivityCallback$DialogActionListener implements AppDialogs.ActionCallback {
   final HeadsetCommandsActivity$EmptyActivityCallback parent;
   final EmptyActivity emptyActivity;

   HeadsetCommandsActivity$EmptyActivityCallback$DialogActionListener(HeadsetCommandsActivity$EmptyActivityCallback var1, EmptyActivity var2) {
      this.parent = var1;
      this.emptyActivity = var2;
   }

   public void onPositive() {
      this.emptyActivity.finish();
      // The flag and both preferences are set before playback starts.
      this.parent.assistant.isFinishing = true;
      AppUtils.saveBoolean(this.parent.assistant.activity, "isOpenOnBackground", false);
      AppUtils.saveString(this.parent.assistant.activity, "music", "youtubeFloating");
      this.parent.assistant.playYoutubeQuery(this.parent.phrase, this.parent.key);
   }

   /**
    * Declining clears only the background flag. A plain dismissal leaves the preferences
    * unchanged.
    */
   public void onNegative() {
      this.emptyActivity.finish();
      AppUtils.saveBoolean(this.parent.assistant.activity, "isOpenOnBackground", false);
   }

   public void onDismiss() {
      this.emptyActivity.finish();
   }
}
