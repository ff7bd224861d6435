package features;

import android.content.Context;
import android.util.Log;

/**
 * The full-screen offer (an interstitial ad) that free users see after a call, loaded while the
 * drive-mode service runs. It is a plain stand-in: ad services are not rebuilt here, so no ad is
 * ever loaded, the feature reports itself off, and nothing is ever ready to show.
 */
public class FeatureFlags {
    private static final String TAG = "FeatureFlags";
    private static FeatureFlags instance;

    private Context context;

    public static FeatureFlags getInstance() {
        if (instance == null) instance = new FeatureFlags();
        return instance;
    }

    /**
     * False: without an ad service the feature is off.
     */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * True once an ad is loaded, which never happens here.
     */
    public static boolean isReady() {
        return false;
    }

    /**
     * Would load an ad with the drive-mode service's context; there is no ad service to ask.
     */
    public void attach(Context context) {
        this.context = context.getApplicationContext();
        Log.d(TAG, "no ad service: nothing loaded");
    }

    /**
     * Would show the loaded ad; none is ever loaded.
     */
    public void show() {
        Log.d(TAG, "no ad to show");
    }

    /**
     * Forgets the service's context when drive mode ends.
     */
    public static void reset() {
        if (instance != null) instance.context = null;
    }
}
