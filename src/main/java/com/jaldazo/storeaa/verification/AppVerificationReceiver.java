/*
 * Handles the pro-user reply broadcast from either vouching app. It stores the token and user id
 * extras in preferences and forwards the isProUser extra, false when absent, to the callback last
 * stored on the AppVerification singleton.
 */
package com.jaldazo.storeaa.verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldazo.storeaa.Helper;

public class AppVerificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.jaldazo.miristore.PRO_USER_VERIFIED") || intent.getAction().equals("com.dralador.supergpt.PRO_USER_VERIFIED")) {
            Helper.editSharedString(context, "proUserToken", intent.getStringExtra("token"));
            Helper.editSharedString(context, "proUserId", intent.getStringExtra("userId"));
            boolean isProUser = intent.getBooleanExtra("isProUser", false);
            Log.e("AppVerificationReceiver", "isProUser: " + isProUser);
            // Nothing is forwarded when no verifyApp call has stored a callback; the token and id
            // are stored either way.
            if (AppVerification.getInstance().callback != null) {
                AppVerification.getInstance().callback.onProUserVerified(isProUser);
            }
            Log.e("AppVerificationReceiver", "callback: " + (AppVerification.getInstance().callback != null));
        }
    }
}
