/*
 * Shows a dialog-style prompt offering the message reader. Yes needs notification-listener access.
 * If access is missing, Yes opens the system settings, flags returnedFromSettings, and shows a
 * toast and a spoken prompt, and onResume finishes the enablement once the user comes back with
 * access granted. With access in place, Yes and the resumed path both require location permission,
 * then save enableNotificationManger and isMsgReaderDisplayed as true, start overlay location
 * tracking if the floating head is showing, and close. No saves enableNotificationManger as false
 * and isMsgReaderDisplayed as true, then closes.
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

import dralador.number.service.FloatingHead;
import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import analytics.Analytics;
import overlay2.NotificationOverlay;

public class MsgReaderDialogActivity extends AppCompatActivity {
    /**
     * Set only by the Yes path that opens settings. It is never cleared, so each later resume
     * re-checks until the dialog finishes.
     */
    boolean returnedFromSettings;
    /**
     * Holds this activity for the anonymous listeners, where "this" would mean the listener.
     * checkLocationPermission is passed this reference.
     */
    Activity dialogActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String currentLang = AppUtils.getDefaultLanguage(this);

        LocaleHelper.setLanguage(currentLang, this);
        setContentView(R.layout.activity_msg_reader_dialog);
        dialogActivity = this;
        // Widens the window to full width while keeping its height to the content, so it displays
        // as a dialog-sized strip.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button yes = findViewById(R.id.btnYes);
        Button no = findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Analytics.logEvent("MessageReaderDialogButton", "אני מעוניין לנסות");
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
                } else {

                    AppUtils appUtils = new AppUtils();
                    // When location permission is not granted, nothing is saved and the dialog
                    // stays open for another tap.
                    if (!appUtils.checkLocationPermission(dialogActivity)) {

                        return;
                    }

                    AppUtils.saveBoolean(getApplicationContext(), "enableNotificationManger", true);
                    AppUtils.saveBoolean(getApplicationContext(), "isMsgReaderDisplayed", true);
                    if (FloatingHead.isHeadShowing()) {
                        NotificationOverlay bo = new NotificationOverlay();
                        bo.startLocationTracking(getApplicationContext());
                    }
                    finish();

                }

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.saveBoolean(getApplicationContext(), "enableNotificationManger", false);
                // isMsgReaderDisplayed is saved as true on both No and Yes.
                AppUtils.saveBoolean(getApplicationContext(), "isMsgReaderDisplayed", true);
                Analytics.logEvent("MessageReaderDialogButton", "אני לא מעוניין");
                finish();
            }
        });
        Analytics.logEvent("MessageReaderDialog", "פתיחת דיאלוג מסך הודעות");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            if (VoiceCommandHandler.isNotificationListenerEnabled(getApplicationContext())) {

                AppUtils appUtils = new AppUtils();
                // A false result returns with the flag still set, so the next resume runs this
                // check again.
                if (!appUtils.checkLocationPermission(dialogActivity)) {

                    return;
                }


                AppUtils.saveBoolean(getApplicationContext(), "enableNotificationManger", true);
                AppUtils.saveBoolean(getApplicationContext(), "isMsgReaderDisplayed", true);
                // Location tracking for the overlay starts only while drive mode's floating head
                // shows.
                if (FloatingHead.isHeadShowing()) {
                    NotificationOverlay bo = new NotificationOverlay();
                    bo.startLocationTracking(getApplicationContext());
                }

                AppUtils appUtils1 = new AppUtils();
                appUtils1.showToast(getApplicationContext(), getResources().getString(R.string.active), "#F44336", 4000);
                finish();

            }
        }
    }

}
