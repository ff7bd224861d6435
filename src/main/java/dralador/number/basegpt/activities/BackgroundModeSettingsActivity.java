/*
 * Settings screen for running in the background. It lets the user grant notification, overlay and
 * notification-listener access, start a Bluetooth setup from the battery button, and toggle the
 * auto-read and keep-screen-on preferences stored through AppUtils. Each permission area is hidden
 * once its check passes: right after a tap, when the overlay result for code 20 returns, or in
 * onStart when the user comes back from system settings. Pro status gates the auto-read switch and
 * shows a bottom overlay that opens ProActivityNew for free users. Two pending flags carry state
 * across leaving and returning to the screen.
 */
package dralador.number.basegpt.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.managers.BluetoothDeviceManager;
import dralador.number.basegpt.managers.OvertureMessageManager;

/**
 * Each "...Overlay" view covers a setting until its permission is granted.
 */
public class BackgroundModeSettingsActivity extends AppCompatActivity {

    /**
     * Set when the battery button starts setup. onStart repeats the setup once if the flag is
     * still set and then clears it. A denied result for code 999 also clears it.
     */
    private boolean batteryRequestPending;

    /**
     * Blocks a second launch of the overlay settings page while one is outstanding. It is cleared
     * when the result for code 20 arrives.
     */
    private boolean overlayRequestPending = false;

    /**
     * Returns true only when notifications are already enabled. Otherwise it opens the app's
     * notification settings and returns false, so the caller keeps the overlay until onStart sees
     * the permission.
     */
    private boolean requestNotificationPermission() {
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled) {
            Toast.makeText(this, getString(R.string.miri_needs_permission), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            // API 26 and later read the package from the standard extra. Older versions read
            // app_package and app_uid instead.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            startActivity(intent);
        }
        return enabled;
    }

    /**
     * Free users, and users without listener access, are pushed back to unchecked. Only a Pro user
     * with listener access has the new state saved. setChecked(false) calls this listener again
     * with false, which takes the same branch and stops, because the state no longer changes.
     */
    private void onReadMessagesToggled(CompoundButton button, boolean isChecked) {
        if (!AppUtils.isProUser(this)) {
            button.setChecked(false);
            Toast.makeText(this, getString(R.string.miri_not_available_for_free_users), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!OvertureMessageManager.getInstance().isNotificationListenerEnabled(this)) {
            button.setChecked(false);
            OvertureMessageManager.getInstance().requestNotificationAccess(this, false);
        } else {
            AppUtils.saveBoolean(this, "auto_read_messages", isChecked);
        }
    }

    private void openProActivity(View view) {
        startActivity(new Intent(this, ProActivityNew.class));
    }

    private void onOverlayPermissionClicked(View view) {
        // If the permission is already granted, the tap just hides the overlay. Otherwise the
        // first tap opens the system page, and later taps do nothing until its result returns.
        if (!Settings.canDrawOverlays(this)) {
            if (!overlayRequestPending) {
                overlayRequestPending = true;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 20);
                return;
            }
            return;
        }
        findViewById(R.id.overlayOverlay).setVisibility(View.GONE);
        Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
    }

    private void onNotificationSettingsClicked(View view) {
        if (requestNotificationPermission()) {
            findViewById(R.id.notificationOverlay).setVisibility(View.GONE);
        }
    }

    /**
     * The battery overlay is hidden only once notification-listener access is enabled. Until then,
     * each tap asks for that access.
     */
    private void onBatteryClicked(View view) {
        if (!OvertureMessageManager.getInstance().isNotificationListenerEnabled(this)) {
            OvertureMessageManager.getInstance().requestNotificationAccess(this, false);
        } else {
            findViewById(R.id.batteryOverlay).setVisibility(View.GONE);
        }
    }

    private void requestBatteryExemption(View view) {
        // The flag is set before setup so that onStart runs setup again when the user returns from
        // any screen it opens.
        batteryRequestPending = true;
        BluetoothDeviceManager.getInstance().setupBluetooth(this);
    }

    private void onScreenOnToggled(CompoundButton button, boolean isChecked) {
        AppUtils.saveBoolean(this, "screen_on", isChecked);
    }

    private void setupSwitches() {
        Button allowNotification = findViewById(R.id.allowNotification);
        Button batteryExemption = findViewById(R.id.batteryOptimization);
        Button allowOverlay = findViewById(R.id.allowOverlay);
        Button allowBattery = findViewById(R.id.allowBattery);
        SwitchCompat screenOnSwitch = findViewById(R.id.screenOnSwitch);
        // Sets the starting state of the notification overlay. overlayOverlay is hidden in onStart
        // once the permission is held, and batteryOverlay is hidden only by a tap.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            findViewById(R.id.notificationOverlay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.notificationOverlay).setVisibility(View.VISIBLE);
        }
        allowOverlay.setOnClickListener(view -> onOverlayPermissionClicked(view));
        allowNotification.setOnClickListener(view -> onNotificationSettingsClicked(view));
        allowBattery.setOnClickListener(view -> onBatteryClicked(view));
        batteryExemption.setOnClickListener(view -> requestBatteryExemption(view));
        // Keep-screen-on defaults to true when no value has been saved.
        screenOnSwitch.setChecked(AppUtils.getBoolean2(this, "screen_on", true));
        // The listener is attached after setChecked, so loading the stored value does not write it
        // back.
        screenOnSwitch.setOnCheckedChangeListener((button, isChecked) -> onScreenOnToggled(button, isChecked));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20) {
            overlayRequestPending = false;
            if (Settings.canDrawOverlays(this)) {
                findViewById(R.id.overlayOverlay).setVisibility(View.GONE);
            } else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_settings);
        SwitchCompat autoReadSwitch = findViewById(R.id.autoReadSwitch);
        autoReadSwitch.setChecked(AppUtils.getBoolean2(this, "auto_read_messages", false));
        // A stored true is shown as off for non-Pro users, but the stored value itself is left
        // unchanged.
        if (!AppUtils.isProUser(this)) {
            autoReadSwitch.setChecked(false);
        }
        // The listener is attached after the stored, Pro-adjusted value is set, so loading it
        // neither saves nor runs the Pro check.
        autoReadSwitch.setOnCheckedChangeListener((button, isChecked) -> onReadMessagesToggled(button, isChecked));
        View proBottomOverlay = findViewById(R.id.proBottomOverlay);
        if (AppUtils.isProUser(this)) {
            proBottomOverlay.setVisibility(View.GONE);
        } else {
            proBottomOverlay.setVisibility(View.VISIBLE);
            proBottomOverlay.setOnClickListener(view -> openProActivity(view));
        }
        setupSwitches();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 999) {
            // An empty result array, which the system can deliver when a request is interrupted,
            // counts as denied. A grant value of 0 is PERMISSION_GRANTED.
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                batteryRequestPending = false;
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                return;
            }
            // On a grant, setup runs again.
            BluetoothDeviceManager.getInstance().setupBluetooth(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The checks run again on every return to the screen, which is how grants made in system
        // settings clear the overlays.
        if (Settings.canDrawOverlays(this)) {
            findViewById(R.id.overlayOverlay).setVisibility(View.GONE);
        }
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            findViewById(R.id.notificationOverlay).setVisibility(View.GONE);
        }
        if (batteryRequestPending) {
            BluetoothDeviceManager.getInstance().setupBluetooth(this);
        }
        batteryRequestPending = false;
    }
}
