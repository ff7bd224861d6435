package intents;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Intents that open a page in its own app when that app is installed.
 */
public class PackageIntentHelper {
    private static final String FACEBOOK = "com.facebook.katana";

    /**
     * A view intent for a Facebook page: in the Facebook app when it is installed and enabled,
     * else in the browser.
     */
    public static Intent getFacebookIntent(PackageManager packageManager, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(FACEBOOK, 0);
            if (info.enabled) uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed: the browser opens the page
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
