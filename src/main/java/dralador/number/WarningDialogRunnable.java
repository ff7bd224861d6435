/*
 * Run on the UI thread by AppUtils.showWarningIfFailed to show the connection warning dialog for
 * the stored activity.
 */
package dralador.number;

import android.app.Activity;

class WarningDialogRunnable implements Runnable {
    final AppUtils appUtils;
    final Activity activity;

    WarningDialogRunnable(AppUtils appUtils, Activity activity) {
        this.appUtils = appUtils;
        this.activity = activity;
    }

    @Override
    public void run() {
        new AppUtils().showWarningDialog(activity);
    }
}
