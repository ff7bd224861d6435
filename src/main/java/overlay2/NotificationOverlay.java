package overlay2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import dralador.number.Entities;

/**
 * Drive mode's notification panel: the latest notifications from the messaging apps, shown over
 * other apps at the top of the screen. While the car moves (by GPS speed) the panel shows only the
 * newest one; parked, it lists the last few. Tapping it closes it.
 */
public class NotificationOverlay {
    private static final int MAX_KEPT = 20;
    private static final int MAX_SHOWN = 3;
    /** About 10 km/h: slower counts as parked. */
    private static final float MOVING_SPEED = 2.8f;

    private static final List<Entities.GenericNotification> notifications = new ArrayList<>();
    private static NotificationOverlay instance;
    private static float lastSpeed;

    private Context context;
    private LinearLayout panel;
    private boolean expanded;

    public static synchronized NotificationOverlay getInstance(Context context) {
        if (instance == null) instance = new NotificationOverlay();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Keeps the notification, newest first, the same sender's older one replaced.
     */
    public static synchronized void addNotification(Entities.GenericNotification notification, Context context) {
        for (int i = notifications.size() - 1; i >= 0; i--) {
            Entities.GenericNotification kept = notifications.get(i);
            if (TextUtils.equals(kept.appPackage, notification.appPackage) && TextUtils.equals(kept.from, notification.from)) {
                notifications.remove(i);
            }
        }
        notifications.add(0, notification);
        while (notifications.size() > MAX_KEPT) notifications.remove(notifications.size() - 1);
    }

    /**
     * Closes the panel (for a call, or when the user taps it).
     */
    public static synchronized void dismiss() {
        if (instance != null) instance.remove();
    }

    /**
     * Shows the panel, expanded to the last few notifications or with only the newest. While the
     * car moves it always shows only the newest, unless evenWhileMoving.
     */
    public void show(boolean expanded, boolean evenWhileMoving) {
        this.expanded = expanded && (evenWhileMoving || lastSpeed < MOVING_SPEED);
        if (panel == null && !addPanel()) return;
        refresh();
    }

    /**
     * Rewrites the panel's rows from the kept notifications.
     */
    public synchronized void refresh() {
        if (panel == null) return;
        panel.removeAllViews();
        int shown = Math.min(expanded ? MAX_SHOWN : 1, notifications.size());
        for (int i = 0; i < shown; i++) {
            Entities.GenericNotification notification = notifications.get(i);
            TextView row = new TextView(context);
            row.setTextColor(Color.WHITE);
            row.setMaxLines(2);
            row.setEllipsize(TextUtils.TruncateAt.END);
            String appName = notification.appName == null ? "" : notification.appName + " · ";
            row.setText(appName + notification.from + ": " + notification.title);
            panel.addView(row);
        }
        if (shown == 0) remove();
    }

    /**
     * Follows the GPS speed, which decides how much the panel shows. Needs fine location.
     */
    @SuppressLint("MissingPermission")
    public void startLocationTracking(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) return;
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return;
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, SPEED_LISTENER, Looper.getMainLooper());
    }

    private static final LocationListener SPEED_LISTENER = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastSpeed = location.hasSpeed() ? location.getSpeed() : 0f;
        }
    };

    private boolean addPanel() {
        if (context == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) return false;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xE6202124);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        panel.setOnClickListener(v -> remove());
        WindowManager.LayoutParams params = TouchKeeper.overlayParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        params.gravity = Gravity.TOP;
        windowManager().addView(panel, params);
        return true;
    }

    private void remove() {
        if (panel != null && panel.getParent() != null) windowManager().removeView(panel);
        panel = null;
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
