/*
 * Sets up the settings screen from an already inflated view. bindSettings is the only public entry
 * point: it calls private helpers that set initial states from stored values, attach listeners and
 * hide rows that do not apply. Values are read and written through SharedPreferences, AppUtils and
 * related helpers, and the class has no fields, so all state lives in storage or in what the
 * listeners capture. Several controls check a runtime permission or the paid tier and revert when
 * the check fails. The Bluetooth row goes through BluetoothConnectListener, which calls back into
 * showBluetoothDevicePicker, sometimes after a delay.
 */
package settings;

import analytics.Analytics;

import messaging.MessagingAppHelper;

import overlay2.MessageReaderManager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import navigation.NavigationAppPrefs;

import dralador.dialog.AppDialogs;
import dralador.number.AppUtils;
import dralador.number.LanguageConfig;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.VoiceCommandHandler;
import dralador.number.activity.AutoPlayActivity;
import dralador.number.activity.ChooseLanguageActivity;
import dralador.number.activity.ScoSettingsActivity;
import dralador.number.basegpt.activities.ChatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings panel — renders all the switches and click listeners on the
 * Settings screen.
 */
public class SettingsPanel {

    /**
     * Wire a SwitchCompat: set its initial checked state from SharedPreferences,
     * and save it whenever the user flips it.
     * Special-cased feature gates (parking assistant, waze shutoff) require
     * location permission, and premium-only features (showYoutube) get reverted
     * for free users.
     */
    private void bindSwitch(final SwitchCompat switchView, boolean defaultValue,
                            final String key, final Context context, final Activity activity) {
        // The initial state comes from a preferences file named after the key, read under that
        // same key, and defaultValue applies when nothing is stored there yet.
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        switchView.setChecked(prefs.getBoolean(key, defaultValue));

        // The gates run in a fixed order: location, notification access, paid tier, then activity
        // recognition, and the state is saved only when none of them returns early. Calling
        // setChecked(false) inside a gate changes the state and so re-enters this listener with
        // isChecked false; for the gates that apply only to the on flip, that second pass falls
        // through and saves false for the key.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // These features need location; bail early if not granted
                if ((key.equals("parkingActivated2") || key.equals("shutWaze")) && isChecked) {
                    // This check runs only on the on flip. Keys reaching this branch must be
                    // bound with a non-null activity, because the permission request needs it.
                    if (!new AppUtils().hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
                        // The permission request is started here, but the switch still goes back
                        // to off, so the user has to flip it on again after granting.
                        new AppUtils().checkLocationPermission(activity);
                        switchView.setChecked(false);
                        return;
                    }
                }

                // Reading requires notification listener access
                if (key.equals("readAuto") && isChecked) {
                    if (!VoiceCommandHandler.isNotificationListenerEnabled(context)) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showToast(context, context.getResources().getString(R.string.grantReadPermission), "#4A148C", 4000);

                        // The settings screen opens on the main looper two seconds after the toast
                        // is shown, while the spoken prompt below starts at once.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                context.startActivity(intent);
                            }
                        }, 2000);

                        // The callback ignores the exit code, so nothing here waits for the prompt
                        // to finish.
                        SpeechPlayer.playPrompt("read_notification_permission", null, context, new SpeechPlayer.ResultCallback() {
                            @Override
                            public void onFinished(int exitCode) {}
                        });
                        switchView.setChecked(false);
                        return;
                    }
                }

                // YouTube display and auto-playlist are premium-only; snap back
                if ((key.equals("showYoutube") || key.equals("autoAddToPlaylist")) && !AppUtils.isProUser(context)) {
                    // This gate does not look at isChecked, so for users without the paid tier
                    // every flip of these two keys ends with the switch off and nothing saved by
                    // this listener.
                    switchView.setChecked(false);
                    AppUtils appUtils = new AppUtils();
                    appUtils.showToast(context, context.getResources().getString(R.string.pay), "#4A148C", 4000);
                    return;
                }

                // Auto-detect car mode needs activity-recognition permission on 29+
                if (key.equals("autoDetectCarMode") && isChecked) {
                    // ACTIVITY_RECOGNITION became a runtime permission in API 29, so below that
                    // auto-detect is enabled straight away. From API 29 it is enabled only when
                    // the permission is already held; otherwise the permission is requested with
                    // request code 8 and the switch reverts.
                    boolean granted = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String[] activityPerm = new String[]{Manifest.permission.ACTIVITY_RECOGNITION};
                        granted = new AppUtils().hasPermissions(context, activityPerm);
                        if (granted == false) {
                            ActivityCompat.requestPermissions(activity, activityPerm, 8);
                            switchView.setChecked(false);
                            return;
                        } else {
                            new MessageReaderManager().enableAutoDetect(context);
                        }
                    } else {
                        new MessageReaderManager().enableAutoDetect(context);
                    }
                }

                // Save the toggle state
                AppUtils.saveBoolean(context, key, isChecked);
                if (isChecked) {
                    // telemetry only when feature turned on
                    Analytics.logEvent("Switch", key);
                }
            }
        });
    }

    /**
     * OEM-specific settings: Xiaomi autostart + permission manager, and
     * Honor protected apps.
     */
    private void setupOemSettings(View settingsView, Activity activity) {
        // Any failure while finding or wiring these rows, such as a missing view, is caught and
        // printed, so bindSettings goes on to bind the rest of the screen.
        try {
            // One instance is captured by the click listeners below and reused on every tap.
            AppUtils appUtils = new AppUtils();
            // Xiaomi autostart + Xiaomi permissions
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("xiaomi")) {
                // show the two rows that are Xiaomi-only
                View xiaomiContainer = settingsView.findViewById(R.id.xiaomiContainer);
                xiaomiContainer.setVisibility(View.VISIBLE);

                ((LinearLayout) settingsView.findViewById(R.id.xiaomiAutostart)).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { appUtils.openXiaomiAutostart(activity); }
                });
                ((LinearLayout) settingsView.findViewById(R.id.xiaomiPermissions)).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        appUtils.openXiaomiPermissionEditor(activity);
                        appUtils.showToast(activity, activity.getResources().getString(R.string.xioamiToast), "#4A148C", 4000);
                    }
                });
            }
            // Honor protected apps
            else if (Build.MANUFACTURER.equalsIgnoreCase("Honor") || Build.BRAND.equalsIgnoreCase("Honor")) {
                // This block is an else-if, so at most one manufacturer's rows are revealed; a
                // device matching neither check keeps both containers as the layout set them.
                View huaweiContainer = settingsView.findViewById(R.id.huaweiOptions);
                huaweiContainer.setVisibility(View.VISIBLE);
                ((LinearLayout) settingsView.findViewById(R.id.huaweAutocontrol)).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { appUtils.openHuaweiProtectedApps(activity); }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets the chat screen start from a context that is not an Activity.
     */
    private static void openNewVersion(Context context, View v) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Music source selector: YouTube app / floating YouTube overlay / Spotify.
     */
    private void setupMusicAppRadios(View settingsView, Context context) {
        // The three radios are kept mutually exclusive by hand: every load branch and every click
        // checks one and unchecks the other two explicitly.
        try {
            final AppCompatRadioButton radioYouTube = settingsView.findViewById(R.id.music_youtube);
            final AppCompatRadioButton radioSpotify = settingsView.findViewById(R.id.music_spotify);
            final AppCompatRadioButton radioYoutubeFloating = settingsView.findViewById(R.id.music_floatingYoutube);

            // A stored value equal to none of the three strings leaves the radios as the layout
            // set them and writes nothing.
            String  musicApp = AppUtils.getMusicMode(context);
            if (musicApp.equals("youtube")) {
                radioYouTube.setChecked(true);
                radioYoutubeFloating.setChecked(false);
                radioSpotify.setChecked(false);
            } else if (musicApp.equals("youtubeFloating")) {
                radioYoutubeFloating.setChecked(true);
                radioYouTube.setChecked(false);
                radioSpotify.setChecked(false);
            } else if (musicApp.equals("spotify")) {
                // Only this branch writes the value back during load; the other two just display
                // it.
                AppUtils.saveString(context, "music", "spotify");
                radioSpotify.setChecked(true);
                radioYoutubeFloating.setChecked(false);
                radioYouTube.setChecked(false);
            }

            radioYoutubeFloating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click first stores its value under the music key, then checks itself
                    // and clears the other two radios.
                    AppUtils.saveString(context, "music", "youtubeFloating");
                    radioYoutubeFloating.setChecked(true);
                    radioYouTube.setChecked(false);
                    radioSpotify.setChecked(false);
                }
            });
            radioYouTube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.saveString(context, "music", "youtube");
                    radioYouTube.setChecked(true);
                    radioSpotify.setChecked(false);
                    radioYoutubeFloating.setChecked(false);
                }
            });
            radioSpotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.saveString(context, "music", "spotify");
                    radioSpotify.setChecked(true);
                    radioYouTube.setChecked(false);
                    radioYoutubeFloating.setChecked(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigation app selector. Yandex option only shown for Russian language.
     */
    private void setupNavigationRadios(View settingsView, Context context) {
        try {
            final AppCompatRadioButton radioGoogle = settingsView.findViewById(R.id.navigation_google);
            final AppCompatRadioButton radioWaze = settingsView.findViewById(R.id.navigation_waze);
            final AppCompatRadioButton radioYandex = settingsView.findViewById(R.id.navigation_yandex);
            // The third row is made visible only when the default language is ru; its radio is
            // still found and wired below in every case.
            if (AppUtils.getDefaultLanguage(context).equals("ru")) {
                LinearLayout layoutYandex = settingsView.findViewById(R.id.layout_yandex);
                layoutYandex.setVisibility(View.VISIBLE);
            }

            // As with the music radios, an unknown stored value leaves the radios untouched, and
            // only the second option's branch rewrites the stored value on load.
            String navigation = NavigationAppPrefs.getNavigationApp(context);
            if (navigation.equals("google")) {
                radioGoogle.setChecked(true);
                radioYandex.setChecked(false);
                radioWaze.setChecked(false);
            } else if (navigation.equals("waze")) {
                AppUtils.saveString(context, "navigation", "waze");
                radioWaze.setChecked(true);
                radioYandex.setChecked(false);
                radioGoogle.setChecked(false);
            } else if (navigation.equals("yandex")) {
                radioYandex.setChecked(true);
                radioWaze.setChecked(false);
                radioGoogle.setChecked(false);
            }

            radioGoogle.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AppUtils.saveString(context, "navigation", "google");
                    radioGoogle.setChecked(true);
                    radioYandex.setChecked(false);
                    radioWaze.setChecked(false);
                }
            });
            radioWaze.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AppUtils.saveString(context, "navigation", "waze");
                    radioWaze.setChecked(true);
                    radioYandex.setChecked(false);
                    radioGoogle.setChecked(false);
                }
            });
            radioYandex.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AppUtils.saveString(context, "navigation", "yandex");
                    radioYandex.setChecked(true);
                    radioWaze.setChecked(false);
                    radioGoogle.setChecked(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-mode selector: don't read / ask / auto-read.
     */
    private void setupReadModeRadios(View settingsView, Context context) {
        // Any exception while finding or wiring these radios is caught and printed, and
        // bindSettings carries on.
        try {
            final AppCompatRadioButton readRequest = settingsView.findViewById(R.id.read_request);
            final AppCompatRadioButton readAuto = settingsView.findViewById(R.id.read_Auto);
            final AppCompatRadioButton readDontRead = settingsView.findViewById(R.id.read_DontRead);

            // Two stored flags encode three modes, and dontRead takes precedence: when it is true
            // the don't-read radio is shown whatever readAuto holds; otherwise readAuto chooses
            // between auto and ask. For example readAuto true with dontRead true shows don't-read,
            // and saveReadMode stores "request".
            boolean auto       = AppUtils.getBoolean2(context, "readAuto", false);
            boolean dontRead2  = AppUtils.getBoolean2(context, "dontRead", false);
            // The combined mode string is recomputed from the two flags on every load, before the
            // radios are set.
            saveReadMode(context, auto, dontRead2);

            if (dontRead2) {
                readDontRead.setChecked(true);
                readRequest.setChecked(false);
                readAuto.setChecked(false);
            } else if (auto == false) {
                readDontRead.setChecked(false);
                readRequest.setChecked(true);
                readAuto.setChecked(false);
            } else {
                readDontRead.setChecked(false);
                readRequest.setChecked(false);
                readAuto.setChecked(true);
            }

            readDontRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // readAuto keeps its old value here; on the next load dontRead still wins, and
                    // each of the other two radios rewrites both flags.
                    AppUtils.saveBoolean(context, "dontRead", true);
                    saveReadMode(context, false, true);
                    readDontRead.setChecked(true);
                    readRequest.setChecked(false);
                    readAuto.setChecked(false);
                }
            });
            readRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing both flags is what the load logic reads back as the ask radio.
                    AppUtils.saveBoolean(context, "readAuto", false);
                    AppUtils.saveBoolean(context, "dontRead", false);
                    saveReadMode(context, false, false);
                    readDontRead.setChecked(false);
                    readRequest.setChecked(true);
                    readAuto.setChecked(false);
                }
            });
            readAuto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For users without the paid tier no flag is written: the radios are restored
                    // from the stored dontRead flag and the mode string is recomputed from both
                    // stored flags, so it stays consistent with them.
                    if (!AppUtils.isProUser(context)) {
                        // auto-read is premium; force back to prior selection
                        readAuto.setChecked(false);
                        boolean dontRead = AppUtils.getBoolean2(context, "dontRead", false);
                        if (dontRead) {
                            readDontRead.setChecked(true);
                            readRequest.setChecked(false);
                        } else {
                            readRequest.setChecked(true);
                            readDontRead.setChecked(false);
                        }
                        // From here on this local boolean shadows the readAuto radio, which is why
                        // the radio was unchecked above before this declaration.
                        boolean readAuto = AppUtils.getBoolean2(context, "readAuto", false);
                        saveReadMode(context, readAuto, dontRead);
                        AppUtils appUtils = new AppUtils();
                        appUtils.showToast(context, context.getResources().getString(R.string.pay), "#4A148C", 4000);
                    } else {
                        // Setting readAuto and clearing dontRead makes the load logic reproduce
                        // the auto selection next time.
                        AppUtils.saveBoolean(context, "readAuto", true);
                        AppUtils.saveBoolean(context, "dontRead", false);
                        saveReadMode(context, true, false);
                        readDontRead.setChecked(false);
                        readRequest.setChecked(false);
                        readAuto.setChecked(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks between WhatsApp and WhatsApp Business for the read service.
     * Row is only shown when a WhatsApp variant is available.
     */
    private void setupWhatsAppRadios(View settingsView, Context context) {
        final LinearLayout  whatsAppRow = settingsView.findViewById(R.id.readWhatsAppRow);
        final TextView  whatsAppLabel = settingsView.findViewById(R.id.readWhatsAppTextView);
        final AppCompatRadioButton radioNormal = settingsView.findViewById(R.id.readWhatsApp);
        final AppCompatRadioButton radioBusiness = settingsView.findViewById(R.id.readWhatsAppBusiness);

        // There is no try block here; the method instead returns quietly when the layout lacks the
        // row or either radio, and it null-checks the optional label at each use.
        if (whatsAppRow == null || radioNormal == null || radioBusiness == null) {
            return;
        }

        // Hide the row if no WhatsApp variant is available
        if (!MessagingAppHelper.isWhatsAppAvailable(context)) {
            whatsAppRow.setVisibility(View.GONE);
            if (whatsAppLabel != null) {
                whatsAppLabel.setVisibility(View.GONE);
            }
            return;
        }

        whatsAppRow.setVisibility(View.VISIBLE);
        if (whatsAppLabel != null) {
            whatsAppLabel.setVisibility(View.VISIBLE);
        }

        // The stored package is compared exactly against the two package names, so a value equal
        // to neither leaves both radios unchecked.
        String activePackage = MessagingAppHelper.getWhatsAppPackage(context);
        radioNormal.setChecked("com.whatsapp".equals(activePackage));
        radioBusiness.setChecked("com.whatsapp.w4b".equals(activePackage));

        // One listener serves both radios and chooses the package by the clicked view's id: the
        // business radio's id maps to the business package, and any other id maps to the standard
        // one.
        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedPackage = v.getId() == R.id.readWhatsAppBusiness ? "com.whatsapp.w4b" : "com.whatsapp";
                MessagingAppHelper.setWhatsAppPackage(context, selectedPackage);
                radioNormal.setChecked("com.whatsapp".equals(selectedPackage));
                radioBusiness.setChecked("com.whatsapp.w4b".equals(selectedPackage));
            }
        };
        radioNormal.setOnClickListener(selectListener);
        radioBusiness.setOnClickListener(selectListener);
    }

    /**
     * Multi-select dialog of paired Bluetooth devices. Remembered in the
     * "btAuthorized" SharedPreferences set.
     */
    final void showBluetoothDevicePicker(final Context context) {
        // The dialog lists paired device names, pre-checked from the stored selection, and writes
        // a new selection only when the positive button is pressed. Cancel discards any toggles,
        // because they live only in the local checkedItems array.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.choiceTab) + ":");

        BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        // The bonded set is read each time the dialog opens, so devices paired after this point
        // appear on the next opening.
        Set<BluetoothDevice> pairedSet = bleAdapter.getBondedDevices();
        int pairedCount = pairedSet.size();
        String[] deviceNames = new String[pairedCount];

        // Names are taken in the set's iteration order, and that index ties each name to its slot
        // in checkedItems.
        int idx = 0;
        for (BluetoothDevice currentDevice : pairedSet) {
            deviceNames[idx++] = currentDevice.getName();
        }

        // Matching is by name, not address, so paired devices that share a name are checked and
        // saved together. For example a stored set {A} with paired devices A and B gives
        // checkedItems {true, false} when A comes first in the iteration.
        boolean[] checkedItems = new boolean[pairedCount];
        SharedPreferences authPrefs = context.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE);
        Set<String> authorizedNames = authPrefs.getStringSet("btAuthorized", null);
        if (authorizedNames != null) {
            for (int i = 0; i < pairedCount; i++) {
                if (authorizedNames.contains(deviceNames[i])) {
                    checkedItems[i] = true;
                }
            }
        }

        builder.setMultiChoiceItems(deviceNames, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The dialog reports each toggle by row index, the same index used for
                // deviceNames.
                checkedItems[which] = isChecked;
            }
        });

        builder.setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Set<String> selectedNames = new HashSet<String>();
                for (int i=0;i<checkedItems.length;i++) {
                    if (checkedItems[i]) {
                        selectedNames.add(deviceNames[i]);
                    }
                }

                // clear existing pref before writing the new selection
                SharedPreferences.Editor prefsEditor = context.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE).edit();
                // Removing the key and committing before putting the new set replaces the stored
                // set wholesale; an empty selection stores an empty set rather than leaving the
                // key absent.
                prefsEditor.remove("btAuthorized");
                prefsEditor.commit();
                prefsEditor.putStringSet("btAuthorized", selectedNames);
                prefsEditor.commit();
                // The btNotAuthorized list is overwritten with an empty list every time a
                // selection is confirmed.
                AppUtils.overwriteStringSet(context, "btNotAuthorized", new ArrayList<String>());
            }
        });

        // A null listener means cancel only dismisses the dialog.
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        builder.show();
    }

    /** Stores the read mode as a single string preference. */
    private void saveReadMode(Context context, boolean autoRead, boolean neverRead) {
        // neverRead is checked first, so (autoRead, neverRead) = (true, true) or (false, true)
        // gives "request", (true, false) gives "auto", and (false, false) gives "ask".
        String mode;
        if (neverRead) {
            mode = "request";
        } else if (autoRead) {
            mode = "auto";
        } else {
            mode = "ask";
        }
        AppUtils.saveString(context, "read_messages_mode", mode);
    }

    /**
     * Top-level: wires every switch, row click, and radio group on the settings
     * screen.
     */
    public void bindSettings(View settingsView, final Context context, final Activity activity) {
        // The OEM and radio helpers catch their own exceptions, but a missing view in the direct
        // findViewById calls of this method propagates to the caller.
        setupOemSettings(settingsView, activity);

        // Keys whose gates request a permission (parkingActivated2, shutWaze, autoDetectCarMode)
        // receive the activity, and most others pass null, so adding a permission gate to another
        // key also needs the activity passed here.
        bindSwitch(settingsView.findViewById(R.id.BTswitch), true, "BTset", context, null);
        bindSwitch(settingsView.findViewById(R.id.screenOn), true, "screen_on", context, null);
        bindSwitch(settingsView.findViewById(R.id.targetMedia), true, "speakerActivated1", context, null);
        bindSwitch(settingsView.findViewById(R.id.parkingAss), false, "parkingActivated2", context, activity);
        bindSwitch(settingsView.findViewById(R.id.useHeadsetMic), false, "useHeadsetMic", context, null);
        bindSwitch(settingsView.findViewById(R.id.notifyCarMode), true, "notifyCarMode", context, null);
        bindSwitch(settingsView.findViewById(R.id.lower), false, "lowerNotificationSound", context, null);
        bindSwitch(settingsView.findViewById(R.id.autoAddButton), true, "autoAddToPlaylist", context, null);
        bindSwitch(settingsView.findViewById(R.id.localSound), false, "localSound", context, null);
        bindSwitch(settingsView.findViewById(R.id.showYoutube), false, "showYoutube", context, null);
        bindSwitch(settingsView.findViewById(R.id.onDriveButton), false, "on_drive", context, null);
        bindSwitch(settingsView.findViewById(R.id.shutWaze), false, "shutWaze", context, activity);
        bindSwitch(settingsView.findViewById(R.id.useEnglish), false, "isEnglishContacts", context, activity);
        bindSwitch(settingsView.findViewById(R.id.autoDetectCarMode), false, "autoDetectCarMode", context, activity);

        // SCO device name
        String scoNameValue = AppUtils.getString2(context, "scoName", null);
        // With no stored device name the label keeps its layout text; with one, paid users see the
        // name and other users see the basic-user string instead.
        if (!TextUtils.isEmpty(scoNameValue)) {
            TextView scoName = settingsView.findViewById(R.id.scoName);
            if (AppUtils.isProUser(context)) {
                scoName.setText(scoNameValue);
            } else {
                scoName.setText(context.getResources().getString(R.string.basicUser));
            }
        }

        ((LinearLayout) settingsView.findViewById(R.id.layout3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScoSettingsActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        LinearLayout languageLayout = settingsView.findViewById(R.id.languageLayout);
        // The language row is hidden only when the default language is en and is left as laid out
        // otherwise.
        if (AppUtils.getDefaultLanguage(context).equals("en")) {
            languageLayout.setVisibility(View.GONE);
        }

        LinearLayout batteryOptimization = settingsView.findViewById(R.id.layoutBatteryOptimization);
        // The battery row and its heading are hidden once the app is already exempt from battery
        // optimisation; if the check throws, the error is printed and both stay visible.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                batteryOptimization.setVisibility(View.GONE);
                settingsView.findViewById(R.id.textView51).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        batteryOptimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    String appName = context.getPackageName();
                    // The exemption request is sent only while the app is still not exempt, so a
                    // tap after exemption does nothing.
                    if (!pm.isIgnoringBatteryOptimizations(appName)) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + appName));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The radio helpers run after the switches, and each reads its own stored value and wires
        // its own clicks independently of the others.
        setupReadModeRadios(settingsView, context);
        setupNavigationRadios(settingsView, context);
        setupMusicAppRadios(settingsView, context);
        setupWhatsAppRadios(settingsView, context);

        // Depending on the language config: a separate auto-play screen, or an inline toggle
        if (LanguageConfig.isRtl) {
            // Only one of the two auto-play rows is made visible here, depending on
            // LanguageConfig.isRtl when this method runs; the inline switch defaults to off.
            LinearLayout autoPlayLayout = settingsView.findViewById(R.id.autoPlayLayout);
            autoPlayLayout.setVisibility(View.VISIBLE);
            autoPlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(context, AutoPlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else {
            ((LinearLayout) settingsView.findViewById(R.id.layout30)).setVisibility(View.VISIBLE);
            bindSwitch(settingsView.findViewById(R.id.autoPlaySwitch), false, "autoPlaySwitch", context, null);
        }

        ((LinearLayout) settingsView.findViewById(R.id.layoutAccessibility)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new AppDialogs().showAccessibilityDialog(activity);
            }
        });

        ((LinearLayout) settingsView.findViewById(R.id.layoutNotification)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown at once and the notification-listener settings open two
                // seconds later on the main looper, the same sequence the readAuto gate in
                // bindSwitch uses.
                Context mContext = context;
                AppUtils appUtils = new AppUtils();
                appUtils.showToast(mContext, context.getResources().getString(R.string.grantReadPermission), "#f50057", 4000);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        context.startActivity(intent);
                    }
                }, 2000);
            }
        });

        LinearLayout usageLayout = settingsView.findViewById(R.id.layoutUsageAccess);
        // The usage-access row is hidden from API 29 on, but its click listener is still attached
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            usageLayout.setVisibility(View.GONE);
        }

        usageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context mContext = context;
                AppUtils appUtils = new AppUtils();
                appUtils.showToast(mContext, context.getResources().getString(R.string.grantReadPermission), "#f50057", 4000);

                // The delay lets the toast be read before the usage-access settings screen opens.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, 2000);
            }
        });

        ((LinearLayout) settingsView.findViewById(R.id.layout2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, ChooseLanguageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("FromSettings", true);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((LinearLayout) settingsView.findViewById(R.id.layoutChangeVoice)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    Context mContext = context;
                    AppUtils appUtils = new AppUtils();
                    appUtils.showToast(mContext, context.getResources().getString(R.string.ttsSelect), "#f50057", 4000);

                    // As with the other settings rows, the voice-input settings screen opens two
                    // seconds after its toast.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(new Intent("android.settings.VOICE_INPUT_SETTINGS"));
                            context.startActivity(intent);
                        }
                    }, 2000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((LinearLayout) settingsView.findViewById(R.id.layoutBluetooth)).setOnClickListener(new BluetoothConnectListener(this, activity, context));

        // The widget row and its heading are hidden below API 26, and the listener that asks to
        // pin the widget is attached either way.
        LinearLayout widgetLayout = settingsView.findViewById(R.id.layoutWidget);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            widgetLayout.setVisibility(View.GONE);
            settingsView.findViewById(R.id.textView512).setVisibility(View.GONE);
        }
        widgetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VoiceCommandHandler().askForWidgetPin(context, true);
            }
        });
        ((LinearLayout) settingsView.findViewById(R.id.tryNewVersion)).setOnClickListener(v -> openNewVersion(context, v));

    }
}
