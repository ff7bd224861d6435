/*
 * Shows a dialog-style request for notification-listener access for the message viewer. Yes, while
 * access is missing, opens the system settings, flags returnedFromSettings, shows a toast and
 * plays a spoken prompt. On return, onResume checks the access again. If it is now granted,
 * onResume clears isShowViewerPermission, starts the notification service and location tracking
 * when the floating head is showing, toasts and finishes. No also clears isShowViewerPermission
 * and closes the dialog.
 */
package dralador.number.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.service.FloatingHead;
import analytics.Analytics;
import overlay2.NotificationOverlay;

public class MsgViewerPermissionDialogActivity extends AppCompatActivity {
    /**
     * Set only when Yes sends the user to settings, and never cleared. Every later resume
     * re-checks access until the dialog finishes.
     */
    boolean returnedFromSettings;
    Activity dialogActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String currentLang = AppUtils.getDefaultLanguage(this);
        LocaleHelper.setLanguage(currentLang, this);
        setContentView(R.layout.activity_msg_viewer_permission_dialog);
        dialogActivity = this;
        // Uses a full-width, content-height window, so the activity appears as a dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button yes = findViewById(R.id.buttonYes);
        Button no = findViewById(R.id.buttonNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent("Message_Viewer", getResources().getString(R.string.yesS)+"_Viewer");
                if (!VoiceCommandHandler.isNotificationListenerEnabled(getApplicationContext())) {
                    returnedFromSettings = true;
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    AppUtils appUtils = new AppUtils();
                    appUtils.showToast(getApplicationContext(), getResources().getString(R.string.sms_permission_disabled), "#F44336", 4000);

                    SpeechPlayer.playPrompt(
                            "read_notification_permission",
                            null,
                            getApplicationContext(),
                            new SpeechPlayer.ResultCallback() {
                                @Override
                                public void onFinished(int exitStatus) {
                                }
                            }
                    );
                }



            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowViewerPermission flag is set to false both here and after access is
                // granted in onResume.
                AppUtils.saveBoolean(getApplicationContext(), "isShowViewerPermission", false);
                Analytics.logEvent("Message_Viewer", getResources().getString(R.string.notS)+"_Viewer");
                finish();
            }
        });
        Analytics.logEvent("Message_Viewer", "Message_Viewer_Dialog");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            // A resume without granted access does nothing and leaves the dialog open.
            if (VoiceCommandHandler.isNotificationListenerEnabled(getApplicationContext())) {
                AppUtils.saveBoolean(getApplicationContext(), "isShowViewerPermission", false);
                if (FloatingHead.isHeadShowing()) {

                    // The notification service and location tracking both start only while drive
                    // mode's floating head shows.
                    new FloatingHead().ensureNotificationService(getApplicationContext());

                    new NotificationOverlay().startLocationTracking(getApplicationContext());

                }
                AppUtils appUtils1 = new AppUtils();
                appUtils1.showToast(getApplicationContext(), getResources().getString(R.string.active), "#F44336", 4000);
                finish();

            }
        }
    }

}
