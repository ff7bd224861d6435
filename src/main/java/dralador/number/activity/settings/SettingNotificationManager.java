/*
 * Shows the message reader settings: a master switch, one switch per message source and a choice
 * of three text sizes, each kept in SharedPreferences. onCreate passes every switch through
 * setupSwitch, which loads its stored value, applies the Pro-only limits and installs a listener
 * that saves changes. The master switch's listener also checks the notification listener and
 * location permissions, and turns itself back off when either is missing. The msgAdditionTxt view
 * is dimmed to 0.4 alpha while the master switch is off and shown at full alpha when it is on.
 */
package dralador.number.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import analytics.Analytics;
import ui.InsetsHelper;
import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.activity.MsgReaderDialogActivity;

public class SettingNotificationManager extends AppCompatActivity {
    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notification_manager_layout);
        activity = this;
        InsetsHelper.applyPadding(findViewById(R.id.textView3));

        SwitchCompat enable_notification_manager = findViewById(R.id.enable_notification_manager);
        setupSwitch(enable_notification_manager, false, "enableNotificationManger",SettingNotificationManager.this);

        setupSwitch(findViewById(R.id.from_whatsapp), true, "from_whatsapp",SettingNotificationManager.this);
        setupSwitch(findViewById(R.id.from_whatsapp_group), true, "from_whatsapp_group",SettingNotificationManager.this);
        setupSwitch(findViewById(R.id.from_gmail), true, "from_gmail",SettingNotificationManager.this);
        setupSwitch(findViewById(R.id.from_sms), true, "from_sms",SettingNotificationManager.this);
        setupSwitch(findViewById(R.id.from_all), true, "from_all",SettingNotificationManager.this);
        setupSwitch(findViewById(R.id.from_wa_business), true, "from_wa_business",SettingNotificationManager.this);

        LinearLayout tut = findViewById(R.id.msgReaderDialog);
        tut.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), MsgReaderDialogActivity.class)));

        // Runs after setupSwitch has loaded the stored value, so the first dimming matches the
        // saved state; later changes are handled by the switch listener.
        if(enable_notification_manager.isChecked())
          findViewById(R.id.msgAdditionTxt).setAlpha(1f);
        else
            findViewById(R.id.msgAdditionTxt).setAlpha(0.4f);

        TextView heb = findViewById(R.id.heb);
        String lang = AppUtils.getDefaultLanguage(this);
        if(lang.equals("ru"))
            heb.setVisibility(View.GONE);

    }

    /**
     * Each key is read from and written to a SharedPreferences file with the same name as the key,
     * so every switch has its own file. defaultStatus applies only until that switch is first
     * saved.
     */
    private void setupSwitch(SwitchCompat switchCompat, boolean defaultStatus, String prefKey, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);

        switchCompat.setChecked(preferences.getBoolean(prefKey, defaultStatus));

        // For a non-Pro user, from_all, from_gmail and from_wa_business are shown off whatever is
        // stored. This runs before the listener is set, so it neither saves false nor shows the
        // Pro toast.
        if ((prefKey.equals("from_all") || prefKey.equals("from_gmail") || prefKey.equals("from_wa_business")) && !AppUtils.isProUser(context))
            switchCompat.setChecked(false);

        switchCompat.setOnCheckedChangeListener((compoundButton, enabled) -> {
            if (prefKey.equals("enableNotificationManger")) {
                // Any change of the master switch, on or off, sets isMsgReaderDisplayed to true.
                AppUtils.saveBoolean(context, "isMsgReaderDisplayed", true);
                findViewById(R.id.msgAdditionTxt).setAlpha(1f);
                if (enabled) {
                    Analytics.logEvent("MessageReaderSwitch", "הפעלת מתג הצגת הודעות");
                    if (!VoiceCommandHandler.isNotificationListenerEnabled(context)) {
                        context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        AppUtils helper = new AppUtils();
                        helper.showToast(context, context.getResources().getString(R.string.permissionNotificationToast), "#F44336", 4000);
                        SpeechPlayer.playPrompt("read_notification_permission",null, context, new SpeechPlayer.ResultCallback() {
                            @Override
                            public void onFinished(int result) {
                            }
                        });
                        // Unchecking re-enters this listener with enabled false, which logs the
                        // switch-off event, dims the text and stores false. The return then stops
                        // this outer call from storing true, so without notification access the
                        // switch flips back and the saved value stays false.
                        switchCompat.setChecked(false);
                        findViewById(R.id.msgAdditionTxt).setAlpha(0.4f);
                        return;
                    }

                    AppUtils appUtils = new AppUtils();
                    // A false result from checkLocationPermission reverts the switch in the same
                    // way, through a nested call that stores false.
                    if (!appUtils.checkLocationPermission(activity)) {
                        switchCompat.setChecked(false);
                        return;
                    }

                } else {
                    Analytics.logEvent("MessageReaderSwitch", "כיבוי מתג הצגת הודעות");
                    findViewById(R.id.msgAdditionTxt).setAlpha(0.4f);
                }

            }

            if ((prefKey.equals("from_all") || prefKey.equals("from_gmail") || prefKey.equals("from_wa_business")) && !AppUtils.isProUser(context)) {
                // The nested call caused by setChecked(false) below arrives with enabled false and
                // returns here, so a locked switch never writes to its preference.
                if (!enabled) return;
                switchCompat.setChecked(false);
                AppUtils appUtils = new AppUtils();
                appUtils.showToast(context, context.getResources().getString(R.string.OnlyInVersion), "#F44336", 4000);
                // Nothing is stored: the option stays as it was until the user is Pro.
                return;
            }

                // Reached for every other key, and for the master switch once both permission
                // checks pass; apply writes the value to disk asynchronously.
                SharedPreferences localPreferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor localEditor = localPreferences.edit();

                localEditor.putBoolean(prefKey, enabled);
                localEditor.apply();
        });

        // Every setupSwitch call runs this again, so the seven calls in onCreate set the radios
        // and their listeners seven times, each run leaving the same state.
        setupTextSizeRadios(SettingNotificationManager.this);
    }

    private void setupTextSizeRadios(Context context){
        try {
            AppCompatRadioButton small = findViewById(R.id.small_text_portrait);
            AppCompatRadioButton regular = findViewById(R.id.regular_text_portrait);
            AppCompatRadioButton big = findViewById(R.id.big_text_portrait);

            // A missing value counts as medium. Any stored value other than small or medium,
            // including the large written by the third radio, checks the big radio.
            String currnetTextSize = AppUtils.getString2(context, "TextSize", "medium");

            if (currnetTextSize.equals("small")) {
                small.setChecked(true);
                regular.setChecked(false);
                big.setChecked(false);
            } else if (currnetTextSize.equals("medium")) {
                small.setChecked(false);
                regular.setChecked(true);
                big.setChecked(false);
            } else {
                small.setChecked(false);
                regular.setChecked(false);
                big.setChecked(true);
            }

            // Each click stores its size and sets all three radios explicitly, so exactly one of
            // them stays checked.
            small.setOnClickListener(view -> {
                AppUtils.saveString(context, "TextSize", "small");
                small.setChecked(true);
                regular.setChecked(false);
                big.setChecked(false);
            });

            regular.setOnClickListener(view -> {
                AppUtils.saveString(context, "TextSize", "medium");
                small.setChecked(false);
                regular.setChecked(true);
                big.setChecked(false);
            });

            big.setOnClickListener(view -> {
                AppUtils.saveString(context, "TextSize", "large");
                small.setChecked(false);
                regular.setChecked(false);
                big.setChecked(true);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
