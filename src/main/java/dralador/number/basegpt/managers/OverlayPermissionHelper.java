package dralador.number.basegpt.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dralador.number.AppUtils;

import app.assistant.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes the system overlay ("Display over other apps") grant flow through the
 * {@link BaseActivity} result dispatcher using a request-code -> callback mechanism.
 */
public abstract class OverlayPermissionHelper {

    /** Request code -> pending callback. */
    private static final Map pendingCallbacks = new HashMap();

    /**
     * Requests the system overlay permission when it has not been granted yet.
     *
     * @param activity     the host activity (also used to register for results)
     * @param requestCode  unique Activity request code (must not clash with other
     *                     startFor(...) callers)
     * @param onGranted    optional runnable to execute once granted
     * @return true when overlay permission is already in place, false when the user
     *         was redirected to settings or when the request could not be started
     */
    public static boolean requestOverlayPermission(final BaseActivity activity, int requestCode,
                                                   Runnable onGranted) {
        Context ctx = activity.getHostContext();
        // Without a host context nothing is registered.
        if (ctx == null) return false;

        if (AppUtils.canDrawOverlays(ctx)) {
            return true;
        }

        Context hostContext = ctx;
        // Only an Activity can receive the settings result, so no callback is registered for other
        // contexts.
        if (!(hostContext instanceof Activity)) return false;

        if (onGranted != null) {
            synchronized (pendingCallbacks) {
                // A later request with the same code replaces the earlier callback. It is held
                // only weakly, so the caller must keep its own reference until the result arrives
                // or the callback may be collected and skipped.
                pendingCallbacks.put(requestCode, new WeakRunnable(onGranted));
            }
        }

        Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + ctx.getPackageName()));
        activity.startFor(i, requestCode);
        return false;
    }

    /**
     * Call from the host's onActivityResult. Returns true when the request code was
     * registered by this helper (and the callback handled).
     */
    public static boolean handleOverlayResult(BaseActivity activity, int requestCode) {
        WeakRunnable runnable;
        synchronized (pendingCallbacks) {
            // Removed whether or not access was granted, so each registration runs at most once.
            runnable = (WeakRunnable) pendingCallbacks.remove(requestCode);
        }
        if (runnable == null) return false;

        Context ctx = activity.getHostContext();
        // Runs only if access is now granted. A denied result is still reported as handled.
        if (ctx != null && AppUtils.canDrawOverlays(ctx)) {
            runnable.runIfAlive();
        }
        return true;
    }

    /** Holds the onGranted runnable through a weak reference. */
    private static final class WeakRunnable {
        private final java.lang.ref.WeakReference runnable;

        WeakRunnable(Runnable r) {
            this.runnable = new java.lang.ref.WeakReference(r);
        }

        void runIfAlive() {
            Runnable r = (Runnable) runnable.get();
            if (r != null) r.run();
        }
    }
}
