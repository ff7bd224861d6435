/*
 * Handles the three outcomes of the query dialog shown over an EmptyActivity, and closes that
 * activity in every case. The positive answer switches to the floating overlay search; the
 * negative answer opens the video outside the app.
 */
package intents;

import dralador.dialog.AppDialogs;
import dralador.number.AppUtils;
import dralador.number.activity.EmptyActivity;

class ActivityDismissCallback implements AppDialogs.ActionCallback {
   final EmptyActivityCallback owner;
   final EmptyActivity activity;
   ActivityDismissCallback(EmptyActivityCallback owner, EmptyActivity activity) {
      this.owner = owner;
      this.activity = activity;
   }

   @Override
   public void onPositive() {
      this.activity.finish();
      this.owner.launcher.floating = true;
      // Turning off isOpenOnBackground and setting the music mode to youtubeFloating makes later
      // handleSearch calls go straight to search instead of showing this dialog again.
      AppUtils.saveBoolean(this.owner.launcher.activity, "isOpenOnBackground", false);
      AppUtils.saveString(this.owner.launcher.activity, "music", "youtubeFloating");
      this.owner.launcher.search(this.owner.query);
   }

   @Override
   public void onNegative() {
      this.activity.finish();
      AppUtils.saveBoolean(this.owner.launcher.activity, "isOpenOnBackground", false);
      // Only isOpenOnBackground changes here, so later handleSearch calls go to searchOnline
      // without the dialog.
      this.owner.launcher.searchOnline(this.owner.query);
   }

   @Override
   public void onDismiss() {
      this.activity.finish();
   }
}
