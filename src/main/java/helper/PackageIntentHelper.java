package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import dralador.number.R;

/**
 * Wires the Android Auto screen's "auto" item, shown to users without Pro, to the Android Auto
 * app: it opens the app when installed, else its store page.
 */
public class PackageIntentHelper {
    private static final String ANDROID_AUTO = "com.google.android.projection.gearhead";

    public void bindView(Activity activity, ViewGroup rootView) {
        View item = rootView.findViewById(R.id.auto_auto);
        if (item == null) return;
        item.setOnClickListener(v -> openAndroidAuto(activity));
    }

    private static void openAndroidAuto(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(ANDROID_AUTO);
        try {
            activity.startActivity(launch != null ? launch
                    : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ANDROID_AUTO)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + ANDROID_AUTO)));
        }
    }
}
