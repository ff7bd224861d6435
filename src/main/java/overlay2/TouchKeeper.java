package overlay2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the driver's hands off the keyboard: while drive mode runs with the setting on, a
 * keyboard opening in a messaging app puts a shield over the screen that takes the touches, until
 * the keyboard closes. The keyboard is seen either by the accessibility service (a tap on a text
 * field) or by the notification listener (the keyboard's own notification); whichever reports an
 * opening first owns it until it closes.
 */
public class TouchKeeper {

    /**
     * Where the current keyboard report comes from.
     */
    public enum TouchSource {
        Accessibility,
        Notification
    }

    /**
     * Told when the keyboard opens or closes: onKeyboardStateChanged by the accessibility service,
     * onKeyboardChanged by the notification listener.
     */
    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean open);

        void onKeyboardChanged(boolean open);
    }

    public static boolean active;
    public static KeyboardListener keyboardListener;

    private static TouchKeeper instance;
    private static TouchSource source;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private View shield;

    public static TouchKeeper getInstance() {
        if (instance == null) instance = new TouchKeeper();
        return instance;
    }

    public static TouchSource getSource() {
        return source;
    }

    public static void setSource(TouchSource touchSource) {
        source = touchSource;
    }

    /**
     * Starts keeping: from now on keyboard reports raise or drop the shield.
     */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        active = true;
        keyboardListener = new KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean open) {
                onKeyboard(open);
            }

            @Override
            public void onKeyboardChanged(boolean open) {
                onKeyboard(open);
            }
        };
    }

    private void onKeyboard(boolean open) {
        mainHandler.post(() -> {
            if (open) {
                raiseShield();
            } else {
                dropShield();
                source = null;
            }
        });
    }

    private void raiseShield() {
        if (shield != null || context == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return;
        shield = new View(context);
        shield.setBackgroundColor(0x99000000);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(shield,
                overlayParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
    }

    /**
     * Window parameters for a full-width view over other apps, as tall as height.
     */
    public static WindowManager.LayoutParams overlayParams(int height, int flags) {
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                flags, PixelFormat.TRANSLUCENT);
    }

    private void dropShield() {
        if (shield != null && shield.getParent() != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(shield);
        }
        shield = null;
    }
}
