package analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import dralador.number.AppUtils;

/**
 * Sends the app's usage events and screen views to Firebase Analytics, through the context of
 * the running assistant screen or drive-mode service. With neither running, the event is only
 * written to the Android log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * An event of the given category; the action goes with it as its "action" parameter.
     */
    public static void logEvent(String category, String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        send(eventName(category), params);
    }

    /**
     * A screen view of the named screen.
     */
    public static void logScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        send(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /**
     * Firebase takes event names of letters, digits and underscores that start with a letter, at
     * most 40 long: "PRO Intro" is sent as "PRO_Intro".
     */
    private static String eventName(String category) {
        String name = category == null ? "" : category.replaceAll("[^A-Za-z0-9_]", "_");
        if (name.isEmpty() || !Character.isLetter(name.charAt(0))) name = "event_" + name;
        return name.length() > 40 ? name.substring(0, 40) : name;
    }

    private static void send(String name, Bundle params) {
        Log.d(TAG, name + " " + params);
        Context context = AppUtils.getActiveContext();
        if (context != null) FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }
}
