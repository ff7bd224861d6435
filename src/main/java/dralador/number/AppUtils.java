/*
 * Gathers the app's shared helpers: per-key preference storage, date math, trial and pro checks,
 * permission prompts, audio and overlay control, head-up notifications, image saving and
 * background HTTP fetches. Most values live in their own SharedPreferences file named after the
 * key. They are read through getString2, getInt2, getBoolean2 and the other getters and written
 * with apply, so other classes and the server teaser data meet in those files. Network work
 * (fetchUrl, checkConnection) runs on new threads and calls its callback on that worker thread,
 * with an empty string standing for a failed fetch. fetchTeasers caches the server JSON and
 * spreads its fields into separate keys, which showHeadUpForMode, loadCommonPhrases and the
 * version checks read later. Static fields cache system services, phrase tables and the update
 * listener for the whole process.
 */
package dralador.number;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.UiModeManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.ui2.BaseActivity;
import app.ui2.SubscriptionManager;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import dralador.dialog.AppDialogs;
import dralador.number.activity.LockScreenOpenDriveModeActivity;
import dralador.number.activity.PermissionGenericActivity;
import dralador.number.activity.PlaylistActivity;
import dralador.number.activity.RadioListActivity;
import dralador.number.activity.quicksettings.SettingsChooseBTsActivity;
import dralador.number.bluetooth.BluetoothInputDeviceReceiver;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.FloatingHead;
import dralador.number.service.NotificationReceiver;
import dralador.number.service.OverAppService;
import dralador.number.service.RadioPlayer;

import mode.ModeController;
import mode.ModeState;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import helpers.DictionaryStore;
import analytics.Analytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Timer held by one AppUtils instance; only cancelTimer on that same instance can stop and
     * clear it.
     */
    Timer timer;

    /**
     * Filled lazily by isInCall from the first context it is given, then reused for the rest of
     * the process.
     */
    static AudioManager audioManager;
    /**
     * Large icon for showHeadUpNotification, shared across calls: it keeps the last decoded bitmap
     * until a new download or resource decode replaces it.
     */
    static Bitmap notificationIcon;
    /**
     * Held so onInstallState can unregister the same listener that startUpdateFlow registered.
     */
    static InstallStateUpdatedListener updateListener;
    /**
     * Replaced on every processPhrase call with the dictionaries loaded from DictionaryStore.
     */
    static List dictionaries;
    /**
     * Loaded once from resources by applyReplacements; sourcePhrases[i] is replaced by
     * targetPhrases[i], so the two arrays pair by index.
     */
    static String[] sourcePhrases;
    static String[] targetPhrases;



    /**
     * Returns false when the keyguard service is missing or the query throws, so callers treat an
     * unknown state as unlocked.
     */
    public static boolean isKeyguardLocked(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return km != null && km.isKeyguardLocked();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Counts one app use, then fetches the teasers and shows at most one head-up notification for
     * the given mode that has not been shown before. Shown ids go into the
     * "HeadUpNotificationsShown" set, so each notification appears once per install. All of the
     * work after the counter runs in fetchTeasers' callback, on fetchUrl's worker thread.
     */
    public static void showHeadUpForMode(final Context context, final String mode) {
        try {
            // apply updates the in-memory value at once, so getTotalAppUses inside the callback
            // already sees this increment.
            saveInt(context, "totalAppUses", getTotalAppUses(context) + 1);
            fetchTeasers(context, new StringResultCallback() {
                @Override
                public void onStringResponse(String response) {
                    try {
                        // An empty response means the fetch failed; then nothing is shown and the
                        // contact sync is skipped.
                        if (!TextUtils.isEmpty(response)) {
                            syncLockedContacts(context);
                            Entities.Teasers teasers = new Gson().fromJson(response, Entities.Teasers.class);
                            saveModelVersion(teasers.modelVersion);
                            // Ids shown so far; a set that was never stored starts as an empty
                            // list.
                            ArrayList notificationsList = AppUtils.getStringSet2(context, "HeadUpNotificationsShown");
                            if (notificationsList == null)
                                notificationsList = new ArrayList();
                            for (Entities.HeadUpNotificationNew notification : teasers.HeadUpNotificationNew) {
                                // A notification qualifies when its mode matches, its id is not in
                                // the shown list and the use count has reached minimumAppUsing;
                                // with minimumAppUsing 5 it first shows on the fifth counted use.
                                // Entries marked isNonProOnly are then kept only for non-pro
                                // users, and minAppVersion must not exceed the fixed 11.0.
                                if (notification.mode != null && notification.mode.equals(mode) && !notificationsList.contains(notification.id) && getTotalAppUses(context) >= notification.minimumAppUsing)
                                    if (notification.isNonProOnly && !AppUtils.isProUser(context) || !notification.isNonProOnly)
                                        if (Float.parseFloat("11.0") >= notification.minAppVersion) {
                                            AppUtils.showHeadUpNotification(context, notification);
                                            AppUtils.addToStringSet(context, "HeadUpNotificationsShown", notification.id);
                                            // Stops at the first match so one call shows a single
                                            // notification; the others wait for later uses.
                                            break;
                                        }
                            }
                        }
                    }
                    catch (Exception e) {
                        ServerApi.logException(e, "", context);
                        e.printStackTrace();
                    }
                }

                // Stores the teasers' modelVersion under "lastModelVersion" each time a non-empty
                // response arrives.
                private void saveModelVersion(int modelVersion) {
                    AppUtils.saveInt(context, "lastModelVersion", modelVersion);
                }
            });
        }

        catch (Exception e) {
            ServerApi.logException(e, "", context);
            e.printStackTrace();
        }
    }

    /**
     * Checks only the GATT profile and only the first device it reports. On Android 12 and later
     * without BLUETOOTH_CONNECT it answers false without calling the Bluetooth APIs.
     */
    public static boolean isBluetoothHeadsetConnected(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                return false;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Only the first connected device is checked
        Iterator<BluetoothDevice> connectedDevices =
                bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).iterator();
        return connectedDevices.hasNext()
                && bluetoothManager.getConnectionState(connectedDevices.next(), BluetoothProfile.GATT) ==
                BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * True only while the audio mode is MODE_IN_CALL; any failure, such as a missing audio
     * service, counts as not in a call.
     */
    public static boolean isInCall(Context context)
    {
        try {
            if (audioManager == null)
                audioManager =  (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getMode() == AudioManager.MODE_IN_CALL;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Refreshes the cached radio channel list at most once a day. The stored "refreshRadioDate"
     * defaults to yesterday, so the first call always fetches.
     */
    public static void refreshRadioList(final Context context) {
        final String today = todayDate();
        if (!today.equals(getString2(context, "refreshRadioDate", formatDateLocale(addDays(new Date(), -1))))) {
            new AppUtils().fetchUrl(System.getProperty("appUtils.jsonBaseURL", "https://prod.app-server.example/app/json/") + LanguageConfig.getRadioChannelFile(context), new StringResultCallback() {
                @Override
                public void onStringResponse(String mValue) {
                    // fetchUrl passes an empty string on failure; returning here leaves the date
                    // unchanged so the next call tries again.
                    if (TextUtils.isEmpty(mValue)) return;
                    SharedPreferences.Editor edit = context.getSharedPreferences("RadioChanel", Context.MODE_PRIVATE).edit();
                    // Wipes the "RadioChanel" file before writing, so afterwards it holds only the
                    // new list.
                    edit.clear().apply();
                    edit.putString("RadioChanel", mValue);
                    edit.apply();
                    saveString(context, "refreshRadioDate", today);
                }
            });
        }
    }


    /**
     * Downloads the teaser JSON, caches it raw in the "teasers" file and copies its version,
     * limit, playlist and phrase fields into their own preference keys. The callback, when given,
     * runs on the fetch thread with the raw response, including the empty string fetchUrl delivers
     * on failure.
     */
    public static void fetchTeasers(final Context context, final StringResultCallback callback) {
         new AppUtils().fetchUrl(System.getProperty("appUtils.jsonBaseURL", "https://prod.app-server.example/app/json/") + LanguageConfig.teaserFile, new StringResultCallback() {
             @Override
             public void onStringResponse(String mValue) {
                 if (!TextUtils.isEmpty(mValue)) {
                     SharedPreferences settings = context.getSharedPreferences("teasers", Context.MODE_PRIVATE);
                     final SharedPreferences.Editor edit = settings.edit();
                     edit.clear().apply();
                     edit.putString("teasers", mValue);
                     edit.apply();
                     // Parsing comes after the raw cache is written, so a body that is not valid
                     // Teasers JSON is still stored; the exception then ends in fetchUrl's catch
                     // and the callback below is not reached.
                     Entities.Teasers teasers = new Gson().fromJson(mValue, Entities.Teasers.class);
                     AppUtils.saveFloat(context, "minAppVersion", teasers.minAppVersion);
                     AppUtils.saveFloat(context, "minAppAAVersion", teasers.minAppAAVersion);
                     AppUtils.saveFloat(context, "appAAVersion", teasers.appAAVersion);
                     AppUtils.saveString(context, "appVersion", teasers.appVersion);
                     AppUtils.saveBoolean(context, "IsDailyLimit", teasers.dailyLimit);
                     AppUtils.saveInt(context, "DailyLimitCount", teasers.DailyLimitCount);
                     AppUtils.saveString(context, "ServerPlaylists1", teasers.playlists);
                     // The phrase and search-class sets are replaced whole, not merged with what
                     // was stored.
                     overwriteStringSet(context, "ASRPhrases", teasers.phrases);
                     overwriteStringSet(context, "searchClasses", teasers.searchClasses);
                 }
                 if (callback != null)
                     callback.onStringResponse(mValue);
             }
         });
    }



    /**
     * Removes key from the preference file of the same name, matching the one-file-per-key layout
     * the save helpers use.
     */
    public static void removePreference(Context context, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        edit.apply();
    }
    /**
     * Stores the count together with today's date in dd/MM/yyyy form; getDailyUsage compares
     * against the same pattern, so the two must stay in step.
     */
    public static void setDailyUsage(Context context, int value) {
        String time = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        saveInt(context, "totalDailyUsage", value);
        saveString(context, "lastDate", time);
    }

    /**
     * Returns today's stored count, or resets it to 0 when lastDate is another day. With 12 uses
     * saved yesterday, lastDate differs, both keys are rewritten and 0 is returned.
     */
    public static int getDailyUsage(Context context) {
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        int totalDailyUsage = getInt2(context, "totalDailyUsage", 0);
        if (getString2(context, "lastDate", "").equals(today)) {
            return totalDailyUsage;
        }
        // A new day starts the count again
        saveInt(context, "totalDailyUsage", 0);
        saveString(context, "lastDate", today);
        return 0;
    }

    /**
     * Counter increased once per showHeadUpForMode call.
     */
    public static int getTotalAppUses(Context context) {
        return getInt2(context, "totalAppUses", 0);
    }


    /**
     * Gates the aaStartTrial checks in isAaTrialActive and getTrialStatus; while it returns false
     * neither of them counts that trial.
     */
    public static boolean isTrialFeatureEnabled() {
        return false;
    }

    public static boolean isAaTrialActive(Context context) {
        return isTrialFeatureEnabled() && remainingTrialDays(getLong2(context,"aaStartTrial", 0L)) > 0;
    }

    /**
     * Days left of a 7-day trial that began at aaStartTrial, in epoch milliseconds. TimeUnit
     * conversion truncates: a start 2.5 days ago gives 2 days passed and 5 left, and 10 days ago
     * gives -3, clamped to 0. A start of 0 lies at the epoch and always yields 0.
     */
    public static int remainingTrialDays(long aaStartTrial) {
        long timeDiff = System.currentTimeMillis() -
                aaStartTrial;
        long daysSince = TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
        long remaining = 7 - daysSince;
        return Integer.parseInt(""+ (remaining < 0 ? 0 : remaining));
    }


    /**
     * Checks the pro sources in order and returns on the first hit: the live subscription flag,
     * isLifetimeOrSubscribed, the stored "isSubscribed" flag, three purchase-token keys and a
     * recent store check. The "proversiontoken" key is tested last.
     */
    public static boolean isProUser(Context context) {
        if (SubscriptionManager.isSubscribed)  return true;
        if (isLifetimeOrSubscribed(context)) return true;
        if (getBoolean2(context, "isSubscribed", false)) return true;
        if (getString2(context, "proversiontoken_aa_google_play", null) != null) return true;
        if (getString2(context, "proversiontoken_lifetime", null) != null) return true;
        if (getString2(context, "proversiontoken_aa", null) != null) return true;
        // The "isMiriStoreProUser" flag counts only while its last check, "lastMiriStoreUpdate",
        // is under three days old; a check time of 0 never counts.
        if (getBoolean2(context, "isMiriStoreProUser", false)) {
            long lastCheckTime = getLong2(context, "lastMiriStoreUpdate", 0L);
            if (lastCheckTime > 0) {
                long daysSinceLastCheck = System.currentTimeMillis() - lastCheckTime;
                int isSubscribeCheckedTeaser = 3; // Every 3 Days
                // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int before widening
                // to long. A check 2 days old passes; one 4 days old falls through to the token
                // test.
                long checkFrequencyMillis = isSubscribeCheckedTeaser * 24 * 60 * 60 * 1000;
                if (daysSinceLastCheck < checkFrequencyMillis) return true;
            }
        }
        boolean isPro = getString2(context, "proversiontoken", null) != null;
        Log.d("isPro", "isPro: " + isPro);
        return isPro;
    }

    /**
     * Reports car UI mode only below Android 11; on Android 11 and later it returns false.
     */
    public static boolean isCarMode(Context context) {
        TextView messageView = BaseActivity.messageView;
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    /**
     * Picks a context from whichever component is alive, preferring HeadsetCommandsActivity over
     * OverAppService; returns null when neither is running, so callers must check.
     */
    public static Context getActiveContext() {
        if (HeadsetCommandsActivity.instance != null) {
            return HeadsetCommandsActivity.instance;
        } else if (OverAppService.getInstance() != null) {
            return OverAppService.getInstance();
        } else {
            TextView messageView = BaseActivity.messageView;
            return null;
        }
    }

    /**
     * Reads one string resource in the given language without changing the app's own locale, by
     * building a context from a copied configuration.
     */
    public static String getTextInLocale(Context context, String language, int stringResourceId) {
        Locale locale = new Locale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(config);
        return localizedContext.getText(stringResourceId).toString();
    }

    /**
     * True only when none of the three screens reports the state value 1.
     */
    public static boolean isNoActivityOpen()
    {
        return PlaylistActivity.getLifecycleState() != 1 && HeadsetCommandsActivity.getFlowState() != 1 && RadioListActivity.getMode() != 1;
    }


    /**
     * Stored "languageCode", else the user language that getDefaultLanguage returns.
     */
    public static String getLanguageCode(final Context context)
    {
        return  getString2(context, "languageCode", getDefaultLanguage(context));
    }

    /**
     * Stored "languageUser", else the device locale's language code.
     */
    public static String getUserLanguage(final Context context)
    {
        return  getString2(context,"languageUser",Locale.getDefault().getLanguage());
    }

    public static boolean isDarkModePrefSet(Context context) {
        return getBoolean2(context, "darkModePrefSet", false);
    }

    /**
     * Maps isDarkMode onto AppCompatDelegate night modes; there is no follow-system value because
     * isDarkMode already resolves the system setting.
     */
    public static int getThemeMode(Context context) {
        if(isDarkMode(context)) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }

        return AppCompatDelegate.MODE_NIGHT_NO;
    }

    /**
     * Records both that the user made a choice and what it was, so isDarkMode stops following the
     * system from then on.
     */
    public static void setDarkMode(Context context, boolean darkModeOn) {
        if (context == null) return;
        saveBoolean(context, "darkModePrefSet", true);
        saveBoolean(context, "darkMode", darkModeOn);
    }

    /**
     * Returns the cached id from the "imei1" file, else asks getAndroidId, which caches it there.
     */
    public static String getImei(Context context)
    {
        try {
            String imei1 = context.getSharedPreferences("imei1", Context.MODE_PRIVATE).getString("imei1", null);
            if (imei1 != null) {
                return imei1;
            }
        } catch (Exception ignored) {

        }
        return getAndroidId(context);
    }

    /**
     * Reads the device's ANDROID_ID and caches it under "imei1". When it is empty or the read
     * throws, a fixed string of fifteen 1s is returned and nothing is cached, so later calls try
     * again.
     */
    private static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                saveString(context, "imei1", androidId);
                return androidId;
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
        }
        return "111111111111111";
    }

    /**
     * Null until a push token has been stored under "push_token".
     */
    public static String getPushToken(Context context) {
        return context.getSharedPreferences("push_token", Context.MODE_PRIVATE).getString("push_token", null);
    }

    /**
     * Looks only at "proversiontoken"; isProUser checks that key among several others.
     */
    public static boolean hasProVersionToken(Context context) {
        return context.getSharedPreferences("proversiontoken", Context.MODE_PRIVATE).getString("proversiontoken", null) != null;
    }

    /**
     * Returns true once: the first call flips the stored flag to false, so every later call, even
     * in the same run, returns false.
     */
    public static boolean isFirstRun(Context context) {
        boolean isFirstRun = context.getSharedPreferences("isFirstRun", Context.MODE_PRIVATE).getBoolean("isFirstRun", true);
        if (isFirstRun) {
            SharedPreferences.Editor edit = context.getSharedPreferences("isFirstRun", Context.MODE_PRIVATE).edit();
            edit.putBoolean("isFirstRun", false);
            edit.apply();
        }
        return isFirstRun;
    }

    /**
     * Without a stored "isNewVersion", the default is the opposite of "useLegacyVersion".
     */
    public static boolean isFirstRunOfNewVersion(Context context) {
        // A user who chose the older version in the settings (useLegacyVersion) is not on the new one.
        boolean isFirstRunOfNewVersion = AppUtils.getBoolean2(context, "isNewVersion",
                !AppUtils.getBoolean2(context, "useLegacyVersion", false));
        // A pending intro ("startIntro") hides the new-version state until it is done.
        boolean showIntro = AppUtils.getBoolean2(context, "startIntro", false);
        return isFirstRunOfNewVersion && !showIntro;
    }

    /**
     * Same effect as removePreference.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * Returns the AppOpsManager mode for usage-stats access, MODE_ALLOWED when granted;
     * MODE_IGNORED when the check throws.
     */
    public static int getUsageAccessMode(Context context) {
        int mode;
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        }

        catch (Exception e)
        {
            mode = AppOpsManager.MODE_IGNORED;
        }
        return mode;
    }

    /**
     * Starts the service only when hasForegroundMicPermission passes. Otherwise a permission
     * request has been started and false is returned, so the caller should retry from
     * onRequestPermissionsResult with the same REQUEST_CODE.
     */
    public static boolean startForegroundServiceIfPermitted(final Activity context, final Intent serviceIntent, int REQUEST_CODE) {
        if (hasForegroundMicPermission(context, REQUEST_CODE)) {
            ContextCompat.startForegroundService(context, serviceIntent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needed only on Android 14 and later, where a microphone foreground service requires
     * FOREGROUND_SERVICE_MICROPHONE; below that it returns true at once. When the permission is
     * missing it both requests it and reports false.
     */
    public static boolean hasForegroundMicPermission(final Activity context, int REQUEST_CODE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.FOREGROUND_SERVICE_MICROPHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.FOREGROUND_SERVICE_MICROPHONE}, REQUEST_CODE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * A null context counts as dark. Without a stored user choice it follows the system night
     * flag; with one it returns the stored "darkMode".
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) return true;
        if (!isDarkModePrefSet(context)) {
            return isSystemDarkMode(context) ;
        }
        else {
            return getBoolean2(context, "darkMode", isSystemDarkMode(context) );
        }
    }
    /**
     * Masking with UI_MODE_NIGHT_MASK keeps the other uiMode bits, such as the car type, out of
     * the comparison.
     */
    private static boolean isSystemDarkMode(Context context) {
        if (context == null) return true;
        return (context.getResources().getConfiguration().uiMode & Configuration
                .UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
    /**
     * Returns a boxed Long; when the key is unset it holds defValue.
     */
    public static Long getLong2(Context context, String key, long defValue)
    {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getLong(key,defValue);
    }

    /**
     * When the radio is active and not paused, the first call marks the notification visible and
     * calls stopOrPause(true); a call while it is already visible goes to stopRecognition instead.
     * stopMusicService clears the flag and plays the radio again.
     */
    public static void startMusicServiceIfNeeded() {
        try {
            if (RadioPlayer.radioActive && !MusicService.isRadioPaused) {
                if (!MusicService.isNotificationVisible) {
                    MusicService.isNotificationVisible = true;
                    RadioPlayer.getInstance().stopOrPause(MusicService.isNotificationVisible);
                } else {
                    stopRecognition();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls stopOrPause(false) on the radio player only while radio is active; errors are printed
     * and ignored.
     */
    public static void stopRecognition() {
        try {
            if (RadioPlayer.radioActive) {
                RadioPlayer.getInstance().stopOrPause(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shuts the app down in order: stops the radio, restores sound levels and records the last
     * location. It then stops services, listeners and modes, then music, the overlay and the
     * lock-screen activity. Any exception on the way ends the process even when exitProcess is
     * false.
     */
    public static void shutdownApp(Context context, boolean exitProcess) {
        try {
            stopRecognition();
            // false restores the notification volume saved when it was lowered.
            adjustSoundLevels(context, false);
            recordLocationIfEnabled(context);
            AppShutdown.stopServices(context);
            AppShutdown.stopListeners(context);
            DriveModeManager.stop(context);
            ModeController.stop(context);
            ModeState.reset();
            if (MusicService.getInstance() != null) {
                MusicService.getInstance().stopPlayback(true);
            }
            if (OverAppService.getInstance() != null) {
                FloatingHead.removeViews();
                OverAppService.getInstance().stopSelf();
            }
            if (LockScreenOpenDriveModeActivity.getInstance() != null) {
                LockScreenOpenDriveModeActivity.getInstance().finish();
            }
            // A delay of 0 still posts the exit, so it runs after the current main-thread message
            // finishes.
            if (exitProcess) {
                exitApp(0);
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            exitApp(0);
        }
    }

    /**
     * Posts System.exit(1) to the main looper after delay ms; the caller returns at once.
     */
    public static void exitApp(int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(1);
            }
        }, delay);
    }

    /**
     * Blocks the calling thread for the given milliseconds.
     */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * With "lowerNotificationSound" on, true saves the current notification volume and mutes it,
     * and false restores the saved level, or 5 when none was saved. Independently, a stored
     * "music_vol" is applied to the music stream once and then deleted.
     */
    public static void adjustSoundLevels(Context context, boolean lowerNotifications) {
        try {
            if (getBoolean2(context, "lowerNotificationSound", false)) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int volume;
                if (lowerNotifications) {
                    saveInt(context, "notificationVolume", am.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                    volume = 0;
                } else {
                    volume = getInt2(context, "notificationVolume", 5);
                }
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
            }
            // The value is an integer kept as a string; a non-number throws, is printed, and the
            // key stays for the next call.
            String musicVolume = getString2(context, "music_vol", null);
            if (musicVolume != null) {
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(musicVolume), 0);
                context.getSharedPreferences("music_vol", Context.MODE_PRIVATE).edit().remove("music_vol").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowers the music stream by 3 steps, clamped at 0, and shows the new level in a toast. At
     * level 2 the sum is -1, so 0 is set and shown.
     */
    public static void volumeDown(Activity activity) {
        try {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) - 3;
            am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(volume, 0), 0);
            new AppUtils().showToast(activity, activity.getResources().getString(2131952676) + " " + Math.max(volume, 0), "#ff5722", 0);
        } catch (Exception e) {
            ServerApi.logException(e, "", activity);
            e.printStackTrace();
        }
    }

    /**
     * Raises music by 3 steps, clamped to the stream's maximum; at 14 of 15 it sets and shows 15.
     */
    public static void volumeUp(Activity activity) {
        try {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) + 3;
            am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(volume, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
            new AppUtils().showToast(activity, activity.getResources().getString(2131952676) + " "
                    + Math.min(volume, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), "#85d5ea", 0);
        } catch (Exception e) {
            ServerApi.logException(e, "", activity);
            e.printStackTrace();
        }
    }

    /**
     * Each key has its own preference file of the same name, here and in every get and save helper
     * below. Only this getter and getStringSet2 accept a null context, returning the default.
     */
    public static String getString2(Context context, String key, String defValue)
    {
        if (context==null) return defValue;
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Alias for saveString.
     */
    public static void setString(Context context, String key, String val) {
         saveString(context, key, val);
    }

    /**
     * apply writes to disk in the background; readers in this process see the new value at once.
     */
    public static void saveString(Context context, String key, String val) {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putString(key, val);
        edit.apply();
    }

    /**
     * Returns a new list copied from the stored set, or null when context is null or nothing is
     * stored; element order is not defined, as it comes from a set.
     */
    public static ArrayList getStringSet2(Context context, String key)
    {
        if (context==null) return null;
        Set<String> stringSet = context.getSharedPreferences(key, Context.MODE_PRIVATE)
                .getStringSet(key, null);
        return stringSet!=null?new ArrayList(stringSet):null;
    }

    /**
     * Adds val once; a value already present leaves the stored set untouched.
     */
    public static void addToStringSet(Context ctx,String key,String val)
    {
        Set<String> stringSet = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
                .getStringSet(key, null);
        ArrayList arr;
        if (stringSet==null)  arr = new ArrayList();
        else arr = new ArrayList(stringSet);

        if (arr.contains(val)) return;
        arr.add(val);
        overwriteStringSet(ctx,key,arr);
    }

    /**
     * Does nothing when the set is missing or lacks val.
     */
    public static void removeFromStringSet(Context ctx,String key,String val)
    {
        Set<String> aaQuickList = ctx.getSharedPreferences(key, Context.MODE_PRIVATE)
                .getStringSet(key, null);
        if (aaQuickList==null) return;
        ArrayList arr = new ArrayList(aaQuickList);
        if (arr.contains(val))
        {
            arr.remove(val);
            overwriteStringSet(ctx,key,arr);
        }
    }

    /**
     * Replaces the stored set with arr's values, collapsing duplicates. Every element must be a
     * String, or the cast in the loop throws ClassCastException.
     */
    public static void overwriteStringSet(Context ctx,String key,ArrayList arr)
    {
        SharedPreferences prefs = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = prefs.edit();
        Set<String> set = new HashSet<>();
        for (String val : (ArrayList<String>)arr) {
            set.add(val);
        }
        myEdit.putStringSet(key, set);
        myEdit.apply();
    }

    /**
     * Stores the same result as overwriteStringSet, built with the HashSet copy constructor.
     */
    public static void saveStringSet(Context ctx, String key, ArrayList arr)
    {
        SharedPreferences prefs = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = prefs.edit();
        myEdit.putStringSet(key, new HashSet<>(arr));
        myEdit.apply();
    }

    /**
     * Stores the same result as overwriteStringSet, also written with apply.
     */
    public static void commitStringSet(Context ctx, String key, ArrayList arr)
    {
        SharedPreferences prefs = ctx.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = prefs.edit();
        Set<String> set = new HashSet<>();
        set.addAll(arr);
        myEdit.putStringSet(key, set);
        myEdit.apply();
    }

    /**
     * Empties the whole "records" preference file.
     */
    public static void clearRecords(Context context)
    {
        context.getSharedPreferences("records", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Unlike getString2, this and the getters below need a non-null context.
     */
    public static boolean getBoolean2(Context context, String key, boolean defValue)
    {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
    public static void saveBoolean(Context context, String key, boolean val)
    {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, val);
        edit.apply();
    }
    public static float getFloat2(Context context, String key, float defValue)
    {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getFloat(key, defValue);
    }
    public static void saveFloat(Context context, String key, float val)
    {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putFloat(key, val);
        edit.apply();
    }
    public static int getInt2(Context context, String key, int defValue)
    {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(key, defValue);
    }
    public static void saveInt(Context context, String key, int val)
    {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putInt(key, val);
        edit.apply();
    }
    /**
     * A thrown check counts as allowed.
     */
    public static boolean canDrawOverlays(Context context) {
        try{
            return Settings.canDrawOverlays(context.getApplicationContext());
        }
        catch (Exception e)
        {
           return true;
        }
    }

    /**
     * Needs both overlay permission and RECORD_AUDIO.
     */
    public static boolean hasVoicePermissions(Context context) {
        boolean hasRecordAudio = new AppUtils().hasPermissions(context, Manifest.permission.RECORD_AUDIO);
        return Settings.canDrawOverlays(context) && hasRecordAudio;
    }

    /**
     * Looks for "package/canonical class name" among the colon-separated enabled services,
     * ignoring case, but only when the global accessibility switch reads 1; an unset switch counts
     * as 0.
     */
    public static boolean isAccessibilityServiceEnabled(Context context,
                                                        Class<?> accessibilityService) {
        String enabledService = context.getPackageName() + "/" + accessibilityService.getCanonicalName();

        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context
                            .getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);

        } catch (Settings.SettingNotFoundException ignored) {
        }

        TextUtils.SimpleStringSplitter enabledServicesSplitter = new TextUtils.SimpleStringSplitter(
                ":".charAt(0));

        if (accessibilityEnabled == 1) {
            String enabledServicesSetting = Settings.Secure.getString(context
                            .getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (enabledServicesSetting != null) {
                enabledServicesSplitter.setString(enabledServicesSetting);
                while (enabledServicesSplitter.hasNext()) {
                    String componentNameString = enabledServicesSplitter.next();
                    if (componentNameString.equalsIgnoreCase(enabledService))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the resource replacement pairs in order. The phrase is padded with spaces so a
     * source matches only as a whole word: " ab " is found in " x ab y " but not in " abc ". A
     * match replaces the space before it together with the source, so the target supplies its own
     * leading space, and each later pair sees the text already changed.
     */
    private static String applyReplacements(Context context, String phrase) {
        try {
            // Loaded on first use and kept for the process; a locale change afterwards does not
            // reload them.
            if (sourcePhrases == null)
                sourcePhrases = context.getResources().getStringArray(R.array.sourcePhrases);
            if (targetPhrases == null)
                targetPhrases = context.getResources().getStringArray(R.array.targetPhrases);
            String padded = " " + phrase + " ";
            for (int i = 0; i < sourcePhrases.length; i++) {
                if (padded.contains(" " + sourcePhrases[i] + " "))
                    phrase = padded = padded.replace(" " + sourcePhrases[i], targetPhrases[i]);
            }
            // trim drops the padding; if no pair matched, this is the caller's phrase trimmed.
            return phrase.trim();
        }
        catch (Exception e)
        {
            // Any failure, including a target array shorter than the source array, returns the
            // phrase as it stood, trimmed.
            return phrase.trim();
        }
    }

    /**
     * Normalises recognised speech: swaps the Hebrew geresh for an apostrophe, drops a fixed
     * Hebrew phrase and corrects the assistant's name. It then applies the resource replacements
     * and finally the user dictionaries. Any exception returns the text as far as it had got.
     */
    public static String processPhrase(String phrase,Context context) {
        try {
            phrase = phrase.replace("׳", "'");
            phrase = phrase.replace("מה לכתוב", "").trim();
            phrase = fixMiriName(phrase);
            phrase = applyReplacements(context, phrase);
            // Read for each phrase, so pairs added or swiped away since apply to the next one.
            dictionaries = DictionaryStore.loadDictionaries(context);
            // With no dictionaries the phrase is returned as the earlier steps left it.
            if (dictionaries.size() == 0)
                return phrase;
            else {
                // The trailing space lets each dictionary phrase match only when followed by a
                // space or the end: "call mom" becomes "call mom ", and the pair mom→mother turns
                // it into "call mother".
                phrase = phrase.trim() + " ";
                for (Entities.Dictionary dict : (List<Entities.Dictionary>) dictionaries) {
                    // Swiped entries are skipped; entries apply in list order, each to the result
                    // of the ones before.
                    if (!dict.swiped && phrase.contains(dict.phrase.trim() + " "))
                        phrase = phrase.replace(dict.phrase.trim() + " ", dict.exchangePhrase.trim() + " ");
                }
                return phrase.trim();
            }
        }
        catch (Exception e) {
            return phrase;
        }
    }


    /**
     * Builds and posts a head-up notification from server teaser data. The icon is downloaded from
     * iconLink on a helper thread or decoded from iconDrawable. A tap opens either an app activity
     * named in actionLink or a VIEW intent for it.
     */
    public static void showHeadUpNotification(final Context context, Entities.HeadUpNotificationNew notification)
    {
        try {

            if (notification.iconLink != null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            try (InputStream in = new URL(notification.iconLink).openStream()) {
                                notificationIcon = BitmapFactory.decodeStream(in);
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                });
                thread.start();
                // Waits at most 3 seconds; if the download is slower, the builder uses whatever
                // notificationIcon held before.
                thread.join(3000);
            } else if (notification.iconDrawable != 0)
                notificationIcon = BitmapFactory.decodeResource(context.getResources(), notification.iconDrawable);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8 and later requires the channel to exist before notify is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("channel-02",
                        "HeadUpNotification",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, "channel-02")
                            .setSmallIcon(R.drawable.ic_notification_mirismile)
                            .setLargeIcon(notificationIcon)
                            .setContentTitle(notification.title)
                            .setContentText(notification.body)
                            .setAutoCancel(true);

            // For the Bluetooth-choice screen the notification gets Yes and No buttons. Yes opens
            // SettingsChooseBTsActivity with event "Yes", and No sends event "No" to
            // NotificationReceiver. The distinct request codes 1 and 2 keep the two PendingIntents
            // from being merged.
            if (notification.actionLink.equals(SettingsChooseBTsActivity.class.getName())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("channel-02",
                            "HeadUpNotification",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                Intent intentYes = new Intent(context,SettingsChooseBTsActivity.class);
                intentYes.putExtra("event", "Yes");
                Intent intentNo = new Intent(context, NotificationReceiver.class);
                intentNo.putExtra("event", "No");
                PendingIntent pendingIntentYes = PendingIntent.getActivity(context,1, intentYes, PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context, 2, intentNo, PendingIntent.FLAG_IMMUTABLE);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,SettingsChooseBTsActivity.class), PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.addAction(R.mipmap.ic_launcher_round,
                        context.getResources().getString(R.string.yes), pendingIntentYes);
                notificationBuilder.addAction(R.mipmap.ic_launcher_round,
                        context.getResources().getString(R.string.no), pendingIntentNo);
                notificationBuilder.setContentIntent(contentIntent);
            }

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            Intent intent = null;
            // For "activity", the class is loaded by the fully qualified name in actionLink and
            // given one optional string extra; a name that fails to load is ignored and intent
            // stays null.
            if (notification.action.equals("activity"))
            {
                try {
                    Class<?> activityClass = Class.forName(notification.actionLink);
                    intent = new Intent(context, activityClass);
                    try {
                        if (!TextUtils.isEmpty(notification.intentExtraName) && !TextUtils.isEmpty(notification.intentExtraValue))
                            intent.putExtra(notification.intentExtraName, notification.intentExtraValue);
                    } catch (Exception ignored) { }
                    }
                catch (Exception e)
                {

                }
            } else {
                try {
                    // Any other action treats actionLink as a URI to view.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.actionLink));
                } catch (Exception e) {
                    ServerApi.logException(e, "", context);
                }
            }
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_IMMUTABLE
                    );
            notificationBuilder.setContentIntent(resultPendingIntent);
            // The id is fixed, so a newer head-up notification replaces the earlier one.
            notificationManager.notify(NotificationReceiver.HEAD_UP_NOTIFICATION_ID
                    , notificationBuilder.build());
        }
        catch (Exception e) {
            ServerApi.logException(e, "", context);
            e.printStackTrace();
        }
    }

    public static boolean checkAaVersion(Context context) {
        getFloat2(context, "minAppAAVersion", 0F);
        getFloat2(context, "appAAVersion", 0F);
        return false;
    }

    /**
     * True in the CarGPT build of the app, whose package name is com.dralador.cargpt.
     */
    public static boolean isCarGptVersion(Context context) {
        return context.getPackageName().contains("com.dralador.cargpt");
    }

    /**
     * True only when the GPS provider is on; network location alone does not count, and any error
     * returns false.
     */
    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps_enabled) {
                return true;
            }
        }
        catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void checkSpeed(Context context) {
        // Close the overlay if the car is moving slower than 20 km/h
        try {
            // Uses the last known GPS fix, whose speed is in m/s. At 5 m/s the product gives 18
            // km/h and the overlay closes after 150 ms; at 10 m/s (36 km/h) it stays open.
            Location location = new LocationFinder().getLastKnownGpsLocation(context);
            if (location != null) {

                // Convert speed from meters per second to kilometers per hour
                float kmHr = (location.getSpeed() * 3600) / 1000;

                // If the speed is less than 20 km/h, close the overlay
                if (kmHr < 20) {
                    closeOverlayDelayed(context, 150);
                }
            }
            else {
                // default: close
                closeOverlayDelayed(context, 150);
            }
        }
        catch (Exception e)
        {
            ServerApi.logException(e, "", context);
        }
    }

    /**
     * Brings up the home screen; NEW_TASK lets it start from a non-activity context.
     */
    public static void goHome(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends Waze's background process (needs KILL_BACKGROUND_PROCESSES); a failure is only printed.
     */
    public static void closeWaze(Context context) {
        try {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses("com.waze");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void turnFlashlightOn(Context context) {
        setFlashlight(context, true);
    }

    public static void turnFlashlightOff(Context context) {
        setFlashlight(context, false);
    }

    /**
     * Sets the torch of the first camera that has a flash; without one nothing happens.
     */
    private static void setFlashlight(Context context, boolean on) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, on);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes home right away, then after delay ms broadcasts the "App_Close_Intent" action with the
     * default category to whatever receivers listen for it.
     */
    public static void closeOverlayDelayed(final Context context, int delay) {
        try {
            goHome(context);
            // Handler() binds to the calling thread's looper, so this must run on a thread that
            // has one, such as the main thread. Otherwise the catch logs the error after goHome
            // has already run, and no broadcast is sent.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent closeOverlay = new Intent();
                    closeOverlay.setAction("App_Close_Intent");
                    closeOverlay.addCategory(Intent.CATEGORY_DEFAULT);
                    context.sendBroadcast(closeOverlay);
                }
            }, delay);
        }
        catch (Exception e)
        {
            ServerApi.logException(e, "", context);
        }
    }

    /**
     * Compares class names against getRunningServices; since Android 8 that list holds only this
     * app's own services.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * On Android 11 and later from a non-Activity context it shows a plain long toast. Otherwise
     * it inflates toast_custom_layout and tints its body with backgroundColor, a string
     * Color.parseColor accepts such as "#ff5722". The toast is always LENGTH_LONG, and errors,
     * including a bad colour string, are logged with no toast shown.
     */
    public void showToast(final Context context, final String message, String backgroundColor, int duration) {
        try {
            // Plain toast on Android 11+ when not inside an Activity
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !(context instanceof Activity)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.toast_custom_layout, null);
            LinearLayout linearLayout = layout.findViewById(R.id.toastBody);
            TextView text = layout.findViewById(R.id.text);
            // SRC_ATOP tints the body's background drawable while keeping its shape.
            linearLayout.getBackground().setColorFilter(Color.parseColor(backgroundColor), android.graphics.PorterDuff.Mode.SRC_ATOP);

            text.setText(message);
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            e.printStackTrace();
        }
    }

    /**
     * True when every listed permission is granted; also true for an empty list, a null list or a
     * null context.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Opens PermissionGenericActivity with Permission=location when fine location is missing;
     * nothing happens when it is granted.
     */
    public void requestLocationPermission(final Activity activity) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (!new AppUtils().hasPermissions(activity, permissions)) {
            Intent i = new Intent(activity, PermissionGenericActivity.class);
            i.putExtra("Permission", "location");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }
    }

    /**
     * Like requestLocationPermission but reports the state: false after launching the prompt, true
     * when already granted.
     */
    public boolean checkLocationPermission(final Activity activity) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        boolean hasPermissions = new AppUtils().hasPermissions(activity, permissions);
        if (!hasPermissions) {
            Intent i = new Intent(activity, PermissionGenericActivity.class);
            i.putExtra("Permission", "location");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
            return false;
        }
        return hasPermissions;
    }


    /**
     * Returns true only when RECORD_AUDIO is granted and either the package that
     * hasGoogleAudioPermission checks holds its own audio grant or the user is pro. Without
     * RECORD_AUDIO it removes the floating head, asks for it with request code 5 and returns
     * false. With it but failing the second test, it opens system speech recognition and returns
     * false.
     */
    public boolean checkRecordAudioPermission(final Activity activity) {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        boolean hasPermissions = new AppUtils().hasPermissions(activity, permissions);
        boolean hasAudioPermissionLocked2 = hasGoogleAudioPermission(activity);
        if (!hasPermissions) {
            FloatingHead.removeViews();
            // On Android 11 and later an explanation dialog comes first, and its positive button
            // triggers the request.
            if (Build.VERSION.SDK_INT >= 30) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
                alertDialog.setTitle(activity.getResources().getString(R.string.permission));
                alertDialog.setMessage(activity.getResources().getString(R.string.record_audio_permission_body));
                alertDialog.setPositiveButton(activity.getResources().getString(2131952297), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, 5);
                    }
                });
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 5);
                // Below Android 11 the request is made at once; when no rationale is due, a toast
                // points the user to settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.RECORD_AUDIO)) {
                    new AppUtils().showToast(activity, activity.getResources().getString(R.string.goToSettings), "#ff5722", 4000);
                }
            }
            return false;
        } else if (!hasAudioPermissionLocked2 && !AppUtils.isProUser(activity)) {
            startSpeechRecognition(activity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scans installed packages for one fixed package name and reports whether its requested
     * RECORD_AUDIO is granted. A missing package, or one that does not request it (index -1 throws
     * and is caught), gives false.
     */
    public boolean hasGoogleAudioPermission(Context context) {
        for (PackageInfo packageInfo : context.getPackageManager().
                getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            try {
                if (packageInfo.packageName.equals("com.google.android.googlequicksearchbox")) {
                        int index = Arrays.asList(packageInfo.requestedPermissions).indexOf("android.permission.RECORD_AUDIO");
                        // requestedPermissionsFlags runs parallel to requestedPermissions, so the
                        // same index finds the flags for RECORD_AUDIO.
                        boolean locked = (packageInfo.requestedPermissionsFlags[index] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0;
                        return !locked;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Posts to the main looper so it can be called from any thread; the views are removed only if
     * the head is showing.
     */
    public void hideFloatingWindow() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (FloatingHead.isHeadShowing()) {
                    FloatingHead.removeViews();
                }
            }
        });
    }

    /**
     * Handles a deep link by its query parameters. "l" opens that link in a VIEW intent and
     * returns. Otherwise "a" names an activity class to open, with an optional string extra whose
     * name is "bn" and value "bc". With no uri, or a class that cannot be loaded,
     * HeadsetCommandsActivity opens.
     */
    public void handleDeepLink(Context context, Uri uri) {
        Intent intent = new Intent(context, HeadsetCommandsActivity.class);
        if (uri != null) {
            String link = uri.getQueryParameter("l");
            if (!TextUtils.isEmpty(link)) {
                Analytics.logEvent("Deeplink", link);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
                return;
            }
            String activityName = uri.getQueryParameter("a");
            String extraName = uri.getQueryParameter("bn");
            String extraValue = uri.getQueryParameter("bc");
            try {
                // With a=some.pkg.SomeActivity, bn=tab and bc=radio, SomeActivity opens with extra
                // tab=radio and the class name is logged; without both extra parts nothing is
                // logged.
                Class<?> activityClass = Class.forName(activityName);
                intent = new Intent(context, activityClass);
                if (!TextUtils.isEmpty(extraName) && !TextUtils.isEmpty(extraValue)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(extraName, extraValue);
                    intent.putExtras(bundle);
                    Analytics.logEvent("Deeplink", activityName);
                }
            } catch (ClassNotFoundException | NullPointerException e) {
                // A link that names no screen (no "a") opens the assistant.
                e.printStackTrace();
            }
        }
        // NEW_TASK because context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the Play Core AppUpdateManager for update info and passes it to startUpdateFlow on
     * success; a failed lookup is not reported.
     */
    public void checkForUpdate(final Activity activity) {
        try {
            final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                startUpdateFlow(appUpdateManager,activity,appUpdateInfo);
            });
        } catch (Exception e) {
            ServerApi.logException(e, "", activity);
            e.printStackTrace();
        }
    }

    /**
     * Starts a flexible, background-download update only when one is available and that type is
     * allowed. The listener is registered before the flow starts so no install state is missed;
     * the flow's result goes to onActivityResult with request code 8888.
     */
    private static void startUpdateFlow(
            final AppUpdateManager appUpdateManager, final Activity activity, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                appUpdateManager.registerListener(updateListener = installState -> onInstallState(appUpdateManager, installState));
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 8888);
            }
            catch (Exception e) {
                ServerApi.logException(e, "", activity);
                e.printStackTrace();
            }
        }
    }

    /**
     * Once the download has finished, completeUpdate installs it and restarts the app, and the
     * listener saved in updateListener is dropped.
     */
    private static void onInstallState(AppUpdateManager appUpdateManager, InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            long bytesDownloaded = state.bytesDownloaded();
            long totalBytesToDownload = state.totalBytesToDownload();
        }
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate();
            appUpdateManager.unregisterListener(updateListener);
        }
    }

    /**
     * Sets "xiaomi_permission_22" before looking for the vendor security-center package, so the
     * flag records the attempt even when nothing opens; when the package is present it shows a
     * toast and opens its autostart screen.
     */
    public void openXiaomiAutostart(Context context) {
        try {
            saveBoolean(context, "xiaomi_permission_22", true);
            if (isPackageInstalled(context, "com.miui.securitycenter")) {
                new AppUtils().showToast(context, context.getResources().getString(2131952341), "#4A148C", 4000);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast shows even when the vendor system-manager package is absent; its protected-apps
     * screen opens only when present. No NEW_TASK flag is set, so context should be an activity.
     */
    public void openHuaweiProtectedApps(Context context) {
        try {
            Toast.makeText(context, context.getResources().getString(2131952341), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            if (isPackageInstalled(context, "com.huawei.systemmanager")) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets "xiaomi_permission_11", then opens the vendor permission editor for this package; on
     * devices without it the start throws and is printed.
     */
    public void openXiaomiPermissionEditor(Context context) {
        try {
            saveBoolean(context, "xiaomi_permission_11", true);
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the system speech recognizer in the stored language, sending "iw" as "he-IL" and
     * "ru" as "ru-RU"; other codes pass unchanged. The result comes to the activity's
     * onActivityResult with request code 1234, and a device without a recognizer gets a short
     * toast.
     */
    public void startSpeechRecognition(final Activity a){
        Toast.makeText(a, a.getResources().getString(R.string.speakToMiri), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "free_form");
        String lan = AppUtils.getLanguageCode(a);
        if (lan.equals("iw")) lan = "he-IL";
        if (lan.equals("ru")) lan = "ru-RU";
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lan);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, a.getResources().getString(R.string.say_something));

        try {
            a.startActivityForResult(intent, 1234);
        } catch (Exception e) {
            Toast.makeText(a, "speech not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as getUserLanguage.
     */
    public static String getDefaultLanguage(Context context) {
        return AppUtils.getUserLanguage(context);
    }


    /**
     * yyyy-MM-dd in the default locale, the same text formatDateLocale and todayDate produce.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(date);
    }

    /**
     * 24-hour HH:mm.
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String formatDateLocale(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(cal.getTime());
    }

    /**
     * Today in yyyy-MM-dd, the form used for the once-a-day keys and comparisons in
     * refreshRadioList, syncLockedContacts and refreshServerData.
     */
    public static String todayDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(cal.getTime());
    }

    /**
     * Minute precision, the form startTrial stores and parseDateTime reads back.
     */
    public static String formatDateTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(cal.getTime());
    }
    public static String formatDateTimeMillis(long millis) {
        Date date = new Date(millis);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(cal.getTime());
    }
    /**
     * Prefers the signed-in Firebase user's email, else the stored "userEmail"; null when neither
     * exists.
     */
    public static String getUserEmail(Context context) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getEmail())) {
            return currentUser.getEmail();
        }
        return getString2(context, "userEmail", null);
    }

    /**
     * Falls back in order: Firebase display name, stored "userName", email, then a fixed default
     * name.
     */
    public static String getUserDisplayName(Context context) {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getDisplayName())) return currentUser.getDisplayName();
        String stored = getString2(context, "userName", null);
        if (!TextUtils.isEmpty(stored)) return stored;
        String email = getUserEmail(context);
        if (!TextUtils.isEmpty(email)) return email;
        return "Miri User";
    }

    public static boolean hasUserEmail(Context context) {
        String email = getUserEmail(context);
        return !TextUtils.isEmpty(email);
    }

    /**
     * Writes bitmap as a lossless PNG into imageDir under the app's external files directory and
     * returns that directory's path, not the file's. A write failure is printed and the path is
     * still returned.
     */
    public static String saveBitmap(Context context, Bitmap bitmap,String fileName) {
        File mainDir = new File(context.getExternalFilesDir(null) + "", "imageDir");
        mainDir.mkdirs();
        File file = new File(mainDir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mainDir.getAbsolutePath();
    }

    /**
     * Writes bitmap as a PNG named fileName into the app's imageDir; true when it was written.
     */
    public static boolean writeBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        File mainDir = new File(context.getExternalFilesDir(null) + "", "imageDir");
        mainDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(mainDir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps the prompt that an image was made from, under the image file's name.
     */
    public static void saveImagePrompt(Context context, String fileName, String prompt) {
        context.getSharedPreferences("image_prompts", Context.MODE_PRIVATE).edit().putString(fileName, prompt).apply();
    }

    public static void shareImage(Context context, String shareText, Bitmap image) {

        try {
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);
            String imageName = "image" + System.currentTimeMillis() + ".png";
            Uri bmpUri = null;
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + imageName;
            File file = new File(path);
            try {
                FileOutputStream out = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bmpUri = Uri.parse("file://" + file.getPath());
            String shareString = context.getString(R.string.sharetext);
            String newline = System.getProperty("line.separator");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            // With shareText, the text is shareText, two line breaks, then the app's share string;
            // without it no text is attached.
            if (shareText != null)
                intent.putExtra(Intent.EXTRA_TEXT, shareText + newline + newline + shareString);
            intent.setType("image/png");
            context.startActivity(Intent.createChooser(intent, "Share with"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a PNG to Downloads/MiriAI under a random number from 0 to 9,999,999 and toasts the
     * outcome. mkdir creates only that last folder, and true is returned only after a write that
     * did not throw.
     */
    public static boolean saveImageToDownloads(Context context, Bitmap bitmap, String imageFileName) {

        //create parent folder
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)  + File.separator + "MiriAI";

        //if that folder is not created yet; create
        boolean makeFolder = true;;
        File folderFile = new File(folderPath);
        if(!folderFile.exists()){
            makeFolder = folderFile.mkdir();
        }

        if(makeFolder){
            //images will be stored with random name
            String fileName = new Random().nextInt(10000000) + ".png";

            //absolute path
            File imageFile = new File(folderFile, fileName);
            String imageFilePath = imageFile.getAbsolutePath();

            //write bitmap
            try {
                OutputStream fos = new FileOutputStream(imageFile);

                //compress bitmap
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.close();

                //display message and return true
                Toast.makeText(context, "Image Saved to: " + "Downloads" + File.separator + "MiriAI" + File.separator + fileName,
                        Toast.LENGTH_LONG).show();

                return true;

            } catch (FileNotFoundException e) {
                Toast.makeText(context, "Error while saving image!",
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                Toast.makeText(context, "Error while saving image!",
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return false;
            }
        } else{
            Toast.makeText(context, "Failed to make folder!",
                    Toast.LENGTH_SHORT).show();

            return false;
        }
    }




    /**
     * Calls saveNewUser once per version change: the stored "app_version" (default "1") is
     * compared with the fixed "11.0", so a fresh install and each upgrade report once.
     */
    public void updateAppVersion(final Context context) {
        String prevVersion = context.getSharedPreferences("app_version", Context.MODE_PRIVATE).getString("app_version", "1");

        final String appVersion = "11.0";
        if (!prevVersion.equals(appVersion)) {
            new ServerApi().saveNewUser(context);
            saveString(context,"app_version", appVersion);
        }
    }



    /**
     * A failed check shows the warning dialog on the UI thread through WarningDialogRunnable;
     * success does nothing.
     */
    private void showWarningIfFailed(final Activity activity, boolean connected) {
        if (!connected) {
            activity.runOnUiThread(new WarningDialogRunnable(this, activity));
        }
    }

    /**
     * Sends one GET to a fixed URL on a new thread with 1 s connect and 2 s read timeouts; true
     * only for HTTP 200. Any exception, timeouts included, reports false, and the callback runs on
     * that worker thread.
     */
    public void checkConnection(final ConnectionCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    OkHttpClient.Builder builder = client.newBuilder();
                    TimeUnit unit = TimeUnit.SECONDS;
                    OkHttpClient quickClient = builder.connectTimeout(1L, unit).readTimeout(2L, unit).build();
                    Response response = quickClient.newCall(new Request.Builder().url("http://www.google.com").get().build()).execute();
                    int code = response.code();
                    // Closing the body releases the connection; only the status code is used.
                    response.body().close();
                    if (code == 200) {
                        callback.onConnectionChecked(true);
                    } else {
                        callback.onConnectionChecked(false);
                    }
                    Log.e("checkConnection", "code: " + code);
                } catch (Exception e) {
                    callback.onConnectionChecked(false);
                }
            }
        }).start();
    }

    /**
     * Failures inside the check reach the callback as false; this catch covers only starting the
     * thread.
     */
    public void checkConnectionAndWarn(final Activity activity) {
        try {
            checkConnection(connected -> showWarningIfFailed(activity, connected));
        } catch (Exception e) {
            ServerApi.logException(e, "", activity);
            e.printStackTrace();
        }
    }

    /**
     * GETs url on a new thread and passes the body to callback on that thread, with lines joined
     * and line breaks dropped. Any failure, including an error status where getInputStream throws,
     * delivers an empty string, so callers treat "" as failure. Exceptions thrown by the callback
     * are printed and swallowed.
     */
    public void fetchUrl(final String url, final StringResultCallback callback) {
        final StringBuilder response = new StringBuilder();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection con = null;
                BufferedReader reader = null;
                try {
                    URL src = new URL(url);
                    con = (HttpURLConnection) src.openConnection();
                    con.setRequestMethod("GET");
                    con.connect();
                    // Decodes as UTF-8 whatever charset the server declares.
                    reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears any partial body so a failure mid-read also gives "".
                    response.setLength(0);
                } finally {
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException ignored) {
                    }
                    if (con != null)
                        con.disconnect();
                }
                try {
                    if (callback != null)
                        callback.onStringResponse(response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Cancels and drops this instance's timer; a second call finds it null and does nothing.
     */
    public void cancelTimer(Context context) {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * True only when RECORD_AUDIO is granted, overlays are allowed and battery optimization is off
     * for the app; the first missing one returns false.
     */
    public boolean needsSetup(Context context) {
        boolean overlayPermission = hasPermissions(context, Manifest.permission.RECORD_AUDIO);
        if (!overlayPermission) return false;
        boolean locationPermission = canDrawOverlays(context);
        if (!locationPermission) return false;
        boolean batteryOptimizationDisabled = !isBatteryOptimizationEnabled(context);
        if (!batteryOptimizationDisabled) return false;
        return true;
    }

    /**
     * True when anything is still missing: battery optimization on, no overlay permission, or
     * RECORD_AUDIO, plus BLUETOOTH_CONNECT on Android 12 and later, not granted.
     */
    public boolean shouldRequestPermissions(Context context) {
        boolean batteryOptimizationDisabled = isBatteryOptimizationEnabled(context);
        if (batteryOptimizationDisabled) return true;
        String[] permissions = new String[] { Manifest.permission.RECORD_AUDIO };
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) permissions = new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT } ;
        if (!Settings.canDrawOverlays(context) || !hasPermissions(context, permissions)) return true;
        return false;
    }

    /**
     * Shows a warning dialog; selecting its item finishes the activity, while dismissing leaves it
     * open.
     */
    public void showWarningDialog(final Activity activity) {
        new AppDialogs().showMessageDialog(null, AppDialogs.DialogType.Warning, activity, 2131231103, activity.getResources().getString(R.string.pleaseMakeSure), activity.getResources().getString(R.string.makeSurePermission), new AppDialogs.ResultCallback() {
            @Override
            public void onItemSelected(String message) {
                activity.finish();
            }
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Reads the global automatic time setting; an unset value counts as off.
     */
    public static boolean isAutoTimeEnabled(Context context)
    {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * Only when "enableNotificationManger" is on and a last location exists is that point passed
     * to recordPoint, which adds its own Bluetooth condition.
     */
    public static void recordLocationIfEnabled(Context context)
    {
        try {
            if (AppUtils.getBoolean2(context, "enableNotificationManger", false) && LocationFinder.getLastLocation() != null)
                recordPoint(LocationFinder.getLastLocation().getLatitude(), LocationFinder.getLastLocation().getLongitude(), context);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * True when the auto-start Bluetooth devices ("btAuthorized") include the screen_mode entry,
     * which stands for every device.
     */
    public static boolean isAutoStartForAllDevices(Context context) {
        ArrayList devices = getStringSet2(context, "btAuthorized");
        return devices != null && devices.contains(context.getResources().getString(R.string.screen_mode));
    }

    /**
     * Scans the installed applications by package name; any error counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            List<ApplicationInfo> li = context.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo item : li) {
                if (item.packageName.equals(packagename)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Treats the trial as 7 days from "appTrialStartDate" and stores the outcome in
     * "isAppTrialActive". Started 3 days ago, now minus 7 days is before the start, so the trial
     * is active and false is returned; started 8 days ago, true is returned. No date, or one that
     * cannot parse (the null start makes before() throw), returns false without storing anything.
     */
    public static boolean isTrialExpired(Context context) {
        try {
            String appTrialStartDate = getString2(context, "appTrialStartDate", null);
            if (appTrialStartDate != null) {
                Date trialEnds = addDays(new Date(), -7);
                Date trialStarts = parseDateTime(appTrialStartDate);
                if (trialEnds.before(trialStarts)) {
                    saveBoolean(context, "isAppTrialActive", true);
                    return false;
                } else {
                    saveBoolean(context, "isAppTrialActive", false);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Valid while the aaStartTrial window counts; otherwise decided by the stored start date.
     * Without one it is notStarted; with one it is Ended or Valid from isTrialExpired, which also
     * updates "isAppTrialActive".
     */
    public static TrialStatus getTrialStatus(Context context) {
        if (isTrialFeatureEnabled() && remainingTrialDays(getLong2(context,"aaStartTrial", 0L)) > 0) return TrialStatus.Valid;
        if (hasTrialStartDate(context)) {
            if (isTrialExpired(context))
                return TrialStatus.Ended;
            else
                return TrialStatus.Valid;
        } else {
            return TrialStatus.notStarted;
        }
    }

    public enum TrialStatus {
        notStarted,
        Valid,
        Ended
    }

    public static boolean hasTrialStartDate(Context context) {
        try {
            String appTrialStartDate = getString2(context, "appTrialStartDate", null);
            return appTrialStartDate != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Stores the start at minute precision and marks the trial active; isTrialExpired counts 7
     * days from it.
     */
    public static void startTrial(Context context, Date dateTicks) {
        String dateTrialStartTeaser = AppUtils.formatDateTime(dateTicks);
        saveString(context, "appTrialStartDate", dateTrialStartTeaser);
        saveBoolean(context, "isAppTrialActive", true);
    }

    /**
     * Fetches two values from ServerApi through separate callbacks. Today's request count is
     * stored under a key equal to today's yyyy-MM-dd date, 0 when it is not a number. The server's
     * trial start restarts the local trial record.
     */
    public static void refreshServerData(Context context) {
        ServerApi serverApi = new ServerApi();
        serverApi.fetchDailyRequest(context, new ErrorResultCallback() {
            @Override
            public void onResultWithError(String mValue, Exception e) {
                if (e != null) return;
                String datetime = AppUtils.todayDate();
                try {
                    saveInt(context, datetime, Integer.parseInt(mValue));
                } catch (Exception ee) {
                    saveInt(context, datetime, 0);
                }
            }
        });

        serverApi.fetchTrialDays(context, new ErrorResultCallback() {
            @Override
            public void onResultWithError(String result, Exception e) {
                // A reply containing the text null is treated as no trial on the server.
                if (e == null && result!=null && !result.contains("null")) {
                    // Strips JSON quotes and the ISO "T", so a quoted yyyy-MM-ddTHH:mm:ss value
                    // becomes yyyy-MM-dd HH:mm:ss for parseDateTimeSeconds.
                    String datetime = result.replaceAll("\"", "").replace("T", " ");
                    Date appTrialDate = parseDateTimeSeconds(datetime);
                    startTrial(context, appTrialDate);
                }
            }
        });
    }

    /**
     * True for the live or stored subscription flag, a lifetime token, or any stored
     * "purchase_token".
     */
    public static boolean isLifetimeOrSubscribed(Context context) {
        if (SubscriptionManager.isSubscribed)  return true;
        if (getBoolean2(context, "isSubscribed", false)) return true;
        if (getString2(context, "proversiontoken_lifetime", null) != null) return true;
        if(context.getSharedPreferences("purchase_token", Context.MODE_PRIVATE).getString("purchase_token", null) == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Sends through the default SmsManager and needs SEND_SMS. true means only that the send call
     * did not throw, not that the message went out or arrived.
     */
    public static boolean sendSms(String sendTo, String message,Activity activity) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(sendTo, null, message, null, null);
        } catch (Exception e) {
            ServerApi.logException(e, "", activity);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the file at path if it exists; the result of delete is not checked.
     */
    public static void deleteFile(Context context,String path) {
        File mainDir = new File(path);
        if (mainDir.exists()) {
            mainDir.delete();
        }
    }

    public static String nowString() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(cal.getTime());
    }

    /**
     * Parses yyyy-MM-dd HH:mm and moves the result one minute earlier, so a stored 10:00 becomes
     * 9:59 that day; unparsable text returns null.
     */
    public static Date parseDateTime(String date) {
        Date startDate = null;
        try {
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(date);
            startDate = addMinutes(-1,startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss unchanged; unparsable text returns null.
     */
    public static Date parseDateTimeSeconds(String date) {
        Date startDate = null;
        try {
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    /**
     * Uses Calendar arithmetic, so negative counts and month or year ends roll over.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Millis of the next local hour:minute at or after now; seconds and milliseconds are kept from
     * the current moment. At 14:30, (9, 0) has already passed, so tomorrow's 9:00 plus the current
     * seconds is returned, while (18, 0) gives today's.
     */
    public static long nextTimeOfDay(int hour, int minute) {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        Date time = new Date(cal.getTimeInMillis());
        // Already passed today: use the same time tomorrow
        return (time.before(now) ? addDays(time, 1) : time).getTime();
    }

    /**
     * Adds in milliseconds; the 60000L factor makes the product long, so 40,000 minutes (2.4
     * billion ms) does not overflow an int.
     */
    public static Date addMinutes(int minutes, Date minDate) {
        long originalMillis = minDate.getTime();
        long newMillis = originalMillis + (minutes * 60000L);
        Date newDateTime = new Date(newMillis);
        return newDateTime;
    }


    public static Date addHours(Date date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTime();
    }

    /**
     * Uses the system display density and truncates: 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Truncates as well: 27 px at density 2.75 gives 9 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fixes misheard forms of the assistant's name in the first two words for en-US and ru.
     * Phrases containing neither "mary" nor "мире" in any case return unchanged, so the other
     * forms are fixed only when one of those also appears.
     */
    public static String fixMiriName(String phrase) {
        if (!phrase.toLowerCase().contains("mary") && !phrase.toLowerCase().contains("мире")) return phrase;
        try {
            List<String> words
                    = new ArrayList<>(Arrays.asList(phrase.split(" ")));
            // Pads to two words so the words.get(1) checks below stay in range: "mary" becomes
            // ["mary", ""], its first word is corrected, and the final trim removes the extra
            // space.
            if (words.size() < 2)
                words.add("");
            String fixedWords = "";

            // In en-US the first word is always corrected and the second only after "hey" or
            // "hello"; "hey mary play" has its second word replaced.
            if (LanguageConfig.language.equals("en-US")) {
                if (words.get(0).toLowerCase().equals("mary"))
                    words.set(0, "Miri");
                if (words.get(1).toLowerCase().equals("mary") && (words.get(0).toLowerCase().equals("hey") || words.get(0).toLowerCase().equals("hello"))) {
                    words.set(1, "Miri");
                }
            }

            if (LanguageConfig.language.equals("ru")) {
                if (words.get(0).toLowerCase().equals("мире") || words.get(0).toLowerCase().equals("меры") || words.get(0).toLowerCase().equals("мир") || words.get(0).toLowerCase().equals("мари") || words.get(0).toLowerCase().equals("miri") || words.get(0).toLowerCase().equals("mary")) {
                    words.set(0, "Мири");
                }
                // A leading "в" before "мире" is dropped: the words become an empty first word,
                // the name, and the rest, and the final trim removes the gap.
                if (words.get(1).toLowerCase().equals("мире") && words.get(0).toLowerCase().equals("В".toLowerCase())) {
                    // remove the first word
                    words.set(0, "");
                    words.set(1, "Мири");
                }

                if (words.get(1).toLowerCase().equals("мире") || words.get(1).toLowerCase().equals("меры") || words.get(1).toLowerCase().equals("мир") || words.get(1).toLowerCase().equals("мари") || words.get(1).toLowerCase().equals("miri") || words.get(1).toLowerCase().equals("mary")) {
                    words.set(1, "Мири");
                }
            }
            // Rejoins with single spaces; splitting on repeated spaces keeps empty words, so that
            // spacing survives.
            for (String word : words)
                fixedWords += word + " ";
            phrase = fixedWords.trim();
        } catch (Exception e) {
        }
        return phrase;
    }

    /**
     * Defaults to "youtubeFloating" when nothing is stored.
     */
    public static String getMusicMode(Context context) {
        return getString2(context, "music", "youtubeFloating");
    }

    /**
     * Undoes startMusicServiceIfNeeded's first branch: when the radio is active, not paused and
     * the notification flag is set, it plays the radio again and clears the flag.
     */
    public static void stopMusicService(Context context) {
        try {
            if (RadioPlayer.radioActive && !MusicService.isRadioPaused && MusicService.isNotificationVisible) {
                RadioPlayer.getInstance().playRadio(context.getApplicationContext());
                MusicService.isNotificationVisible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached "countryCodeValue", else the SIM's ISO country code, which is cached even
     * when empty. An exception returns the language code instead.
     */
    public static String getCountryCode(final Context context)
    {
        try {
            String countryCodeValue = getString2(context, "countryCodeValue", null);
            if (countryCodeValue!=null) return countryCodeValue;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm!=null) {
                countryCodeValue = tm.getSimCountryIso();
                saveString(context,"countryCodeValue",countryCodeValue);
            }
            return countryCodeValue;
        }
        catch (Exception e) {
            return getDefaultLanguage(context);
        }
    }

    /**
     * Receives fetchUrl's body; "" means the request failed.
     */
    public interface StringResultCallback {
        void onStringResponse(String mValue);
    }


    /**
     * Callers here ignore mValue whenever e is set.
     */
    public interface ErrorResultCallback {
        void onResultWithError(String mValue, Exception e);
    }

    /**
     * Called on checkConnection's worker thread, not the UI thread.
     */
    public interface ConnectionCheckCallback {
        void onConnectionChecked(boolean connected);
    }

    /**
     * Defaults to "playlist" when nothing is stored.
     */
    public static String getAutoPlayChoice(Context context) {
        return AppUtils.getString2(context, "autoPlayChosen", "playlist");
    }

    /**
     * Appends a timestamped point to the stored road map, only while a Bluetooth profile is
     * connected. The whole JSON map is loaded, extended and rewritten each time; a missing or
     * unreadable map starts a new one holding just this point.
     */
    public static void recordPoint(double lat, double lon, Context context) {
        try {
            if (!BluetoothInputDeviceReceiver.isBluetoothProfileConnected()) return;
            Entities.Points p = new Entities.Points();
            p.lat = lat;
            p.lon = lon;
            p.dt = nowString();
            Entities.RoadMap mRoadMap = loadRoadMap(context);
            if (mRoadMap == null) {
                mRoadMap = new Entities.RoadMap();
                mRoadMap.points = new ArrayList<>();
                mRoadMap.points.add(p);
                saveRoadMap(mRoadMap,context);
            } else {
                mRoadMap.points.add(p);
                saveRoadMap(mRoadMap,context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greets by local hour: 0–3 and 22–23 night, 4–11 morning, 12–16 afternoon, 17–21 evening; at
     * 16 the afternoon string is used. A space and the stored username follow, the name empty when
     * none is stored.
     */
    public static String getGreeting(Context context) {
        String greeting;
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        if (timeOfDay >= 0 && timeOfDay < 4) {
            greeting = context.getResources().getString(R.string.good_night) + " ";
        } else if (timeOfDay >= 4 && timeOfDay < 12) {
            greeting = context.getResources().getString(R.string.good_morning) + " ";
        } else if (timeOfDay >= 12 && timeOfDay < 17) {
            greeting = context.getResources().getString(R.string.good_afternoon) + " ";
        } else if (timeOfDay >= 17 && timeOfDay < 22) {
            greeting = context.getResources().getString(R.string.good_evening) + " ";
        } else {
            greeting = context.getResources().getString(R.string.good_night) + " ";
        }
        String username = context.getSharedPreferences("username", Context.MODE_PRIVATE).getString("username", "");
        return greeting + username;
    }

    /**
     * Returns null when nothing is stored, since Gson gives null for a null string, or when the
     * JSON cannot be parsed.
     */
    public static Entities.RoadMap loadRoadMap(Context context) {
        Entities.RoadMap roadMap = null;
        try {
            SharedPreferences settings = context.getSharedPreferences("RoadMap", Context.MODE_PRIVATE);
            String json = settings.getString("RoadMap", null);
            roadMap = new Gson().fromJson(json, Entities.RoadMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roadMap;
    }

    /**
     * Writes the map as JSON under "RoadMap", replacing the old value.
     */
    private static void saveRoadMap(Entities.RoadMap roadMap,Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences("RoadMap", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.remove("RoadMap");
            edit.apply();
            String toSave = new Gson().toJson(roadMap);
            edit.putString("RoadMap", toSave);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored map with insertRoadMap when there is one, then removes the local copy right
     * after that call returns.
     */
    public static void saveRoadMapToServer(Context context) {
        try {
            Entities.RoadMap mRoadMap = loadRoadMap(context);
            if (mRoadMap!=null) {
                final ServerApi api = new ServerApi();
                api.insertRoadMap(context, mRoadMap);
            }

            SharedPreferences settings = context.getSharedPreferences("RoadMap", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.remove("RoadMap");
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads resId through a context whose locale is the current configuration's language.
     */
    public static String getLocalizedText(Context context, int resId) {
        String requiredLanguage = context.getResources().getConfiguration().locale.getLanguage();
        Locale locale = new Locale(requiredLanguage);
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(locale);
        Context localizedContext = context.createConfigurationContext(conf);
        CharSequence text = localizedContext.getText(resId);
        return text.toString();
    }

    /**
     * Collects up to 1000 contact names into "userContacts1" on a new thread, at most once a day.
     * The stored date defaults to tomorrow, which never equals today, so the first call syncs. The
     * date is written only after a non-empty collection, so an empty result tries again on the
     * next call.
     */
    public static void syncLockedContacts(Context context) {
        try {
           if (!todayDate().equals(getString2(context, "LockedContactsDate1", formatDateLocale(addDays(new Date(), +1))))) {
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       ArrayList contacts = new ContactMatcher2().collectNames(context);
                       if (contacts.size() > 0) {
                           // Keeps the first 1000 names as a new list rather than a subList view
                           // of the larger one.
                           if (contacts.size() > 1000) {
                               contacts = new ArrayList(contacts.subList(0, 1000));
                           }
                           overwriteStringSet(context, "userContacts1", contacts);
                           ArrayList phrases = getStringSet2(context, "ASRPhrases");
                           saveString(context, "LockedContactsDate1", AppUtils.formatDateLocale(new Date()));
                       }
                   }
               }).start();
           }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores "commonPhrase" from the cached teasers' commonPhrase list, else from the built-in
     * system_commonPhrases array. With nothing cached, the "[]" default cannot parse into a
     * Teasers object, so the catch writes the built-in array.
     */
    public static void loadCommonPhrases(final Context context) {
        try {
            String phrases = context.getSharedPreferences("teasers", Context.MODE_PRIVATE).getString("teasers", "[]");
            Entities.Teasers teasers = new Gson().fromJson(phrases, Entities.Teasers.class);
            if (teasers.commonPhrase!=null)
                AppUtils.saveStringSet(context,"commonPhrase",new ArrayList<>(teasers.commonPhrase));
            else {
                    String[] phraseArray = context.getResources().getStringArray(R.array.system_commonPhrases);
                    if (phraseArray != null)
                        AppUtils.saveStringSet(context, "commonPhrase", new ArrayList<>(Arrays.asList(phraseArray)));
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            try {
                String[] phraseArray = context.getResources().getStringArray(R.array.system_commonPhrases);
                if (phraseArray != null)
                    AppUtils.saveStringSet(context, "commonPhrase", new ArrayList<>(Arrays.asList(phraseArray)));
            }
            catch (Exception ex) {
                ServerApi.logException(e, "", context);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stored gender, "M" when unset or unreadable.
     */
    public static String getGender(Context context) {
        try {
            return context.getSharedPreferences("gender", Context.MODE_PRIVATE).getString("gender", "M");
        }
        catch (Exception e) {
            e.printStackTrace();
            return "M";
        }
    }

    /**
     * True when the app is not exempt from battery optimization, checked only on Android 12 and
     * later; older versions and errors report false.
     */
    public static boolean isBatteryOptimizationEnabled(Context context)
    {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return !mPowerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        }
        catch (Exception e) { }
        return false;
    }



}
