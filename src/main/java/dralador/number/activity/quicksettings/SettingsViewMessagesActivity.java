/*
 * Lets the user turn on the message reader and then leads them through the notification listener
 * and location permissions it relies on. onCreate wires the allow and deny buttons and a shared
 * click handler for the permission rows. Allow stores enableNotificationManger as true and swaps
 * the intro views for the permission rows; Deny stores false and moves on to
 * SettingsAssistantActivity. onStart redraws the rows from the stored flag each time the screen
 * becomes visible, and updateReaderViews is the common step for both paths.
 */
package dralador.number.activity.quicksettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import analytics.Analytics;
import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;

public class SettingsViewMessagesActivity extends AppCompatActivity {

    Activity activity;
    AppUtils helper = new AppUtils();
    View.OnClickListener actionClickListener;
    private AppCompatButton notificationSettingsButton;
    /**
     * Raised only around onStart's call to updateReaderViews, so redrawing the screen from the
     * stored flag is not logged as the user flipping the reader on or off.
     */
    private boolean skipSwitchLog;

    /**
     * Updates the notification and location permission rows when enabled is true, and logs a
     * MessageReaderSwitch event either way. When onStart calls it, no event is logged.
     */
    private void updateReaderViews(boolean enabled, Context context){
        // Each permission's pair of rows is set from the current system state:
        // VoiceCommandHandler's notification listener check first, then AppUtils.hasPermissions
        // for fine location.
        if (enabled) {
            if(!VoiceCommandHandler.isNotificationListenerEnabled(context)){
                findViewById(R.id.permissionNotificationDenied).setVisibility(View.GONE);
            } else {
                findViewById(R.id.permissionNotificationAllow).setVisibility(View.GONE);
                findViewById(R.id.permissionNotificationDenied).setVisibility(View.VISIBLE);
            }

            String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};

            if (!helper.hasPermissions(context, perms)) {
                findViewById(R.id.permissionLocationDenied).setVisibility(View.GONE);
            } else {
                findViewById(R.id.permissionLocationAllow).setVisibility(View.GONE);
                findViewById(R.id.permissionLocationDenied).setVisibility(View.VISIBLE);
            }

            if (!skipSwitchLog) Analytics.logEvent("MessageReaderSwitch","הפעלת מתג הצגת הודעות");
        } else if (!skipSwitchLog) {
            Analytics.logEvent("MessageReaderSwitch","כיבוי מתג הצגת הודעות");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_driving);
        activity = this;
        Button buttonAllow = findViewById(R.id.allow);
        Button buttonDeny = findViewById(R.id.deny);

        LinearLayout messageReaderLayout = findViewById(R.id.messageReaderLayout);
        LinearLayout permissionLayout = findViewById(R.id.setupPermissions);
        LinearLayout denyWrap = findViewById(R.id.denyWrap);

        notificationSettingsButton = findViewById(R.id.notificationSettingsButton);
        notificationSettingsButton.setOnClickListener(view -> startActivity(new Intent(activity, SettingsAssistantActivity.class)));

        buttonAllow.setOnClickListener(view -> {
            // onStart reads this same key with a false default, so this choice decides whether
            // later visits redraw the permission rows. skipSwitchLog is false here, so the call
            // below also logs the switch-on event.
            AppUtils.saveBoolean(activity, "enableNotificationManger", true);

            updateReaderViews(true, activity);

            // Hides the intro and its deny option and shows the permission rows plus the button
            // that goes on to SettingsAssistantActivity.
            denyWrap.setVisibility(View.GONE);
            messageReaderLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
            notificationSettingsButton.setVisibility(View.VISIBLE);

        });

        buttonDeny.setOnClickListener(view -> {
            AppUtils.saveBoolean(activity, "enableNotificationManger", false);

            startActivity(new Intent(activity, SettingsAssistantActivity.class));
        });

        actionClickListener = view -> {
            switch (view.getId()) {
                case R.id.allowNotificationManager:
                case R.id.notificationPermissionRow:
                    helper.showToast(getApplicationContext(), getResources().getString(R.string.permissionNotificationToast), "#F44336", 4000);

                    // The 3000 ms delay leaves the 4000 ms toast in view for three seconds before
                    // the system notification listener settings open over it. The Handler takes
                    // the looper of the UI thread that runs click listeners.
                    new Handler().postDelayed(() -> startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")), 3000L);

                    break;

                case R.id.allowLocation:
                case R.id.locationPermissionRow:
                    // The boolean result is not read here, so the rows are not redrawn at this
                    // point; onStart redraws them when the screen is shown again.
                    AppUtils appUtils = new AppUtils();
                    appUtils.checkLocationPermission(activity);
                    break;
            }
        };

        findViewById(R.id.allowLocation).setOnClickListener(actionClickListener);
        findViewById(R.id.allowNotificationManager).setOnClickListener(actionClickListener);

    }

    @Override
    protected void onStart() {
        super.onStart();

        boolean isNotificationReaderOnCache = AppUtils.getBoolean2(this,"enableNotificationManger", false);

        // The flag is lowered right after the call, so later button taps still log their events.
        // With a false stored value no rows change and nothing is logged.
        skipSwitchLog = true;
        updateReaderViews(isNotificationReaderOnCache, this);
        skipSwitchLog = false;
    }

}
