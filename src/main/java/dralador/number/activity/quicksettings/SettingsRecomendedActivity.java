/*
 * Shows one row per recommended permission or setting that is still missing, each row opening the
 * place where it can be granted. A Done button ends quick settings and starts
 * HeadsetCommandsActivity in a cleared task. onStart hides every row and reruns checkPermissions,
 * so coming back from a system screen refreshes the list. checkPermissions sorts items into
 * required ones (audio, overlay, battery optimization) and optional ones (notification listener,
 * usage access below Android 10, accessibility service), and records whether each group has gaps.
 * showRow both reveals a row and attaches its click handler.
 */
package dralador.number.activity.quicksettings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import analytics.Analytics;
import dralador.dialog.AppDialogs;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.VoiceCommandHandler;
import dralador.number.WhatsappAccessibilityService;

public class SettingsRecomendedActivity extends AppCompatActivity {
    private AppCompatButton doneButton;
    Activity activity;
    AppUtils utils = new AppUtils();
    /**
     * Set by checkPermissions when a required item is missing; onStart shows the
     * missingPermissions view only while this is false.
     */
    private boolean hasMissingPermissions = false;
    /**
     * Same as above for the optional group and the missingOptionalPermissions view.
     */
    private boolean hasMissingOptional = false;

    private void hideAllRows() {
        findViewById(R.id.audioPermitionsRow).setVisibility(View.GONE);
        findViewById(R.id.drawAppPermitionsRow).setVisibility(View.GONE);
        findViewById(R.id.notificationListenerRow).setVisibility(View.GONE);
        findViewById(R.id.basicLevelBatterySaverRow).setVisibility(View.GONE);
        findViewById(R.id.higherLevelBatterySaverRow).setVisibility(View.GONE);
        findViewById(R.id.accessibilityRow).setVisibility(View.GONE);
    }

    private void checkPermissions() {
        // Reset first because checkPermissions runs on every onStart and only ever sets these
        // flags to true.
        hasMissingPermissions = false;
        hasMissingOptional = false;

        if (!utils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            hasMissingPermissions = true;
            showRow(R.id.audioPermitionsRow);
        }

        if (!AppUtils.canDrawOverlays(this)) {
            hasMissingPermissions = true;
            showRow(R.id.drawAppPermitionsRow);
        }

        if (AppUtils.isBatteryOptimizationEnabled(this)) {
            hasMissingPermissions = true;
            showRow(R.id.basicLevelBatterySaverRow);
        }

        if (!VoiceCommandHandler.isNotificationListenerEnabled(this)) {
            hasMissingOptional = true;
            showRow(R.id.notificationListenerRow);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Any nonzero usage-access mode counts as not granted.
            if (AppUtils.getUsageAccessMode(this) != 0) {
                hasMissingOptional = true;
                showRow(R.id.higherLevelBatterySaverRow);
            }
        }

        if (!AppUtils.isAccessibilityServiceEnabled(this, WhatsappAccessibilityService.class)) {
            hasMissingOptional = true;
            showRow(R.id.accessibilityRow);
        }
    }

    /**
     * Rows become visible only here, and each call attaches a listener that picks its action from
     * the clicked view's id.
     */
    private void showRow(int id) {
        try {
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.audioPermitionsRow:
                            // Request code 1; onRequestPermissionsResult hides the audio row on
                            // any granted first result, whatever the code.
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                            break;
                        case R.id.drawAppPermitionsRow:
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getApplication().getPackageName()));
                            startActivity(intent);
                            utils.showToast(getApplicationContext(), getResources().getString(R.string.grantOverlayPermission),
                                    "#F44336", 4000);
                            break;
                        case R.id.notificationListenerRow:
                            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                            utils.showToast(getApplicationContext(), getResources().getString(R.string.grantPermissions),
                                    "#F44336", 4000);
                            break;
                        case R.id.higherLevelBatterySaverRow:
                            // The usage access screen is started with FLAG_ACTIVITY_NEW_TASK.
                            Intent intent1 = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            utils.showToast(getApplicationContext(), getResources().getString(R.string.grantPermissions),
                                    "#f50057", 4000);
                            // After 7000 ms the battery-optimization row is hidden and shown again
                            // only if optimization is still enabled.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.basicLevelBatterySaverRow).setVisibility(View.GONE);
                                    if (AppUtils.isBatteryOptimizationEnabled(getApplicationContext())) {
                                        showRow(R.id.basicLevelBatterySaverRow);
                                    }
                                }
                            }, 7000);
                            break;
                        case R.id.basicLevelBatterySaverRow:
                            Intent intent2 = new Intent();
                            intent2.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent2.setData(Uri.parse("package:" + getApplication().getPackageName()));
                            startActivity(intent2);
                            break;
                        case R.id.accessibilityRow:
                            new AppDialogs().showAccessibilityDialog(activity);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_recomended);
        activity = this;

        doneButton = (AppCompatButton) findViewById(R.id.doneBtn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.showToast(getApplicationContext(), getResources().getString(R.string.quicksettings_completed),
                        "#F44336", 4000);
                Analytics.logEvent("quick_settings", "quick_settings_ended");
                // finishAffinity closes the quick-settings activities in this task before
                // HeadsetCommandsActivity is started with NEW_TASK and CLEAR_TOP.
                finishAffinity();
                Intent intent = new Intent(getApplicationContext(), HeadsetCommandsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Counts how many times this screen has been created; for example, a stored 2 becomes 3.
        int shown = AppUtils.getInt2(this, "totalImportantSettingsShown", 0);
        AppUtils.saveInt (this, "totalImportantSettingsShown", shown+1);

        // On Android 10 and later the usage-access row stays hidden, and checkPermissions skips
        // that check there too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            findViewById(R.id.higherLevelBatterySaverRow).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.audioPermitionsRow).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideAllRows();
        checkPermissions();

        // missingPermissions is made visible when no required item is missing and hidden
        // otherwise; the optional view below follows the same rule.
        if (!hasMissingPermissions) {
            findViewById(R.id.missingPermissions).setVisibility(View.VISIBLE);
        } else findViewById(R.id.missingPermissions).setVisibility(View.GONE);

        if (!hasMissingOptional) {
            findViewById(R.id.missingOptionalPermissions).setVisibility(View.VISIBLE);
        } else findViewById(R.id.missingOptionalPermissions).setVisibility(View.GONE);
    }
}
