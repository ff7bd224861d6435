/*
 * Builds the drive-mode settings screen. onCreate applies the stored language, inflates the layout
 * and calls setupSettings, which wires the preference switches, the vendor power-management
 * shortcuts, the battery and permission prompts, and three hand-managed radio groups for read
 * mode, navigation app and music source. Each control reads its current value when it is set up
 * and writes back through AppUtils when the user changes it. The floating head views are removed
 * while this screen is resumed and restored in onStop, so the two lifecycle callbacks work as a
 * pair.
 */
package dralador.number.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import analytics.Analytics;
import dralador.dialog.AppDialogs;
import dralador.number.AppUtils;
import dralador.number.VoiceCommandHandler;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.WhatsappAccessibilityService;
import dralador.number.service.FloatingHead;
import navigation.NavigationAppPrefs;

public class MinimizeSettingsActivity extends AppCompatActivity {

    /**
     * Sets the switch from a preference file and key that are both named prefName, falling back to
     * defValue, then saves every user change through AppUtils.saveBoolean. Turning a switch on can
     * be refused by the gates below. Turning a switch off always passes straight to the save.
     */
    private void bindSwitch(final SwitchCompat switchCompat, final boolean defValue,final String prefName, final Activity activity) {
        boolean val = getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(prefName, defValue);
        switchCompat.setChecked(val);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Message display needs notification-listener access and then location permission.
                // If either is missing, the switch is set back to off and the listener returns
                // before saving, so the stored value is left as it was.
                if (prefName.equals("enableNotificationManger") && isChecked) {
                    Analytics.logEvent("MessageReaderSwitch", "הפעלת מתג הצגת הודעות");
                    if (!VoiceCommandHandler.isNotificationListenerEnabled(activity)) {
                        // Opens the system notification-listener settings for the user. The switch
                        // stays off, so the user has to toggle it again after granting access.
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                        AppUtils appUtils = new AppUtils();
                        appUtils.showToast(activity, getResources().getString(R.string.sms_permission_disabled), "#F44336", 4000);
                        switchCompat.setChecked(false);
                        return;
                    } else {
                        AppUtils appUtils = new AppUtils();

                        // This check is reached only after listener access is confirmed. A false
                        // result reverts the switch without saving anything.
                        if(!appUtils.checkLocationPermission(activity))
                        {
                            switchCompat.setChecked(false);
                            return;
                        }
                    }

                }

                // Parking needs fine location. When it is missing, checkLocationPermission is
                // handed the activity and the switch is reverted, so the user must toggle again
                // once permission is granted.
                if(prefName.equals("parkingActivated2") && isChecked)
                {
                    String[] permissionsToCheck = new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    AppUtils appUtils = new AppUtils();
                    if (!appUtils.hasPermissions(activity, permissionsToCheck)) {
                        appUtils.checkLocationPermission(activity);
                        switchCompat.setChecked(false);
                        return;
                    }
                }
                // This point is reached when turning a switch off, or when turning one on has
                // passed the relevant gate. Analytics below records only activations.
                AppUtils.saveBoolean(activity, prefName, isChecked);

                if (isChecked) {
                    Analytics.logEvent("Switch", prefName);
                }
            }
        });
    }

    /**
     * Shows a device-specific shortcut only on matching hardware. Either Build.MANUFACTURER or
     * Build.BRAND is compared, without regard to case. Xiaomi gets the permission-editor row plus
     * an instruction toast, Honor gets the protected-apps row, and other devices keep the layout's
     * default visibility. Exceptions are printed and swallowed, so setupSettings carries on with
     * the rest of the screen.
     */
    private void setupVendorSettings(final Activity activity) {

        try {

            final AppUtils appUtils = new AppUtils();


            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            if (manufacturer.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("xiaomi")) {

                findViewById(R.id.performLabel).setVisibility(View.VISIBLE);
                LinearLayout xiaomi_mammanna = findViewById(R.id.xiaomi_mammannaBt);
                xiaomi_mammanna.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        appUtils.openXiaomiPermissionEditor(activity);
                        appUtils.showToast(activity, activity.getResources().getString(R.string.xiaomi_perform_instructions), "#4A148C", 4000);

                    }

                });

            } else if (manufacturer.equalsIgnoreCase("Honor") || brand.equalsIgnoreCase("Honor")) {

                findViewById(R.id.protectedAppLabel).setVisibility(View.VISIBLE);
                LinearLayout protectedApps = findViewById(R.id.protectedAppsBt);
                protectedApps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appUtils.openHuaweiProtectedApps(activity);
                    }

                });

            }


        }catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The three music radio buttons are kept mutually exclusive by hand: each click saves its
     * value under the key "music" and unchecks the other two. On entry the stored mode selects one
     * button. A mode matching none of "youtube", "youtubeFloating" or "spotify" leaves the buttons
     * in their layout state.
     */
    private void setupMusicSourceButtons(final Activity activity) {
        try {
            final AppCompatRadioButton youtubeRBt = findViewById(R.id.youtubeRBt);

            final AppCompatRadioButton spotiffyRBt = findViewById(R.id.spotiffyRBt);


            final AppCompatRadioButton youtubeFloatingRBt = findViewById(R.id.youtubeFloatingRBt);

            String musicMode = AppUtils.getMusicMode(activity);

            if(musicMode.equals("youtube"))
            {
                youtubeRBt.setChecked(true);
                youtubeFloatingRBt.setChecked(false);
                spotiffyRBt.setChecked(false);
            }
            else if(musicMode.equals("youtubeFloating"))
            {
                youtubeFloatingRBt.setChecked(true);
                youtubeRBt.setChecked(false);
                spotiffyRBt.setChecked(false);
            }
            else if(musicMode.equals("spotify"))
            {
                // Writes "spotify" back under the "music" key while restoring that selection.
                AppUtils.saveString(activity, "music", "spotify");
                spotiffyRBt.setChecked(true);
                youtubeFloatingRBt.setChecked(false);
                youtubeRBt.setChecked(false);
            }

            youtubeFloatingRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.saveString(activity, "music", "youtubeFloating");
                    youtubeFloatingRBt.setChecked(true);
                    youtubeRBt.setChecked(false);
                    spotiffyRBt.setChecked(false);

                }
            });

            youtubeRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.saveString(activity, "music", "youtube");
                    youtubeRBt.setChecked(true);
                    spotiffyRBt.setChecked(false);
                    youtubeFloatingRBt.setChecked(false);
                }
            });

            spotiffyRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.saveString(activity, "music", "spotify");
                    spotiffyRBt.setChecked(true);
                    youtubeRBt.setChecked(false);
                    youtubeFloatingRBt.setChecked(false);

                }
            });



        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The navigation radio buttons follow the same manual exclusion as the music group. The
     * current choice comes from NavigationAppPrefs, and clicks write "google", "waze" or "yandex"
     * under the key "navigation".
     */
    private void setupNavigationButtons(final Activity activity) {
        try {
            final AppCompatRadioButton googleRBt =  findViewById(R.id.googleRBt);


            final AppCompatRadioButton wazeRBt =  findViewById(R.id.wazeRBt);


            final AppCompatRadioButton yandexRBt =  findViewById(R.id.yandexRBt);

            // The row holding the Yandex option is revealed only when the app language is "ru". In
            // other languages it keeps its layout visibility.
            String lang = AppUtils.getDefaultLanguage(activity);
            if(lang.equals("ru"))
                findViewById(R.id.navigationApps2).setVisibility(View.VISIBLE);

            String navigation = NavigationAppPrefs.getNavigationApp(activity);

            if(navigation.equals("google"))
            {
                googleRBt.setChecked(true);
                yandexRBt.setChecked(false);
                wazeRBt.setChecked(false);
            }
            else if(navigation.equals("waze"))
            {
                AppUtils.saveString(activity, "navigation", "waze");
                wazeRBt.setChecked(true);
                yandexRBt.setChecked(false);
                googleRBt.setChecked(false);
            }
            else if(navigation.equals("yandex"))
            {
                yandexRBt.setChecked(true);
                wazeRBt.setChecked(false);
                googleRBt.setChecked(false);
            }

            googleRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.saveString(activity, "navigation", "google");
                    googleRBt.setChecked(true);
                    yandexRBt.setChecked(false);
                    wazeRBt.setChecked(false);
                }
            });

            wazeRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.saveString(activity, "navigation", "waze");
                    wazeRBt.setChecked(true);
                    yandexRBt.setChecked(false);
                    googleRBt.setChecked(false);
                }
            });

            yandexRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.saveString(activity, "navigation", "yandex");
                    yandexRBt.setChecked(true);
                    wazeRBt.setChecked(false);
                    googleRBt.setChecked(false);
                }
            });



        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps two stored flags onto three buttons, and dontRead takes precedence. For example,
     * readAuto=true with dontRead=true selects the don't-read button, while readAuto=false with
     * dontRead=false selects ask. The derived read_messages_mode string is rewritten from the
     * flags on every setup, so it always agrees with what the buttons show.
     */
    private void setupReadModeButtons(final Activity activity) {
        try {

            final AppCompatRadioButton dontRadeBt =  findViewById(R.id.dontReadRBt);
            final AppCompatRadioButton askRBt =  findViewById(R.id.askRBt);
            final AppCompatRadioButton rigelRBt =  findViewById(R.id.rigelRBt);

            boolean readAuto = AppUtils.getBoolean2(activity, "readAuto", false);
            boolean dontRead = AppUtils.getBoolean2(activity, "dontRead", false);


            saveReadMode(activity, readAuto, dontRead);

            if(dontRead)
            {
                dontRadeBt.setChecked(true);
                askRBt.setChecked(false);
                rigelRBt.setChecked(false);
            }
            else if(!readAuto)
            {
                dontRadeBt.setChecked(false);
                askRBt.setChecked(true);
                rigelRBt.setChecked(false);
            }
            else
            {
                dontRadeBt.setChecked(false);
                askRBt.setChecked(false);
                rigelRBt.setChecked(true);
            }

            dontRadeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only dontRead is set here, and readAuto keeps its old value. That is
                    // harmless because saveReadMode gives dontRead precedence, and choosing ask or
                    // auto later overwrites both flags.
                    AppUtils.saveBoolean(activity, "dontRead", true);
                    saveReadMode(activity, false, true);

                    dontRadeBt.setChecked(true);
                    askRBt.setChecked(false);
                    rigelRBt.setChecked(false);

                }
            });

            askRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.saveBoolean(activity, "readAuto", false);
                    AppUtils.saveBoolean(activity, "dontRead", false);
                    saveReadMode(activity, false, false);

                    dontRadeBt.setChecked(false);
                    askRBt.setChecked(true);
                    rigelRBt.setChecked(false);
                }
            });

            rigelRBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Automatic reading is limited to pro users. For other users the click is
                    // undone: the button checked before is restored from the stored dontRead flag,
                    // the mode string is rebuilt from both stored flags, and a toast explains the
                    // restriction.
                    final boolean isProUser = AppUtils.isProUser(activity);
                    if(!isProUser)
                    {
                        rigelRBt.setChecked(false);

                        boolean dontRead = AppUtils.getBoolean2(activity, "dontRead", false);
                        dontRadeBt.setChecked(dontRead);
                        askRBt.setChecked(!dontRead);
                        saveReadMode(activity, AppUtils.getBoolean2(activity, "readAuto", false), dontRead);

                        AppUtils appUtils = new AppUtils();
                        appUtils.showToast(activity, getResources().getString(R.string.pro_version_necessary), "#4A148C", 4000);
                        return;
                    }
                    AppUtils.saveBoolean(activity, "readAuto", true);
                    AppUtils.saveBoolean(activity, "dontRead", false);
                    saveReadMode(activity, true, false);

                    dontRadeBt.setChecked(false);
                    askRBt.setChecked(false);
                    rigelRBt.setChecked(true);
                }
            });

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Derives the mode string in precedence order: dontRead gives "request", otherwise readAuto
     * gives "auto", otherwise the result is "ask". For example, (true, true) yields "request" and
     * (true, false) yields "auto".
     */
    private void saveReadMode(Context context, boolean readAutoEnabled, boolean dontReadEnabled) {
        String mode = "ask";
        if (dontReadEnabled) mode = "request";
        else if (readAutoEnabled) mode = "auto";
        AppUtils.saveString(context, "read_messages_mode", mode);
    }

    /**
     * Wires every control on the screen and must run after setContentView, because it looks up all
     * views by id. The switch defaults are true for screen_on and false for the others.
     */
    public void setupSettings(final Activity activity) {

        setupVendorSettings(activity);

        SwitchCompat screenON = findViewById(R.id.screenON);

        bindSwitch(screenON, true,  "screen_on", activity);

        SwitchCompat parking = findViewById(R.id.parking);

        bindSwitch(parking, false, "parkingActivated2", activity);

        LinearLayout touchKeeperLy = findViewById(R.id.touchKeeperLy);
        SwitchCompat sw = findViewById(R.id.enableDriveMode);

        bindSwitch(sw, false, "isTouchKeeper", activity);


        SwitchCompat localsw = findViewById(R.id.localsw);


        bindSwitch(localsw, false, "localSound", activity);

        SwitchCompat notificationMangerSw = findViewById(R.id.notificationMangerSw);
        bindSwitch(notificationMangerSw, false, "enableNotificationManger", activity);

        // Hides the battery-optimization row and its label once the app is already exempt. A
        // failure in the check only logs, so the row stays visible.
        final LinearLayout batteryOptimization = findViewById(R.id.batteryOptimization);
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            if(isIgnoringBatteryOptimizations)
            {
                batteryOptimization.setVisibility(View.GONE);
                findViewById(R.id.batteryOptimizationLabel).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The exemption state is checked again on click. The request intent carries a "package:"
        // URI for this app and is sent only while the app is still optimized.
        batteryOptimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    String packageName = getPackageName();
                    if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

                        Uri uri = Uri.parse("package:" + packageName);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // אם הכל מורשה אין טעם להראות את זהרת ההרשאות
        if(AppUtils.isAccessibilityServiceEnabled(activity, WhatsappAccessibilityService.class) && VoiceCommandHandler.isNotificationListenerEnabled(activity)) {
            findViewById(R.id.notificationsContainer).setVisibility(View.GONE);
        }
        else {

            // Reached when at least one of accessibility service or notification listener is
            // missing. Each row hides when its own permission is granted. The shared
            // accessibility2 view hides when either one is granted.
            final LinearLayout accessibilityLy = findViewById(R.id.accessibility);
            if (AppUtils.isAccessibilityServiceEnabled(activity, WhatsappAccessibilityService.class)) {
                accessibilityLy.setVisibility(View.GONE);
                findViewById(R.id.accessibility2).setVisibility(View.GONE);
            } else {

                accessibilityLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppDialogs appDialogs = new AppDialogs();
                        appDialogs.showAccessibilityDialog(activity);
                    }
                });

            }


            final LinearLayout notificationScreenLy = findViewById(R.id.notificationScreen);
            if (VoiceCommandHandler.isNotificationListenerEnabled(activity)) {

                notificationScreenLy.setVisibility(View.GONE);
                findViewById(R.id.accessibility2).setVisibility(View.GONE);
            } else {

                // The 2000 ms delay on the main looper lets the toast appear before the
                // notification-listener settings screen opens on top of it.
                notificationScreenLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showToast(activity, getResources().getString(R.string.sms_permission_disabled), "#f50057", 4000);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                            }
                        }, 2000);

                    }
                });

            }
        }

        // The radio groups are set up last. Each has its own try/catch, so a failure in one leaves
        // the others working.
        setupReadModeButtons(activity);
        setupNavigationButtons(activity);
        setupMusicSourceButtons(activity);



        // The SCO row appears only when a non-empty scoName is stored. TextUtils.isEmpty also
        // covers the null default, and the row then shows the name and opens ScoSettingsActivity
        // in a new task.
        String scoName = AppUtils.getString2(activity, "scoName", null);
        if(!TextUtils.isEmpty(scoName)) {
            LinearLayout uuid = findViewById(R.id.uuidLy);
            uuid.setVisibility(View.VISIBLE);
            uuid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(activity, ScoSettingsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            ((TextView) findViewById(R.id.scoName)).setText(scoName);
        }

    }

    /**
     * The stored language is applied before the layout is inflated, and setupSettings runs only
     * after the content view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String currentLang = AppUtils.getDefaultLanguage(this);
        LocaleHelper.setLanguage(currentLang, this);
        setContentView(R.layout.minimize_settings);
        setupSettings(this);
        Analytics.logEvent("DriveModeSettings", "DriveModeSettings_click");
        Analytics.logEvent("Notification", "minimized_settings");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the floating head views while this screen is in front. onStop puts them back.
        FloatingHead.removeViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingHead.restoreHead();
    }



}
