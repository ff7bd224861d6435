/*
 * Once the EmptyActivity started by YoutubeLauncher.handleSearch reports ready, shows a fill-in
 * dialog over it for the query, and ActivityDismissCallback handles the answer.
 */
package intents;

import dralador.dialog.AppDialogs;
import dralador.number.activity.EmptyActivity;

class EmptyActivityCallback implements EmptyActivity.OnReadyListener {
   final YoutubeLauncher launcher;
   final String query;
   EmptyActivityCallback(YoutubeLauncher launcher, String query) {
      this.launcher = launcher;
      this.query = query;
   }

   @Override
   public void onReady(EmptyActivity activity) {
      AppDialogs dialogs = new AppDialogs();
      dialogs.showFillInDialog(activity, this.query, new ActivityDismissCallback(this, activity));
   }
}
