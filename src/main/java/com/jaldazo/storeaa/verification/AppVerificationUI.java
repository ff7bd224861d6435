/*
 * Switches the verify_app layout from its loading state to a prompt with a single button. Both
 * methods post to the main thread and look up views of that layout, so it must already be set on
 * the wrapped activity, as startVerify does by posting it first. setGetProUI sends the user to the
 * store app's pro screen, and setAppNotVerifyUI sends them to its login.
 */
package com.jaldazo.storeaa.verification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldazo.storeaa.R;
import com.jaldazo.storeaa.Utils;

public class AppVerificationUI {
    private static AppVerificationUI instance;

    public static AppVerificationUI getInstance() {
        if (instance == null) {
            instance = new AppVerificationUI();
        }
        return instance;
    }

    public void setGetProUI(BaseActivity baseActivity) {
        baseActivity.findViewById(R.id.lnr_verify);
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = baseActivity.getContext();
            baseActivity.findViewById(R.id.lnr_verify).setVisibility(View.VISIBLE);
            baseActivity.findViewById(R.id.lnr_loading).setVisibility(View.GONE);

            TextView title = (TextView) baseActivity.findViewById(R.id.title);
            title.setText(context.getResources().getString(R.string.pro_not_verified));
            Button btnNext = (Button) baseActivity.findViewById(R.id.btn_verify);
            btnNext.setText(context.getResources().getString(R.string.upgrade));
            // Launches the installed store app with the openPro extra and sets
            // AppVerification.isGetProClicked. If the store app has no launch intent, a toast is
            // shown and its market page is opened instead. Exceptions from starting either
            // activity are caught and printed.
            baseActivity.findViewById(R.id.btn_verify).setOnClickListener(v -> {
                try {
                    String appPackageName = "com.jaldazo.miristore";
                    Intent goToMarket = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
                    if (goToMarket != null) {
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        goToMarket.putExtra("openPro", true);
                        context.startActivity(goToMarket);
                        AppVerification.isGetProClicked = true;
                    } else {
                        Toast.makeText(context, "MiriStore app not found", Toast.LENGTH_SHORT).show();
                        Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW);
                        goToMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        goToMarketIntent.setData(Uri.parse("market://details?id=" + appPackageName));
                        context.startActivity(goToMarketIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    public void setAppNotVerifyUI(BaseActivity baseActivity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Context context = baseActivity.getContext();
            baseActivity.findViewById(R.id.lnr_verify).setVisibility(View.VISIBLE);
            baseActivity.findViewById(R.id.lnr_loading).setVisibility(View.GONE);

            TextView title = (TextView) baseActivity.findViewById(R.id.title);
            title.setText(context.getResources().getString(R.string.app_not_verified));
            Button btnNext = (Button) baseActivity.findViewById(R.id.btn_verify);
            btnNext.setText(context.getResources().getString(R.string.login_to_miri_store));
            // Asks Utils.openMiriStore to open the store with the openLogin flag set.
            baseActivity.findViewById(R.id.btn_verify).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putBoolean("openLogin", true);
                Utils.openMiriStore(context, bundle);
            });
        });
    }
}
