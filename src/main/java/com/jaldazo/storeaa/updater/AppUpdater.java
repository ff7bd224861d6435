/*
 * Checks the server for a newer version of the running app and prompts the user to update.
 * checkForUpdate fetches the app's own item through ServerAPI and compares version_code with the
 * installed version code. When the server's code is higher, it shows the update dialog on the main
 * thread if given an Activity, or otherwise launches MainCarActivity as a new task. The dialog's
 * OK button either starts an update activity in a fixed companion package, when the app's own
 * package name contains that package, or passes the app's own package name to a Utils helper. OK
 * does not dismiss the dialog itself.
 */
package com.jaldazo.storeaa.updater;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaldazo.storeaa.Entities;
import com.jaldazo.storeaa.Helper;
import com.jaldazo.storeaa.MainCarActivity;
import com.jaldazo.storeaa.R;
import com.jaldazo.storeaa.ServerAPI;
import com.jaldazo.storeaa.Utils;
import com.jaldazo.storeaa.interfaces.GetAppItemCallback;

public class AppUpdater {

    /**
     * cancelable controls back-button and outside-touch dismissal through setCancelable, and also
     * the cancel button: when it is true, the button is hidden.
     */
    public void showAppUpdateDialog(Activity mContext, boolean cancelable) {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.update_app_dialog);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent); // set transparent background

            View btnOK = dialog.findViewById(R.id.ok_button);
            btnOK.setOnClickListener(v -> {
                        // This is a substring match, so any package name that contains the
                        // companion package takes this branch.
                        if (mContext.getPackageName().contains("com.dralador.cargpt")) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.putExtra("startDownload", true);
                            intent.setComponent(new ComponentName("com.dralador.cargpt",
                                    "com.dralador.cargpt.activities.UpdateAppActivity"));
                            mContext.startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("updateApp", mContext.getPackageName());
                            Utils.openMiriStore(mContext, bundle);
                        }

                    }
            );
            View btnCancel = dialog.findViewById(R.id.cancel_button);
            btnCancel.setOnClickListener(v -> dialog.cancel());
            if (cancelable) {
                btnCancel.setVisibility(View.GONE);
            }
            dialog.setCancelable(cancelable);
            // Starts from a copy of the current window attributes so that only width and height
            // change.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            // The widened attributes are applied only after show(), replacing the width the dialog
            // window would otherwise use.
            dialog.getWindow().setAttributes(wmlp);

        } catch (Exception e) {
            // Any failure, such as a view id missing from the layout, is printed and otherwise
            // swallowed.
            e.printStackTrace();
        }
    }

    public void checkForUpdate(Context context) {
        ServerAPI.getInstance().getAppItem(context, context.getPackageName(), new GetAppItemCallback() {
            @Override
            public void onAppItemLoadSuccess(Entities.AppItem appItem) {
                // For example, a server version_code of 42 against an installed 41 triggers the
                // prompt; an equal or lower code does nothing.
                if (appItem.version_code > Helper.getAppVersionCode(context)) {
                    if (context instanceof Activity) {
                        // getAppItem calls back on ServerAPI's worker thread, so building the
                        // dialog is posted to the main looper.
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(() -> {
                            AppUpdater appUpdater = new AppUpdater();
                            // false keeps the dialog from closing on back or outside touches, and
                            // leaves the cancel button visible.
                            appUpdater.showAppUpdateDialog((Activity) context, false);
                        });
                    } else {
                        Intent intent = new Intent(context, MainCarActivity.class);
                        // NEW_TASK is needed to start an activity from a context that is not an
                        // Activity. CLEAR_TOP brings an existing MainCarActivity forward by
                        // clearing the activities above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }

            // Failures are ignored, with no retry and no dialog.
            @Override
            public void onAppItemLoadFailed(String errorMsg) {
            }
        });
    }
}
