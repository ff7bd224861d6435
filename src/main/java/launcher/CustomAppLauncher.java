package launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import dralador.number.AppUtils;
import dralador.number.Entities;

/**
 * Opens an app that the server named together with a link into it (its param), for the apps that
 * the assistant has no own handling for. YouTube, Waze and Spotify links are left to the
 * assistant, which plays or navigates itself.
 */
public class CustomAppLauncher {

    /**
     * Opens the result's one app at its link; false when there is nothing of this kind to open,
     * or no screen to open it from, or the app can't show the link.
     */
    public static boolean tryLaunch(Entities.Result result) {
        if (result == null || result.app == null || result.app.size() != 1) return false;
        Entities.App app = result.app.get(0);
        if (app == null || TextUtils.isEmpty(app.packageName) || TextUtils.isEmpty(app.param)) return false;
        if (!app.param.contains("://") || isHandledByAssistant(app.packageName)) return false;
        Context context = AppUtils.getActiveContext();
        if (context == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.param))
                .setPackage(app.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static boolean isHandledByAssistant(String packageName) {
        return packageName.contains("youtube") || packageName.contains("waze") || packageName.contains("spotify");
    }
}
