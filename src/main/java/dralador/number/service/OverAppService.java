/*
 * Runs a long-lived Android service that keeps itself in the foreground with an ongoing
 * notification, registers receivers for phone state, connectivity and car mode, and reacts to each
 * start intent. onCreate publishes the static instance, goes foreground at once and then does
 * one-time setup such as language, volume and app initialization. onStartCommand handles the
 * notification's "cancel" and "show_hide" button events and returns early for them. Other intents
 * schedule the auto-play and parking-reminder checks, an optional shared YouTube link, car mode
 * setup, the drive mode activity and the floating head. showForegroundNotice builds the
 * notification and picks foreground service types from granted permissions. onDestroy unregisters
 * the receivers and clears the static state.
 */
package dralador.number.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import startup.AppInitializer;
import dralador.dialog.AppDialogs;
import dralador.number.AppUtils;
import dralador.number.CallStateReceiver;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;
import dralador.number.VoiceCommandHandler;
import dralador.number.aalocal.AAInstallerActivity;
import dralador.number.activity.DontForgetActivity;
import dralador.number.activity.MinimizeSettingsActivity;
import dralador.number.activity.OpenDriveModeActivity;
import dralador.number.bluetooth.BluetoothInputDeviceReceiver;
import dralador.number.mediasession.service.MusicService;
import reminders.TaskNotifier;
import app.ui2.SubscriptionManager;
import analytics.Analytics;
import features.FeatureFlags;

import java.util.ArrayList;

/**
 * Binding is not supported, so other code reaches the service only through start intents or the
 * static getInstance.
 */
public class OverAppService  extends Service {
    private static final String TAG = OverAppService.class.getSimpleName();
    /**
     * Every startForeground call uses this same id, so each call replaces the visible notification
     * instead of adding a second one.
     */
    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = 555225;
    /**
     * Set when a start intent carries isAAStarted set to true, and cleared again in onDestroy.
     */
    public static boolean isAaStarted = false;
    /**
     * Label of the notification channel whose id is "OverAppService", the id used for both the
     * placeholder and the full notification.
     */
    private  String channelName = "OverAppService channel";

    private Notification notification;
    private FloatingHead serviceHelper;
    /**
     * Lets ensureForeground skip rebuilding the notification on repeated starts. It is set both in
     * showForegroundNotice and after each successful startForeground call.
     */
    private volatile boolean isForeground;


    /**
     * Shared across the process and fetched lazily from MusicService the first time a shared link
     * is played.
     */
    public static YoutubePlayerService musicPlayer;

    private InternetConnectionReceiver connectionReceiver;
    BroadcastReceiver phoneStateReceiver;
    private BroadcastReceiver carModeReceiver;
    UiModeManager uiModeManager;


    /**
     * Tries the given notification first. A SecurityException is rethrown so the caller can retry
     * without a type. Any other RuntimeException triggers one retry with a bare placeholder and
     * the same type, and a second failure is only logged.
     */
    private void startForegroundSafely(Notification notif, Integer foregroundType,
                                       String channelId, CharSequence channelName, int iconResId) {
        try {
            startForegroundWithType(notif, foregroundType);
        } catch (SecurityException e) {
            // Must not be swallowed here, because the callers react to it by retrying with a null
            // type, which selects the untyped startForeground overload.
            throw e;
        } catch (RuntimeException e) {
            Log.e(TAG, "Bad foreground notification, falling back to placeholder", e);
            Notification fallback = createNotification(channelId, channelName, iconResId);
            try {
                startForegroundWithType(fallback, foregroundType);
            } catch (RuntimeException fallbackError) {
                Log.e(TAG, "Fallback foreground notification also failed", fallbackError);
            }
        }
    }

    /**
     * Non-null only between onCreate and onDestroy; showForegroundNotice and playYoutubeLink read
     * it through getInstance.
     */
    private static OverAppService instance;
    public static OverAppService getInstance() {
        return instance;
    }

    /**
     * On API 26 and later a channel must exist before a notification is posted to it. Low
     * importance, minimum priority and empty text keep this placeholder quiet.
     */
    private Notification createNotification(String channelId, CharSequence channelName, int iconResId) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(iconResId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("")
                .setPriority(Notification.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setOngoing(true)
                .build();
    }

    /**
     * Each phone-state broadcast is handed to a fresh CallStateReceiver. If registration throws,
     * the field is already set, and the IllegalArgumentException catch in onDestroy covers
     * unregistering a receiver that was never registered.
     */
    private void registerPhoneStateReceiver(final Context context){
        try {
            IntentFilter filter =  new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            phoneStateReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context phoneContext, Intent intent) {
                    new CallStateReceiver().handleCallState(phoneContext,intent);
                }
            };
            registerReceiver(phoneStateReceiver,filter);
        }catch (Exception e) {
            ServerApi.logException(e,"", instance);
            e.printStackTrace();
        }
    }

    /**
     * Only the first call per service instance builds and posts the notification; later calls
     * return at once.
     */
    private void ensureForeground() {
        if (isForeground) {
            return;
        }

        showForegroundNotice(getString(R.string.run_in_background));
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before ensureForeground, because showForegroundNotice reads the saved SCO name
        // through getInstance.
        instance = this;
        // Goes foreground before the slower setup below. Starts made through
        // PendingIntent.getForegroundService must reach startForeground within the platform's
        // short deadline.
        ensureForeground();
        // All setup shares one try block, so a failure skips every later step in it and is only
        // logged.
        try {
            LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(OverAppService.this),OverAppService.this);
            AppUtils.saveRoadMapToServer(OverAppService.this);
            AppUtils.adjustSoundLevels(OverAppService.this, true);
            registerPhoneStateReceiver(OverAppService.this);
            connectionReceiver = new InternetConnectionReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // API 33 and later require an explicit export flag when registering a runtime
            // receiver, so that overload is chosen there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(connectionReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(connectionReceiver, filter);
            }

            ensureMinVolume();

            AppInitializer.getInstance().initialize(OverAppService.this);
            new AppUtils().updateAppVersion(this);

            // The Android Auto version is checked only when the trial feature is enabled.
            if (AppUtils.isTrialFeatureEnabled()){
                AppUtils.checkAaVersion(OverAppService.this);
            }
        }  catch (Exception e) {
            ServerApi.logException(e,"", instance);
            e.printStackTrace();
        }

    }

    /**
     * Each receiver is unregistered on its own, and its IllegalArgumentException is caught, so one
     * unregistered receiver does not stop the others. Fields are nulled so a later check sees
     * nothing left to clean up.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Clears the feature-flag state that onStartCommand attached.
            FeatureFlags.reset();
            if (phoneStateReceiver != null) {
                try {
                    unregisterReceiver(phoneStateReceiver);
                } catch (IllegalArgumentException e) {
                    // Receiver was not registered
                }
                phoneStateReceiver = null;
            }
            if (connectionReceiver != null) {
                try {
                    unregisterReceiver(connectionReceiver);
                } catch (IllegalArgumentException e) {
                    // Receiver was not registered
                }
                connectionReceiver = null;
            }
            if (carModeReceiver != null) {
                try {
                    unregisterReceiver(carModeReceiver);
                } catch (IllegalArgumentException e) {
                    // Receiver was not registered
                }
                carModeReceiver = null;
            }
            // After this, getInstance returns null until a new service instance runs onCreate.
            instance = null;
            isAaStarted = false;
            isForeground = false;
        } catch (Exception e) {
            ServerApi.logException(e,"", instance);
            e.printStackTrace();
        }
    }

    /**
     * Button events return START_NOT_STICKY so they are not redelivered. Every other path returns
     * START_REDELIVER_INTENT, so after the process is killed the system restarts the service with
     * the last intent and its extras-driven actions run again.
     */
    @Override
    public int onStartCommand(Intent intent , int flags, int startId){
        Log.d(TAG, "OverAppService: onStartCommand");
        // Every start, including button presses delivered through getForegroundService, must be
        // followed by startForeground; ensureForeground does nothing when already foreground.
        ensureForeground();

            if (intent != null){
                // Only the exact values "cancel" and "show_hide" return early; any other event
                // value falls through to the normal start path.
                if (intent.hasExtra("event")){
                    String event = intent.getStringExtra("event");
                    if (event.equals("cancel")) {
                        AppUtils.shutdownApp(OverAppService.this, true);
                        return START_NOT_STICKY;
                    }else if (event.equals("show_hide")){
                        toggleNotification(OverAppService.this);
                        return START_NOT_STICKY;
                    }
                }
                BaseBundle extras = intent.getExtras();

                if (extras != null){
                    // The Handler binds to the looper of the calling thread, which for
                    // onStartCommand is the main thread. After 4000 ms it runs the auto-play and
                    // parking checks.
                    new Handler().postDelayed(this::runStartupActions, 4000);

                    if(extras.getString("youtubeSharedLink") != null){
                        // start youtube player
                        playYoutubeLink(extras.getString("youtubeSharedLink"));
                    }

                    // An Android Auto start only sets the flag. Car mode setup, the subscription
                    // check and SCO matching run only when the flag is absent or false.
                    if (extras.getBoolean("isAAStarted", false)){
                        isAaStarted =true;
                    }else{
                        setupCarMode();

                        new SubscriptionManager().checkSubscription(getApplicationContext(), (isPremium)->{
                            onAutoPlayDone(isPremium);
                        } );

                        String deviceName = AppUtils.getString2(getApplicationContext(), "scoName", null);

                        // The headset path is enabled only when the saved SCO name is non-empty
                        // and equals the name the Bluetooth receiver holds.
                        if (!TextUtils.isEmpty(deviceName) && deviceName.equals(BluetoothInputDeviceReceiver.deviceName)){
                            BluetoothInputDeviceReceiver.enabled = true;
                            waitBriefly();
                        }
                    }
                }
                // These three steps run for every non-null intent, with or without extras.
                launchDriveMode();
                FeatureFlags.getInstance().attach(this);
                initHelper();

            }else{
                // A null intent is logged, and the app is shut down instead of continuing without
                // start data.
                ServerApi.logException(null,"OverAppService intent is null", instance);
                AppUtils.shutdownApp(this, true);
            }

       return START_REDELIVER_INTENT;
    }


/**
 * Runs 4 seconds after a start that had extras.
 */
private void runStartupActions(){
        restoreAutoPlay(this);
        checkParkingReminder(this);
}

    private static void onAutoPlayDone(boolean isAutoPlaySuccess) {

    }

    /**
     * Example: switch on, language "en", not pro and trial not Valid, so the choice is forced to
     * "playlist" and nothing plays. With the same language and a pro user whose favoritePlaylist
     * still equals the youtube label, the saved playlist plays through the overlay service. When
     * the choice is not "playlist", the favorite radio index, default 0, is copied into radioIndex
     * and the radio starts.
     */
    private void restoreAutoPlay(Context context){
    try {
        if (AppUtils.getBoolean2(context, "autoPlaySwitch", false)) {
            // outside the "iw" language auto play always uses the playlist
            if (!AppUtils.getDefaultLanguage(context).equals("iw")){
                // The forced choice is saved to preferences, so it stays after this call.
                AppUtils.saveString(context, "autoPlayChosen", "playlist");
            }
            // check if auto play from playlist is wanted
            if ((AppUtils.getAutoPlayChoice(context)).equals("playlist")){
                // playlist auto play needs a pro user or a valid trial
                if (AppUtils.isProUser(context) || AppUtils.getTrialStatus(context) == AppUtils.TrialStatus.Valid){
                    // Defaults to the youtube label, so an unset favorite takes the saved-playlist
                    // branch below.
                    String choice = AppUtils.getString2(getApplicationContext(), "favoritePlaylist", context.getResources().getString(R.string.youtube));
                    // Any other non-empty name is treated as a search query and played through the
                    // voice command handler.
                    if (!TextUtils.isEmpty(choice) &&(!choice.equals(context.getResources().getString(R.string.youtube)))){
                        new VoiceCommandHandler().playMusicQuery(getApplicationContext(), choice);
                    }else {
                        YoutubePlayerService service = MusicService.getOverlayService();
                        service.startYoutubeService(context);
                        service.playSavedPlaylist(context);
                    }
                }
            } else{
                // start radio
                AppUtils.saveInt(context, "radioIndex", AppUtils.getInt2(context, "favoriteRadio", 0));
                RadioPlayer.getInstance().playRadio(context.getApplicationContext());
            }
        }
    }  catch (Exception e) {
        ServerApi.logException(e,"", instance);
        e.printStackTrace();
    }

    }

    /**
     * Without overlay permission only a permission dialog is shown and nothing plays. Otherwise
     * the overlay player is started and the last path segment of the link is used as the video id.
     */
    private void playYoutubeLink(String url) {
        if(!AppUtils.canDrawOverlays(getInstance())) {
            new AppDialogs().showOverlayPermissionDialog(getInstance(), getResources().getString(R.string.no_overlay_permission_title),getResources().getString(R.string.start_now));
        }else{
            if (musicPlayer == null){
                musicPlayer = MusicService.getOverlayService();
            }
            musicPlayer.startYoutubeService(getInstance());
            String videoId = Uri.parse(url).getLastPathSegment();
            musicPlayer.playVideoById(getInstance(), videoId);

            YoutubeHelper youtubeHelper = new YoutubeHelper();

            // The search result is used only to set the displayed title from the first video
            // returned.
            youtubeHelper.openYoutubeSearch(getInstance(), url, new YoutubeHelper.VideoListCallback() {
                @Override
                public void onResult(ArrayList<VideoItem> videos, Exception error) {
                    if (videos != null) {
                        musicPlayer.onSongTitle(videos.get(0).title);
                    }
                }
            });
        }
    }

    /**
     * The typed overload exists from API 29, so a null type or an older device uses the untyped
     * call. isForeground is set only if startForeground returned without throwing.
     */
    private void startForegroundWithType(Notification notification, Integer foregroundType) {
        if (foregroundType != null && Build.VERSION.SDK_INT >= 29) {
            startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notification, foregroundType);
        } else {
            startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
        }
        isForeground = true;
    }

    /**
     * Returns early when the trial feature is enabled, the language is not "iw" or the installer
     * was skipped. Otherwise the installer is launched when the device is in car mode or on API 31
     * and later, and the car-mode receiver is registered.
     */
    private void setupCarMode(){
    if(AppUtils.isTrialFeatureEnabled()){
        return;
    }
        String language =  AppUtils.getDefaultLanguage(getApplicationContext());
        //hasn't local language
        if (!language.equals("iw")){
            return;
        }

        if(AppUtils.getBoolean2(getApplicationContext(), "isSkipAAInstaller", false)){
            return;
        }
        uiModeManager =  (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR){
            launchAaInstaller();
        }
        else if(android.os.Build.VERSION.SDK_INT >= 31) {
                launchAaInstaller();
        }
        // Repeated starts reach this point again, so the stored receiver prevents a second
        // registration.
        if (carModeReceiver != null) {
            return;
        }
        // Register car mode receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
        intentFilter.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only entering car mode launches the installer; the exit action is received but
                // ignored.
                if(intent.getAction().equals(UiModeManager.ACTION_ENTER_CAR_MODE)){
                    launchAaInstaller();
                }
            }
        };
        registerReceiver(broadcastReceiver,intentFilter);
        carModeReceiver = broadcastReceiver;
    }
    /**
     * Returns null below API 29 so the untyped call is used there. Example: with location granted
     * and playback control not requested, the result is the location type alone. Both callers here
     * pass false, so only the location bit can be set through them.
     */
    private Integer foregroundType(boolean requestPlaybackControl) {
        if (Build.VERSION.SDK_INT < 29) {
            return null;
        }

        int types = 0;
        if (hasLocationPermission()) {
            types |= ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;
        }

        if (requestPlaybackControl) {
            if (hasMicrophonePermission()) {
                types |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
            } else {
                Log.w(TAG, "Skipping microphone foreground type because RECORD_AUDIO is not granted");
            }
        }

        // Returns the NONE type rather than null, so on API 29 and later the typed overload is
        // still called.
        if (types == 0) {
            Log.i(TAG, "No runtime permission for location or microphone, requesting NONE foreground type");
            return ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE;
        }

        return types;
    }

    /**
     * Either fine or coarse location is enough to add the location type.
     */
    private boolean hasLocationPermission() {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private boolean hasMicrophonePermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Raises the music stream to 8 when it is lower; flag 0 changes it without showing the volume
     * UI. The volume read before raising is saved as a string. For example, 5 is raised to 8 and
     * "5" is saved, while 10 is left alone and "10" is saved.
     */
    private void ensureMinVolume(){
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 8) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
            }
            AppUtils.saveString(getApplicationContext(), "music_vol", String.valueOf(volume));
        } catch (Exception e) {
            ServerApi.logException(e,"", instance);
            e.printStackTrace();
        }
    }
    /**
     * Needs AASupport set to true and the skip flag unset. With overlay permission the installer
     * activity opens; NEW_TASK is required when starting it from a non-activity context. Without
     * that permission a welcome task is sent instead.
     */
    private void launchAaInstaller() {
        if(!AppUtils.getBoolean2(getApplicationContext(), "AASupport", false)){
            return;
        }
        if(AppUtils.getBoolean2(getApplicationContext(), "isSkipAAInstaller", false)){
            return;
        }

        if(AppUtils.canDrawOverlays(getApplicationContext())){
            Intent intent=  new Intent(getApplicationContext(), AAInstallerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    |Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }else{
            TaskNotifier notifier = new TaskNotifier();
            notifier.sendWelcomeTask( getApplicationContext());
        }

    }

    /**
     * Returns early when the head is already showing. Otherwise one FloatingHead is created and
     * reused for the life of this service instance.
     */
    public void initHelper() {
        if (FloatingHead.isHeadShowing()){
            return;
        }

        if (serviceHelper == null) {
            serviceHelper = new FloatingHead();
        }
        serviceHelper.show(OverAppService.this);
        serviceHelper.startIfPermitted(getApplicationContext());
    }

    /**
     * The reminder fires only when the saved date equals today's date. The key is then removed
     * whether or not it matched, so each saved date triggers at most once and a date from an
     * earlier day is dropped silently. An exception before the removal leaves the key in place.
     */
    private void checkParkingReminder(Context mContext) {
        try {

            SharedPreferences sharedPreferences = mContext.getSharedPreferences("parkingDate", Context.MODE_PRIVATE);
            String today = sharedPreferences.getString("parkingDate", null);
            if (today != null && today.equals(AppUtils.todayDate())) {
                // start "dont forget" activity
                Intent dialog_intent = new Intent(mContext, DontForgetActivity.class);
                dialog_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(dialog_intent);
                SpeechPlayer.playPrompt("dont_forget_stop_parking", null, mContext, null);

                // log usage event
                new ServerApi().insertEventByType(mContext, "5000");
            }
            SharedPreferences temp = mContext.getSharedPreferences("parkingDate", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit =  temp.edit();
            myEdit.remove("parkingDate");
            myEdit.apply();
        } catch (Exception e) {
            ServerApi.logException(e,"", instance);
            e.printStackTrace();
        }
    }
    private void waitBriefly() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5 * 1000);
    }
    /*
     * This method shows the keep-in-background notification
     */
    public void showForegroundNotice(String showString) {
        // Set first so that ensureForeground will not rebuild the notification while this one is
        // being built. The method posts a placeholder, then on API 26 and later replaces it with
        // the full custom notification under the same id.
        isForeground = true;


        // Below API 26 this placeholder is the only notification posted.
        notification = createNotification("OverAppService", channelName, R.drawable.icon_mic_in);
        Integer foregroundType = foregroundType(false);
        // A SecurityException means a requested type lacks its permission, so the retry passes
        // null and uses the untyped call.
        try {
            startForegroundSafely(notification, foregroundType, "OverAppService", channelName, R.drawable.icon_mic_in);
        } catch (SecurityException e) {
            Log.w(TAG, "Missing permission for initial foreground type, downgrading placeholder", e);
            startForegroundSafely(notification, null, "OverAppService", channelName, R.drawable.icon_mic_in);
        }

        if (Build.VERSION.SDK_INT >= 26) {
            // Exit intent
            Intent gotoCancelIntent = new Intent(this, OverAppService.class);
            gotoCancelIntent.putExtra("event", "cancel");
            PendingIntent cancelPendingIntent = PendingIntent.getForegroundService(this, 3, gotoCancelIntent, PendingIntent.FLAG_IMMUTABLE);
            Intent gotoShowHideIntent = new Intent(this, OverAppService.class);
            gotoShowHideIntent.putExtra("event", "show_hide");
            PendingIntent showHidePendingIntent = PendingIntent.getForegroundService(this, 5, gotoShowHideIntent, PendingIntent.FLAG_IMMUTABLE);

            PendingIntent goToSettingsIntent=  PendingIntent.getActivity(this, 4,
                    new Intent(this, MinimizeSettingsActivity.class), PendingIntent.FLAG_IMMUTABLE);

            RemoteViews notificationComplexLayout = new RemoteViews(getPackageName(),R.layout.notification_complex_item);
            // Tapping the microphone icon in the custom layout sends the "mic" broadcast built in
            // createMicPendingIntent.
            notificationComplexLayout.setOnClickPendingIntent(R.id.activity_main_icon, createMicPendingIntent());

            try {
                // Shows the headset title and icon only when the SCO device was matched in
                // onStartCommand. Failures are logged and the notification is still built.
                if (BluetoothInputDeviceReceiver.enabled){
                    String scoNeme = AppUtils.getString2(OverAppService.getInstance(), "scoName", "");
                    notificationComplexLayout.setTextViewText(R.id.activity_headphones_title, getResources().getString(R.string.using_headphones_sco) + " " + scoNeme);
                    notificationComplexLayout.setImageViewResource(R.id.activity_main_status, R.drawable.icon_bt_headset);
                }
            }  catch (Exception e) {
                ServerApi.logException(e,"", instance);
                e.printStackTrace();
            }

            // The second action is labeled with the caller's text, so toggleNotification can
            // switch between the show and hide wording.
            notification = new NotificationCompat.Builder(this, "OverAppService").setOngoing(true)
                    .setSmallIcon(R.drawable.icon_mic_in)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("")
                    // custom layout for the collapsed and expanded views
                    .setCustomBigContentView(notificationComplexLayout)
                    .setCustomContentView(notificationComplexLayout)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setPriority(3)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .addAction(R.drawable.ic_close,  getResources().getString(R.string.exit), cancelPendingIntent)
                    .addAction(R.drawable.ic_close,  showString, showHidePendingIntent)
                    .setContentIntent(goToSettingsIntent)
                    .build();

            // Posting under the same id replaces the placeholder, with the same permission-based
            // type and fallback as above.
            Integer locationForegroundType = foregroundType(false);
            try {
                startForegroundSafely(notification, locationForegroundType, "OverAppService", channelName, R.drawable.icon_mic_in);
            } catch (SecurityException e) {
                Log.w(TAG, "Missing location permission for foreground type, downgrading notification", e);
                startForegroundSafely(notification, null, "OverAppService", channelName, R.drawable.icon_mic_in);
            }
        }
    }

    private  void launchDriveMode(){
        // Bound to the main looper, so the activity starts on the main thread one second after any
        // start with a non-null intent. NEW_TASK is required when starting an activity from a
        // service.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent driveIntent = new Intent(getApplicationContext(), OpenDriveModeActivity.class);
                driveIntent.putExtra("isStartMic", true);
                driveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(driveIntent);
            }
        }, 1000);
    }

    /*
     * This method will show/hide the notification.
     */
    private  void toggleNotification(Context mContext) {
        // Each press rebuilds the notification so the action label names the next toggle. If the
        // head is showing it is removed; otherwise it is restored. Toasts are posted to the main
        // looper.
        if (FloatingHead.isHeadShowing()){
            getInstance().showForegroundNotice(getResources().getString(R.string.show_floating_head));
            final Handler handler = new Handler(Looper.getMainLooper());
            //display toast in main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new AppUtils().showToast(mContext, mContext.getResources().getString(R.string.hide_notification), "#f00000",0 );
                }
            });
            FloatingHead.removeViews();
            Analytics.logEvent("Notification", "hide");
        }else{
            getInstance().showForegroundNotice(mContext.getResources().getString(R.string.run_in_background));
            final Handler handler = new Handler(Looper.getMainLooper());
            //display toast in main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new AppUtils().showToast(mContext, mContext.getResources().getString(R.string.show_notification), "#f00000",0 );
                }
            });
            FloatingHead.restoreHead();
            Analytics.logEvent("Notification", "show");
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the task away shuts the app down unless a Bluetooth headset is connected, in
        // which case the service keeps running.
        if(!AppUtils.isBluetoothHeadsetConnected(getApplicationContext())) {
            AppUtils.shutdownApp(instance, true);
        }
    }

    /**
     * Request code 6 keeps this broadcast token separate from the service and activity tokens
     * built in showForegroundNotice.
     */
    protected PendingIntent createMicPendingIntent(){
        Intent micIntent = new Intent(this, NotificationReceiver.class);
        micIntent.putExtra("event", "mic");
        PendingIntent micPendingIntent = PendingIntent.getBroadcast(this, 6, micIntent, PendingIntent.FLAG_IMMUTABLE);
        return micPendingIntent;
    }

}
