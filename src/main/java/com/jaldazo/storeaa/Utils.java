package com.jaldazo.storeaa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the store app, which verifies this app and sells its Pro plan.
 */
public class Utils {
    static final String STORE_PACKAGE = "com.jaldazo.miristore";

    /** Opens the store app with the extras (such as "openLogin" or "updateApp"), else its market page. */
    public static void openMiriStore(Context context, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(STORE_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + STORE_PACKAGE));
        } else {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
