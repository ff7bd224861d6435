package dralador.number;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * What Android does when the app's process starts and Robolectric leaves to the test: it creates
 * the content providers that the manifest declares (Picasso's among them) before any screen.
 */
public final class AppProcess {
    private AppProcess() {
    }

    /** Creates each content provider of the manifest, as the process start does. */
    public static void start(Context context) throws PackageManager.NameNotFoundException {
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }
}
