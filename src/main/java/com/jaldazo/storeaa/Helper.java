package com.jaldazo.storeaa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Saved values of the store part, each in the preferences file named by its key, as the app
 * keeps its own, plus the user's and the device's details that the store server asks for.
 */
public class Helper {

    public static String getSharedString(Context context, String key, String defValue) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void editSharedString(Context context, String key, String value) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getSharedBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void editSharedBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /** Whether the user has ticked that they understood the warning about videos while driving. */
    public static boolean isVideoAlertConfirmed(Context context) {
        return getSharedBoolean(context, "videoAlertConfirmed", false);
    }

    public static void setVideoAlertConfirmed(Context context, boolean confirmed) {
        editSharedBoolean(context, "videoAlertConfirmed", confirmed);
    }

    /** The user id that the store app sent with its verification. */
    public static String getUserId(Context context) {
        return getSharedString(context, "proUserId", null);
    }

    /** The token that the store app sent with its verification. */
    public static String getUserToken(Context context) {
        return getSharedString(context, "proUserToken", null);
    }

    /** The email that the user signed in with. */
    public static String getUserEmail(Context context) {
        return getSharedString(context, "userEmail", null);
    }

    public static String getLang(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** The SIM's country, else the network's, else the locale's, in upper case. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
