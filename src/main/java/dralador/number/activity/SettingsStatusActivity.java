/*
 * Shows one row for each missing permission or system setting the app needs, lets the user open
 * the matching request or settings screen from that row, and shows the continue area only once
 * every checked item is granted. onResume hides every row through hideGrantedViews, then
 * refreshPermissionState re-shows each row that is still missing, binds it to
 * permissionClickListener and records the outcome in missingPermissions. The shared listener,
 * built in onCreate, dispatches on the clicked view's id to runtime permission requests (codes 1,
 * 2 and 9), to delayed settings screens or to a dialog. onRequestPermissionsResult hides rows as
 * codes 1 and 2 come back granted. The continue button checks its own, narrower permission list
 * before it saves intro state and moves on to the headset commands screen.
 */
package dralador.number.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import dralador.dialog.AppDialogs;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.VoiceCommandHandler;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.ServerApi;

public class SettingsStatusActivity extends androidx.appcompat.app.AppCompatActivity {
    private AppCompatButton continueButton;
    /**
     * Shared click handler for every request row. It is assigned in onCreate, which runs before
     * the first onResume, so the rows that refreshPermissionState shows always get a non-null
     * listener.
     */
    View.OnClickListener permissionClickListener;
    /**
     * Set to this in onCreate, so anonymous listeners can pass the activity itself, not the
     * listener, where a Context or Activity is expected.
     */
    Activity hostActivity;
    /**
     * True on the first run of a new app version, as set in onCreate. While it is true, the
     * battery-optimization row stays hidden and refreshPermissionState skips that check.
     */
    boolean isRestricted = false;

    /**
     * Reset to false at the start of every refreshPermissionState. onResume reads it to decide
     * whether the continue area is shown.
     */
    private boolean missingPermissions = false;
    AppUtils utils = new AppUtils();

    /**
     * Hides all seven request rows unconditionally. This only gives the right result as the first
     * step of onResume, because refreshPermissionState then re-shows each row that is still
     * missing. If an exception is thrown, it is printed and the rows after the failing one keep
     * their current visibility.
     */
    private void hideGrantedViews() {

        try {

            findViewById(R.id.call_request).setVisibility(View.GONE);
            findViewById(R.id.read_notification_request).setVisibility(View.GONE);

            findViewById(R.id.battery_optimization_request).setVisibility(View.GONE);
            findViewById(R.id.location_request).setVisibility(View.GONE);

            findViewById(R.id.overlay_request).setVisibility(View.GONE);
            findViewById(R.id.read_audio_request).setVisibility(View.GONE);
            findViewById(R.id.bluetooth_connect_request).setVisibility(View.GONE);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows the vendor autostart section only when either the manufacturer or the brand string
     * matches, ignoring case. On other devices the section's visibility is left untouched.
     */
    private void setupXiaomiSection() {

        try {

            boolean isXiaomi = Build.MANUFACTURER.equalsIgnoreCase("xiaomi") ||
                    Build.BRAND.equalsIgnoreCase("xiaomi");

            if (isXiaomi) {

                findViewById(R.id.xiaomi_title).setVisibility(View.VISIBLE);
                findViewById(R.id.xiaomi_section).setVisibility(View.VISIBLE);

                LinearLayout XiaomiAutostart = findViewById(R.id.xiaomi_layout);

                XiaomiAutostart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        utils.openXiaomiAutostart(hostActivity);
                    }
                });
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Rebuilds missingPermissions from scratch: each failed check sets it to true and shows that
     * row with the shared listener. Except for the bluetooth row, granted rows are not hidden
     * here, so this relies on hideGrantedViews having run first. For example, on API 30 with only
     * location denied, the location row is shown, the bluetooth row is hidden because the SDK is
     * below S, and missingPermissions ends up true.
     */
    private void refreshPermissionState() {

        missingPermissions = false;

        // The call row needs all five of these permissions, SEND_SMS included. The code-1 result
        // handler, by contrast, looks only at the first four results.
        boolean hasCallPermissions = utils.hasPermissions(
                this, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE

        );

        if (!hasCallPermissions) {
            missingPermissions = true;
            showPermissionButton(R.id.call_request);
        }

        if (!utils.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            missingPermissions = true;
            showPermissionButton(R.id.location_request);
        }

        // Checked only from Android 10 (Q) up and outside the restricted first run, the same
        // conditions under which onCreate hides the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isRestricted && AppUtils.isBatteryOptimizationEnabled(this)) {

            missingPermissions = true;
            showPermissionButton(R.id.battery_optimization_request);
        }

        if (!VoiceCommandHandler.isNotificationListenerEnabled(this)) {

            missingPermissions = true;
            showPermissionButton(R.id.read_notification_request);
        }

        // Overlay access is a special setting, not a runtime permission, so it is read through
        // Settings.canDrawOverlays.
        if (!Settings.canDrawOverlays(this.getApplicationContext())) {

            missingPermissions = true;
            showPermissionButton(R.id.overlay_request);
        }

        if (!utils.hasPermissions(this, android.Manifest.permission.RECORD_AUDIO)) {

            missingPermissions = true;
            showPermissionButton(R.id.read_audio_request);
        }

        // BLUETOOTH_CONNECT exists only from Android 12 (S), so below that the row is always
        // hidden and never counts as missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

            findViewById(R.id.bluetooth_connect_request).setVisibility(View.GONE);

        } else {

            boolean hasBluetoothService = utils.hasPermissions(hostActivity, Manifest.permission.BLUETOOTH_CONNECT);

            if (!hasBluetoothService) {

                missingPermissions = true;

                showPermissionButton(R.id.bluetooth_connect_request);

            } else findViewById(R.id.bluetooth_connect_request).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the row visible and binds permissionClickListener to it. An exception, such as one
     * from a missing view, is printed and ignored.
     */
    private void showPermissionButton(int buttonId) {

        try {

            findViewById(buttonId).setVisibility(View.VISIBLE);

            findViewById(buttonId).setOnClickListener(permissionClickListener);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Decides whether the continue button may proceed: the four call-related permissions, plus
     * BLUETOOTH_CONNECT on Android 12 and above. For example, on API 31 all five must be granted,
     * while on API 29 the bluetooth permission is not checked. Location, audio, SMS and the
     * special settings that refreshPermissionState checks are not part of this list.
     */
    public boolean hasRequiredPermissions(Context context) {

        String[] requiredPermissions = new String[]{
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            requiredPermissions = new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_CONNECT,
            };
        }

        return utils.hasPermissions(context, requiredPermissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever locale it applies is in place when the layout is
        // inflated.
        LocaleHelper.applyLocale(AppUtils.getDefaultLanguage(this), this);

        setContentView(R.layout.activity_settings_status);

        hostActivity = this;

        setupXiaomiSection();

        isRestricted = AppUtils.isFirstRunOfNewVersion(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || isRestricted) {

            findViewById(R.id.battery_optimization_request).setVisibility(View.GONE);
        }

        continueButton = findViewById(R.id.continueButton);

        continueButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {

                            boolean hasPermissions = hasRequiredPermissions(hostActivity);

                            boolean pass = hasPermissions;

                            // When any permission from hasRequiredPermissions is missing, shows a
                            // four-second toast and returns; nothing is saved and the user stays
                            // on this screen.
                            if (!pass) {
                                utils.showToast(getApplicationContext(), getResources().getString(R.string.missing_permissions), "#F44336", 4000);

                                return;
                            }

                            // Registration and the pass_intro flag are both written before the
                            // next screen starts. Any exception in this sequence is printed, and
                            // the user stays on this screen.
                            new ServerApi().saveNewUser(getApplicationContext());

                            AppUtils.saveBoolean(getApplicationContext(), "pass_intro", true);

                            Intent intent = new Intent(hostActivity, HeadsetCommandsActivity.class);
                            // Starts the next screen with NEW_TASK and CLEAR_TOP, and finish()
                            // then removes this screen from the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(intent);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

        // One handler serves all request rows. Each case pairs a primary row id with its second
        // variant, so both trigger the same request.
        permissionClickListener = new View.OnClickListener() {

            // Opens the system overlay permission screen for this package through a package: URI.
            // The new state is picked up by the refresh in onResume when the user returns.
            private void showOverlayPermissionSettings() {

                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getApplication().getPackageName()));

                startActivityForResult(intent, 1);
            }

            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.call_request:
                    case R.id.add_request:

                        // Request code 1 asks for five permissions. onRequestPermissionsResult
                        // reads grantResults[0..3] for this code, so the order of the first four
                        // must stay in step with it.
                        androidx.core.app.ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS},
                                1);
                        break;

                    case R.id.bluetooth_connect_request:
                    case R.id.read_bluetooth_request:

                        // Request code 2 is the one onRequestPermissionsResult maps back to the
                        // bluetooth row.
                        androidx.core.app.ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                                2);
                        break;

                    case R.id.location_request:
                    case R.id.location_request_2:

                        // The request is issued by AppUtils; its outcome shows up on this screen
                        // through the next refresh in onResume.
                        utils.requestLocationPermission(hostActivity);
                        break;

                    case R.id.overlay_request:
                    case R.id.overlay_request_2:

                        utils.showToast(getApplicationContext(), getResources().getString(R.string.grant_appearOnTop_permission), "#F44336", 4000);

                        // The settings screen opens 2000 ms after the toast, posted through a new
                        // Handler on the current (main) thread.
                        new Handler().postDelayed(() -> showOverlayPermissionSettings(), 2000);
                        break;

                    case R.id.read_notification_request:
                    case R.id.read_notification_request_2:

                        utils.showToast(getApplicationContext(), getResources().getString(R.string.grant_notification_reading_permission), "#F44336", 4000);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                            }
                        }, 2000);
                        break;

                    case R.id.battery_optimization_request:
                    case R.id.battery_optimization_request_2:

                        // Asks the system to exempt this package from battery optimization,
                        // identified by its package: URI.
                        Intent intent = new Intent();

                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

                        intent.setData(Uri.parse("package:" + getApplication().getPackageName()));

                        startActivity(intent);

                        // Even with a zero delay the refresh is posted to the looper, so it runs
                        // after this click handler returns, not when the user answers the system
                        // prompt. onResume refreshes again when the activity comes back to the
                        // front.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                refreshPermissionState();
                            }
                        }, 0);

                        break;

                    case R.id.read_audio_request:
                    case R.id.read_audio_request_2:

                        androidx.core.app.ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.RECORD_AUDIO},
                                9);
                        break;

                    case R.id.accessibilityService_request:

                        new AppDialogs().showAccessibilityDialog(hostActivity);
                        break;
                }
            }
        };

        // The second-variant rows and the accessibility row are bound here once, whatever the
        // permission state. Primary rows are bound only when refreshPermissionState shows them.
        findViewById(R.id.add_request).setOnClickListener(permissionClickListener);
        findViewById(R.id.battery_optimization_request_2).setOnClickListener(permissionClickListener);
        findViewById(R.id.read_notification_request_2).setOnClickListener(permissionClickListener);
        findViewById(R.id.location_request_2).setOnClickListener(permissionClickListener);
        findViewById(R.id.overlay_request_2).setOnClickListener(permissionClickListener);
        findViewById(R.id.accessibilityService_request).setOnClickListener(permissionClickListener);
        findViewById(R.id.read_audio_request_2).setOnClickListener(permissionClickListener);
        findViewById(R.id.read_bluetooth_request).setOnClickListener(permissionClickListener);


    }

    /**
     * Only codes 1 and 2 hide a row right away; any other code, including 9 for audio, is left to
     * the refresh in onResume. An empty grantResults array, as when the request is interrupted,
     * changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 expects the first four results in the order they were requested. A row is hidden
        // only when those four are granted.
        if (requestCode == 1 && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[3] == PackageManager.PERMISSION_GRANTED)

                findViewById(R.id.call_request).setVisibility(View.GONE);
        }

        if (requestCode == 2 && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)

                findViewById(R.id.bluetooth_connect_request).setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. Hiding every row and then refreshing leaves visible just the rows that
     * refreshPermissionState reports as missing, and missingPermissions is only valid after that
     * refresh.
     */
    @Override
    protected void onResume() {

        super.onResume();

        hideGrantedViews();

        refreshPermissionState();

        if (!missingPermissions)

            findViewById(R.id.continue_layout).setVisibility(View.VISIBLE);

        else findViewById(R.id.continue_layout).setVisibility(View.GONE);
    }
}
