package dralador.number;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

import app.assistant.Utils;
import dralador.dialog.AppDialogs;
import dralador.number.aalocal.AAUpdateApp;
import dralador.number.activity.IntroActivity;
import dralador.number.activity.ProActivity;
import dralador.number.activity.WebViewActivity;
import dralador.number.appwidget.MiriAppWidget;
import dralador.number.basegpt.managers.HotwordManager;
import dralador.number.basegpt.managers.OvertureMessageManager;
import dralador.number.mediasession.service.MusicService;
import intents.MessageSender;
import intents.PhoneCaller;
import messaging.MessagingAppHelper;

/**
 * The headset assistant's shared actions and checks: opening screens and apps, calls and WhatsApp
 * messages, voice messages, alarms, audio focus, the drive-mode hotword, the widget and rate
 * prompts, and matching spoken yes/no answers.
 */
public class VoiceCommandHandler {

    /** Successful commands after which the rate dialog is offered. */
    private static final int RATE_PROMPT_COMMANDS = 5;
    /** How long each header of the main screen's carousel stays. */
    private static final int CAROUSEL_INTERVAL_MS = 5000;

    private static MediaRecorder recorder;
    private static File recordingFile;
    private static boolean hotwordListening;
    private static Runnable carouselTask;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True once the intro was passed and no run of it is pending (startIntro, set while it runs and
     * when the settings ask for it again); otherwise the intro opens and this returns false.
     */
    public static boolean checkIntroPassed(Context context) {
        if (AppUtils.getBoolean2(context, "pass_intro", false)
                && !AppUtils.getBoolean2(context, "startIntro", false)) return true;
        Intent intent = new Intent(context, IntroActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    /**
     * Starts listening for the wake phrase in drive mode; hearing it opens the voice command
     * screen. Returns false without record permission.
     */
    public static boolean isSupported(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        hotwordListening = true;
        HotwordManager.getInstance().startListening(context, new HotwordManager.HotwordCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onDetected() {
                isAvailable();
                Intent intent = new Intent(context, HeadsetCommandsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("From", "HomeLongPress");
                context.startActivity(intent);
            }
        });
        return true;
    }

    /**
     * Makes the microphone available, for a call or a recognition, by stopping the wake-phrase
     * listening. Returns whether that listening had been started.
     */
    public static boolean isAvailable() {
        boolean wasListening = hotwordListening;
        hotwordListening = false;
        HotwordManager.getInstance().stopListening();
        return wasListening;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return OvertureMessageManager.getInstance().isNotificationListenerEnabled(context);
    }

    public void requestNotificationAccess(Context context, boolean doOnce) {
        OvertureMessageManager.getInstance().requestNotificationAccess(context, doOnce);
    }

    /** Shows the text on the voice command screen; other screens show nothing. */
    public static void showMessage(Activity activity, String text) {
        if (activity instanceof HeadsetCommandsActivity) {
            ((HeadsetCommandsActivity) activity).showRecognizedText(text);
        }
    }

    /** Shows the text of a spoken prompt, as showMessage does. */
    public static void showText(Activity activity, String text) {
        showMessage(activity, text);
    }

    /** Opens the Pro plans; extras (such as isFromIntro) are passed on to the screen. */
    public static void startProActivity(Context context, Bundle extras, boolean fromEndTrial) {
        Intent intent = new Intent(context, ProActivity.class);
        if (extras != null) intent.putExtras(extras);
        intent.putExtra("fromEndTrial", fromEndTrial);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called before the voice screen finishes to start drive mode: keeps the process alive through
     * that finish so the overlay service can start.
     */
    public static void prepareDriveMode(Activity activity) {
        HeadsetCommandsActivity.isKeepAlive = true;
    }

    /** Stops the prompt that is playing. */
    public static void stopSpeech() {
        MediaPlayer player = SpeechPlayer.player;
        try {
            if (player != null && player.isPlaying()) player.stop();
        } catch (IllegalStateException ignored) {
            // already released
        }
        SpeechPlayer.isPlaying = false;
    }

    public void setAudioFocus(boolean requested, Context context) {
        AudioFocusHelper.updateAudioFocus(requested, context, null);
    }

    /** Opens the page in the app's browser; openAd is passed on to it. */
    public void openWebView(Context context, Uri uri, boolean openAd) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("site", uri.toString());
        intent.putExtra("openAd", openAd);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean openAppByName(Context context, String appName) {
        return Utils.launchAppByName(context, appName);
    }

    /** True when every permission is granted; otherwise asks for the missing ones under requestCode. */
    public boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** Dials the number; without call permission nothing is dialled. */
    public void makeCall(String phone, String name, Activity activity) {
        PhoneCaller.callNumber(activity, phone, true);
    }

    /** Opens a WhatsApp chat with the text; usingHeadset lets the accessibility service send it. */
    public void sendWhatsAppMessage(String phone, String text, Context context, boolean usingHeadset) {
        MessageSender.sendWhatsapp(phone, text, context, usingHeadset);
    }

    /** Searches YouTube for the query and plays it in the floating player; an empty query opens the playlist. */
    public void playMusicQuery(Context context, String query) {
        AppUtils.saveString(context, "youtubeLastQuery", query);
        MusicService.getOverlayService().searchAndPlay(context, query);
    }

    /** Whether the spoken text holds one of the "yes" words of the app's language. */
    public boolean matchesCallKeywords(Context context, String text) {
        return anyContains(context, AppUtils.getTextInLocale(context, AppUtils.getDefaultLanguage(context), R.string.yes_key), text);
    }

    /** Whether the spoken text holds one of the "no" words of the app's language. */
    public boolean matchesMessageKeywords(Context context, String text) {
        return anyContains(context, AppUtils.getTextInLocale(context, AppUtils.getDefaultLanguage(context), R.string.no_key), text);
    }

    /**
     * Whether the text holds, ignoring case, any entry of the comma-separated keyword list as whole
     * words: "no" is not found in "know" or "nothing".
     */
    public boolean anyContains(Context context, String keywords, String text) {
        if (TextUtils.isEmpty(keywords) || TextUtils.isEmpty(text)) return false;
        String lowerText = text.toLowerCase();
        for (String keyword : keywords.split(",")) {
            String word = keyword.trim().toLowerCase();
            if (!word.isEmpty() && Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(word)
                    + "(?![\\p{L}\\p{N}])").matcher(lowerText).find()) return true;
        }
        return false;
    }

    /** Stores the name said in "my name is ..." as the user name and sends it with the user. */
    public void saveUserName(Entities.Result result, Context context) {
        if (result == null || TextUtils.isEmpty(result.filteredText)) return;
        AppUtils.saveString(context, "username", result.filteredText.trim());
        new ServerApi().saveNewUser(context);
    }

    /** Sets the clock app's alarm to the hour and minute of dateTime, labelled with dateText. */
    public void setAlarm(Activity activity, Date dateTime, String dateText) {
        if (dateTime == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra(AlarmClock.EXTRA_MINUTES, calendar.get(Calendar.MINUTE));
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, dateText);
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ServerApi.logException(e, "setAlarm", activity);
        }
    }

    /**
     * Turns Bluetooth on or off. From Android 13 apps may not switch it, so the Bluetooth settings
     * open instead.
     */
    @SuppressWarnings("deprecation")
    public void toggleBluetooth(Context context, boolean enable) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (enable) adapter.enable();
                else adapter.disable();
                return;
            }
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ServerApi.logException(e, "toggleBluetooth", context);
        }
    }

    /**
     * Starts recording a voice message when record permission is granted; returns whether it
     * records.
     */
    public boolean canRecord(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        stopRecording(activity);
        try {
            recordingFile = new File(activity.getExternalFilesDir(null), "voice_message.m4a");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            ServerApi.logException(e, "canRecord", activity);
            if (recorder != null) recorder.release();
            recorder = null;
            return false;
        }
    }

    public void stopRecording(Activity activity) {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was written: nothing to send
            recordingFile = null;
        }
        recorder.release();
        recorder = null;
    }

    /** Shares the last recording to the contact's WhatsApp chat. */
    public void sendRecordingToContact(Activity activity, String phone) {
        if (recordingFile == null || !recordingFile.exists()) return;
        // The app's own files can't be read through a file:// Uri by another app: it is given a
        // content:// Uri of the manifest's FileProvider with leave to read it.
        final Uri audioUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", recordingFile);
        MessagingAppHelper.resolvePackage(activity, resolvedPackage -> {
            if (resolvedPackage == null) {
                MessagingAppHelper.handleMissingApp(activity);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.setPackage(resolvedPackage);
            intent.putExtra(Intent.EXTRA_STREAM, audioUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (phone != null) intent.putExtra("jid", phone.replaceAll("[^0-9]", "") + "@s.whatsapp.net");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HeadsetCommandsActivity.isPendingAction = true;
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                MessagingAppHelper.handleMissingApp(activity);
            }
        });
    }

    public void incrementRateCounter(Activity activity) {
        AppUtils.saveInt(activity, "rateCounter", AppUtils.getInt2(activity, "rateCounter", 0) + 1);
    }

    /** Offers the rate dialog once enough commands succeeded, until the user has rated. */
    public void maybeAskRate(Activity activity) {
        if (AppUtils.getBoolean2(activity, "isRated", false)) return;
        if (AppUtils.getInt2(activity, "rateCounter", 0) < RATE_PROMPT_COMMANDS) return;
        AppUtils.saveInt(activity, "rateCounter", 0);
        new AppDialogs().showRateUsDialog(activity);
    }

    /** The teasers last fetched from the server (AppUtils.fetchTeasers), or null. */
    private static Entities.Teasers storedTeasers(Context context) {
        try {
            String json = context.getSharedPreferences("teasers", Context.MODE_PRIVATE).getString("teasers", null);
            return json == null ? null : new Gson().fromJson(json, Entities.Teasers.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The idle main screen shows one of the server's example requests as its prompt. */
    public void onDisplay(Activity activity) {
        Entities.Teasers teasers = storedTeasers(activity);
        TextView prompt = activity.findViewById(R.id.prompt_text);
        if (prompt == null || teasers == null || teasers.optionRequest == null || teasers.optionRequest.isEmpty()) return;
        prompt.setText(teasers.optionRequest.get(new Random().nextInt(teasers.optionRequest.size())));
    }

    /** Shows the server's header lines one after another under the greeting while the screen lives. */
    public void startAdCarousel(Activity activity, View rootView) {
        if (carouselTask != null) mainHandler.removeCallbacks(carouselTask);
        Entities.Teasers teasers = storedTeasers(activity);
        if (rootView == null || teasers == null || teasers.header == null || teasers.header.isEmpty()) return;
        final TextView subtitle = rootView.findViewById(R.id.subtitle_text);
        if (subtitle == null) return;
        final ArrayList<String> headers = teasers.header;
        carouselTask = new Runnable() {
            int index = 0;

            @Override
            public void run() {
                if (activity.isFinishing()) return;
                subtitle.setText(headers.get(index++ % headers.size()));
                mainHandler.postDelayed(this, CAROUSEL_INTERVAL_MS);
            }
        };
        mainHandler.post(carouselTask);
    }

    public boolean hasWidget(Context context) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, MiriAppWidget.class));
        return ids != null && ids.length > 0;
    }

    /**
     * Asks the launcher to pin the app's widget, from Android 8 and only while none is pinned.
     * Without force the request is made once.
     */
    public void askForWidgetPin(Context context, boolean force) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || hasWidget(context)) return;
        if (!force && AppUtils.getBoolean2(context, "widgetPinAsked", false)) return;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (!manager.isRequestPinAppWidgetSupported()) return;
        AppUtils.saveBoolean(context, "widgetPinAsked", true);
        manager.requestPinAppWidget(new ComponentName(context, MiriAppWidget.class), null, null);
    }

    /**
     * For the Android Auto version of the app: opens the update screen when the server names a
     * newer version, forcing it below the minimum version.
     */
    public void checkForUpdate(Activity activity, View view) {
        if (activity == null || !AppUtils.getBoolean2(activity, "isAAVersion", false)) return;
        float current;
        try {
            current = Float.parseFloat(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return;
        }
        if (current >= AppUtils.getFloat2(activity, "appAAVersion", 0F)) return;
        Intent intent = new Intent(activity, AAUpdateApp.class);
        intent.putExtra("forceUpdate", current < AppUtils.getFloat2(activity, "minAppAAVersion", 0F));
        activity.startActivity(intent);
    }
}
