/*
 * Checks two things before the app's features run: whether the store app vouches for this package,
 * and whether the user is pro. Results are cached in the isAppVerified and isProUser preferences.
 * The callback field holds whoever waits for the store app's broadcast reply, which arrives
 * through AppVerificationReceiver. loadAppSettings starts the flow and may end in startVerify,
 * which combines the cached flags, a server check and the broadcast round trip, and uses
 * AppVerificationUI to show prompt screens when showUI is set.
 */
package com.jaldazo.storeaa.verification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.apps.auto.sdk.CarActivity;
import com.google.gson.Gson;
import com.jaldazo.storeaa.Entities;
import com.jaldazo.storeaa.Helper;
import com.jaldazo.storeaa.R;
import com.jaldazo.storeaa.ServerAPI;
import com.jaldazo.storeaa.interfaces.GetAppItemCallback;
import com.jaldazo.storeaa.interfaces.OnDialogEvent;
import com.jaldazo.storeaa.updater.AppUpdater;

public class AppVerification {
    /**
     * Set to true by AppVerificationUI once its upgrade button has launched the store app.
     */
    public static boolean isGetProClicked;
    public static boolean isLoginClicked;
    private static AppVerification instance;
    /**
     * Target of the store app's reply: verifyApp stores its callback here, and
     * AppVerificationReceiver calls onProUserVerified on it. Only one is held, so each verifyApp
     * call replaces the previous target.
     */
    public com.jaldazo.storeaa.verification.AppVerificationCallback callback;

    public static AppVerification getInstance() {
        if (instance == null) {
            instance = new AppVerification();
        }
        return instance;
    }

    /**
     * Replaces the whole screen with the verify_app loading layout; a context that is neither an
     * Activity nor a CarActivity is left unchanged.
     */
    private void showLoader(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).setContentView(R.layout.verify_app);
        } else if (context instanceof CarActivity) {
            ((CarActivity) context).setContentView(R.layout.verify_app);
        }
    }

    /**
     * Calls callback.onOk either at once or after the user taps OK on a video_alert screen. The
     * alert appears only when the item asks for it, the user has not confirmed it yet, and the
     * context is a CarActivity; every other case continues immediately.
     */
    private void showVideoAlert(Context context, boolean showVideoAlert, OnDialogEvent callback) {
        if (showVideoAlert && !Helper.isVideoAlertConfirmed(context)) {
            if (context instanceof CarActivity) {
                // The layout swap is posted to the main looper, so a caller on any thread can
                // reach this branch.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ((CarActivity) context).setContentView(R.layout.video_alert);
                    ((CarActivity) context).findViewById(R.id.btn_ok).setOnClickListener(v -> callback.onOk());
                    CheckBox checkBox = (CheckBox) ((CarActivity) context).findViewById(R.id.check_approved);
                    // Ticking the box stores the confirmation so later calls skip the alert; OK
                    // proceeds whether or not it is ticked.
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        Helper.setVideoAlertConfirmed(context, isChecked);
                    });
                });
            } else {
                callback.onOk();
            }
        } else {
            callback.onOk();
        }

    }

    /**
     * Uses the app item cached under appItem, or shows the loader and fetches the item for
     * packageName from the server. Either way the item's showVideoAlert goes to showVideoAlert,
     * and then is_pro decides: false reports onProUserVerified(true) at once, and true hands off
     * to verifyUser with screens.
     */
    public void loadAppSettings(Context context, String packageName, com.jaldazo.storeaa.verification.AppVerificationCallback callback) {
        String appItemStr = Helper.getSharedString(context, "appItem", null);
        if (TextUtils.isEmpty(appItemStr)) {
            showLoader(context);
            ServerAPI.getInstance().getAppItem(context, packageName, new GetAppItemCallback() {
                @Override
                public void onAppItemLoadFailed(String s) {
                    // On a failed fetch a toast is shown on the main thread, and a plain Activity
                    // is closed; a CarActivity stays open.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Toast.makeText(context, "Something went wrong :( please try again", Toast.LENGTH_SHORT).show();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    });
                }

                @Override
                public void onAppItemLoadSuccess(Entities.AppItem item) {
                    showVideoAlert(context, item.showVideoAlert, () -> {
                        if (!item.is_pro) {
                            callback.onProUserVerified(true);
                        } else {
                            verifyUser(context, callback);
                        }
                    });
                }
            });
        } else {
            Entities.AppItem item = new Gson().fromJson(appItemStr, Entities.AppItem.class);
            showVideoAlert(context, item.showVideoAlert, () -> {
                if (!item.is_pro) {
                    callback.onProUserVerified(true);
                } else {
                    verifyUser(context, callback);
                }
            });
            // Only the cached path starts an update check; the server path does not.
            AppUpdater appUpdater = new AppUpdater();
            appUpdater.checkForUpdate(context);
        }
    }

    /**
     * Asks the store app to verify again and, when that reports success, refreshes the isProUser
     * preference from the server. The reply's onProUserVerified does nothing, so this only
     * refreshes stored state, and through verifyApp it becomes the receiver's target.
     */
    public void verifyAndCheckProUser(Context context) {
        verifyApp(context, new com.jaldazo.storeaa.verification.AppVerificationCallback() {
            @Override
            public void onAppVerified(boolean isVerified, String errorMessage, String token) {
                if (isVerified) {
                    checkIsProUser(context, this);
                }
            }

            @Override
            public void onProUserVerified(boolean isProUser) {

            }
        });
    }

    /**
     * If the store app is missing, reports failure synchronously and shows a toast. Otherwise
     * sends an explicit broadcast naming this package and the receiver that should answer. The
     * answer comes later as onProUserVerified via AppVerificationReceiver; this method itself only
     * ever reports onAppVerified(false).
     */
    public void verifyApp(Context context, com.jaldazo.storeaa.verification.AppVerificationCallback callback) {
        if (!checkIsAppInstalled(context, "com.jaldazo.miristore")) {
            callback.onAppVerified(false, "", "");
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Please install MiriStore app", Toast.LENGTH_SHORT).show());
            return;
        }
        this.callback = callback;
        // Ask the store app to verify this package; it answers through AppVerificationReceiver
        Intent intent = new Intent();
        intent.setAction("com.jaldazo.miristore.VERIFY_APP");
        // Lets the broadcast reach the store app even while it is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("receiverName", "com.jaldazo.storeaa.verification.AppVerificationReceiver");
        intent.setComponent(new ComponentName("com.jaldazo.miristore", "com.jaldazo.miristore.verification.AppVerificationReceiver"));
        context.sendBroadcast(intent);
    }

    /**
     * Wraps the context for startVerify with screens enabled. The context should be a CarActivity
     * or AppCompatActivity; anything else leaves the wrapper empty, and its getContext returns
     * null.
     */
    public void verifyUser(Context context, com.jaldazo.storeaa.verification.AppVerificationCallback callback) {

        BaseActivity baseActivity = new BaseActivity();
        if (context instanceof CarActivity) {
            baseActivity.setCarActivity((CarActivity) context);
        } else if (context instanceof AppCompatActivity) {
            baseActivity.setAppActivity((AppCompatActivity) context);
        }

        startVerify(baseActivity, true, callback);
    }

    /**
     * Chooses a path from the cached flags and reports through callback2, which wraps callback.
     * Verified and pro: report true now and refresh in the background. Verified but not pro: ask
     * the server and refresh as well. Not verified: ask the store app. For example, with showUI
     * true, isAppVerified true and isProUser false, the server answers false, and callback2 shows
     * the Get Pro screen and then calls callback.onProUserVerified(false).
     */
    private void startVerify(BaseActivity baseActivity, boolean showUI, com.jaldazo.storeaa.verification.AppVerificationCallback callback) {
        com.jaldazo.storeaa.verification.AppVerificationCallback callback2 = new com.jaldazo.storeaa.verification.AppVerificationCallback() {
            @Override
            public void onAppVerified(boolean isVerified, String packageName, String token) {
                if (isVerified) {
                    getInstance().checkIsProUser(baseActivity.getContext(), this);
                } else {
                    // With screens on, a failure shows the not-verified screen and callback is not
                    // told; without screens the failure is passed on.
                    if (showUI) {
                        AppVerificationUI.getInstance().setAppNotVerifyUI(baseActivity);
                    } else {
                        callback.onAppVerified(isVerified, packageName, token);
                    }
                }
            }

            @Override
            public void onProUserVerified(boolean isProUser) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!isProUser && showUI) {
                        AppVerificationUI.getInstance().setGetProUI(baseActivity);
                    }
                    callback.onProUserVerified(isProUser);
                });
            }
        };
        if (showUI) {
            // The layout is queued before any result can be posted, so the screens from
            // AppVerificationUI, which are also posted, find its views.
            new Handler(Looper.getMainLooper()).post(() -> {
                baseActivity.setContentView(R.layout.verify_app);
            });
        }
        if (isAppVerified(baseActivity.getContext())) {
            if(isProUser(baseActivity.getContext())) {
                callback2.onProUserVerified(true);
                // Runs after the checks above and replaces this.callback, so a later store-app
                // reply goes to its callback rather than to callback2.
                getInstance().verifyAndCheckProUser(baseActivity.getContext());
            } else {
                getInstance().checkIsProUser(baseActivity.getContext(), callback2);
                getInstance().verifyAndCheckProUser(baseActivity.getContext());
            }
        }else {
            getInstance().verifyApp(baseActivity.getContext(), callback2);
        }
    }

    /**
     * Like verifyUser but with no screens, and a plain Activity is also accepted; a failed app
     * check reaches callback as onAppVerified.
     */
    public void verifyUserNoUI(Context context, com.jaldazo.storeaa.verification.AppVerificationCallback callback) {

        BaseActivity baseActivity = new BaseActivity();
        if (context instanceof CarActivity) {
            baseActivity.setCarActivity((CarActivity) context);
        } else if (context instanceof Activity) {
            baseActivity.setAppActivity((Activity) context);
        }

        startVerify(baseActivity, false, callback);
    }

    /**
     * Any error or null response counts as not pro. The result always overwrites the isProUser
     * preference before the optional callback is told.
     */
    public void checkIsProUser(Context context, com.jaldazo.storeaa.verification.AppVerificationCallback callback) {
        ServerAPI.getInstance().verifyProUser(context, (response, error) -> {
            boolean isProUser = false;
            if (error == null && response != null) {
                Entities.ProResult result = new Gson().fromJson(response, Entities.ProResult.class);
                isProUser = result.isProUser;
            }
            Helper.editSharedBoolean(context, "isProUser", isProUser);
            if (callback != null) callback.onProUserVerified(isProUser);
        });
    }

    /**
     * Same as the other checkIsProUser, but the server request carries imei.
     */
    public void checkIsProUser(Context context, String imei, com.jaldazo.storeaa.verification.AppVerificationCallback callback) {
        ServerAPI.getInstance().verifyProUserWithImei(context, imei, (response, error) -> {
            boolean isProUser = false;
            if (error == null && response != null) {
                Entities.ProResult result = new Gson().fromJson(response, Entities.ProResult.class);
                isProUser = result.isProUser;
            }
            Helper.editSharedBoolean(context, "isProUser", isProUser);
            if (callback != null) callback.onProUserVerified(isProUser);
        });
    }

    /**
     * getApplicationInfo throws for a package that is not installed; any exception counts as not
     * installed.
     */
    private boolean checkIsAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads cached flags only and makes no request; both default to false until written.
     */
    public static boolean isAppVerified(Context context) {
        return Helper.getSharedBoolean(context, "isAppVerified", false);
    }

    public static boolean isProUser(Context context) {
        return Helper.getSharedBoolean(context, "isProUser", false);
    }
}
