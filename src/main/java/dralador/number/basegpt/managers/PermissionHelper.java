package dralador.number.basegpt.managers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.assistant.BaseActivity;

/**
 * Runtime permissions of the chat's actions: asks for the ones missing and runs the action that
 * waited for them once the user grants them all.
 */
public abstract class PermissionHelper {
    /** The action that waits for each request code's permissions. */
    private static final Map<Integer, Runnable> pending = new HashMap<>();

    /**
     * True when every permission is granted already. Otherwise asks the host screen for the
     * missing ones under requestCode, keeps onGranted for the answer, and returns false.
     */
    public static boolean requestIfNeeded(BaseActivity activity, int requestCode, String[] permissions,
                                          Runnable onGranted) {
        Context host = activity.getHostContext();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        synchronized (pending) {
            pending.put(requestCode, onGranted);
        }
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, missing.toArray(new String[0]), requestCode);
        }
        return false;
    }

    /**
     * The same as requestIfNeeded.
     */
    public static boolean requestPermissions(BaseActivity activity, int requestCode, String[] permissions,
                                             Runnable onGranted) {
        return requestIfNeeded(activity, requestCode, permissions, onGranted);
    }

    /**
     * The user's answer to a request: its waiting action runs when every permission was granted,
     * and is dropped either way. An empty answer, as from a cancelled request, grants nothing.
     */
    public static void onPermissionResult(int requestCode, int[] grantResults) {
        Runnable onGranted;
        synchronized (pending) {
            onGranted = pending.remove(requestCode);
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted && onGranted != null) {
            onGranted.run();
        }
    }

    /**
     * The same as onPermissionResult, for the background screen.
     */
    public static void handleResult(int requestCode, int[] grantResults) {
        onPermissionResult(requestCode, grantResults);
    }
}
