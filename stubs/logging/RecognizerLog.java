package logging;

import android.util.Log;

/**
 * Stand-in for the music recognition SDK's log switch (not served): while enabled, the stand-in
 * client's steps are written to the Android log.
 */
public class RecognizerLog {
    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String message) {
        if (enabled) Log.d("RecognizerLog", message);
    }
}
