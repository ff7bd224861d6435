package navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The navigation app that the user chose in the settings ("google", "waze" or "yandex", kept under
 * "navigation"; Waze when none was chosen), and starting a drive with it.
 */
public class NavigationAppPrefs {
    private static final String KEY = "navigation";
    private static NavigationAppPrefs instance;

    public static NavigationAppPrefs getInstance() {
        if (instance == null) instance = new NavigationAppPrefs();
        return instance;
    }

    public static String getNavigationApp(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, "waze");
    }

    /**
     * Drives to a destination: a link is opened as it is; otherwise the title, when given, names
     * the place, else the destination does ("home" and "work" are the user's saved places).
     */
    public void navigate(Context context, String destination, String title) {
        if (destination != null && destination.contains("://")) {
            open(context, Uri.parse(destination), destination);
            return;
        }
        startNavigation(context, !TextUtils.isEmpty(title) ? title : destination, null);
    }

    /**
     * Starts a drive to location with the named app, or with the chosen one when app is empty. A
     * missing navigation app falls back to any map app.
     */
    public void startNavigation(Context context, String location, String app) {
        String chosen = !TextUtils.isEmpty(app) ? app.toLowerCase() : getNavigationApp(context);
        String place = location == null ? "" : location;
        open(context, navigationUri(chosen, place), place);
    }

    private static Uri navigationUri(String app, String place) {
        if (app.contains("google")) return Uri.parse("google.navigation:q=" + Uri.encode(place));
        if (app.contains("yandex")) return Uri.parse("yandexnavi://map_search?text=" + Uri.encode(place));
        if (place.equals("home") || place.equals("work")) {
            return Uri.parse("https://waze.com/ul?favorite=" + place + "&navigate=yes");
        }
        return Uri.parse("https://waze.com/ul?q=" + Uri.encode(place) + "&navigate=yes");
    }

    private static void open(Context context, Uri uri, String place) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(place)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
