package dralador.number.basegpt.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.assistant.UsageLimits;
import dralador.number.AppUtils;
import dralador.number.basegpt.activities.ProActivityNew;

/**
 * The app's mode for the user, free or Pro; the day's usage count; and the prompt that a free
 * user sees each time the day's count passes another multiple of UsageLimits' interstitial
 * threshold: the Pro paywall.
 */
public class AppModeManager {
    public static final String MODE_FREE = "free";
    public static final String MODE_PRO = "pro";
    private static AppModeManager instance;
    /** The multiple of the threshold at which the prompt was last shown. */
    private int promptedStep;

    /**
     * Told the user's mode.
     */
    public interface AppModeListener {
        void onAppModeLoaded(String mode);
    }

    public static synchronized AppModeManager getInstance() {
        if (instance == null) {
            instance = new AppModeManager();
        }
        return instance;
    }

    private static String modeOf(Context context) {
        return AppUtils.isProUser(context) ? MODE_PRO : MODE_FREE;
    }

    /**
     * Works out the user's mode and hands it to the listener on the main thread.
     */
    public void loadAppMode(Context context, AppModeListener listener) {
        String mode = modeOf(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAppModeLoaded(mode));
    }

    /**
     * Applies the mode to the screen: in free mode the prompt shows when it is due. The listener,
     * if any, is told the mode.
     */
    public void applyAppMode(Activity activity, AppModeListener listener) {
        String mode = modeOf(activity);
        if (MODE_FREE.equals(mode)) {
            show(activity);
        }
        if (listener != null) {
            listener.onAppModeLoaded(mode);
        }
    }

    /**
     * Records the day's usage count.
     */
    public void setUsageCount(Context context, int count) {
        AppUtils.setDailyUsage(context, count);
    }

    /**
     * Shows a free user the Pro paywall once the day's usage count has reached a multiple of the
     * threshold that it was not shown at yet.
     */
    public void show(Activity activity) {
        int threshold = UsageLimits.getInterstitialThreshold();
        if (AppUtils.isProUser(activity) || threshold <= 0) {
            return;
        }
        int step = AppUtils.getDailyUsage(activity) / threshold;
        if (step < promptedStep) {
            // The count started again on a new day.
            promptedStep = 0;
        }
        if (step == 0 || step == promptedStep) {
            return;
        }
        promptedStep = step;
        activity.startActivity(new Intent(activity, ProActivityNew.class));
    }
}
