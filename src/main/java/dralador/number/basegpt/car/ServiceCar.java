/*
 * Keeps car mode running as a foreground service with an ongoing notification, and records itself
 * in a static instance only when notifications are enabled. onStartCommand handles intent actions:
 * STOP, ACTION_START_FOREGROUND_SERVICE for hotword listening, START for Bluetooth headset
 * launches, OPEN_PRO, and HIDE_ICON/SHOW_ICON, which toggle the floating overlay and rebuild the
 * notification. As the hotword callback, onReady plays a one-time greeting and starts listening.
 * onDetected stops listening and opens BackgroundModeActivity, whose onDestroy sends
 * ACTION_START_FOREGROUND_SERVICE to resume listening. Teardown releases the mic, headset and
 * overlay, and ends the process after STOP.
 */
package dralador.number.basegpt.car;

import overlay.OverlayManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.activities.BackgroundModeSettingsActivity;
import dralador.number.basegpt.activities.ProActivityNew;
import dralador.number.basegpt.managers.BluetoothScoManager;
import dralador.number.basegpt.managers.HotwordManager;
import dralador.number.basegpt.managers.OvertureMessageManager;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.bluetooth.BluetoothInputDeviceReceiver;
import dralador.number.service.WhatsAppNotificationsListener2;

public class ServiceCar extends Service implements HotwordManager.HotwordCallback
{
    /**
     * Static, so it outlives a single service object within the process; both teardown paths clear
     * it so the next start shows the toast again.
     */
    private static boolean toastShown;
    private Toast toast;
    /**
     * Limits the overlay-permission settings screen to one opening per service object.
     */
    private boolean overlayPromptShown;
    /**
     * Set in onCreate only after the foreground notification is posted, and cleared in onDestroy
     * and onTaskRemoved; isRunning and getInstance read it.
     */
    static ServiceCar instance;
    private PowerManager.WakeLock wakeLock;
    boolean floatingIconHidden = false;
    /**
     * Recomputed on every START action from the headset preferences.
     */
    public boolean micActive = false;
    /**
     * Taken from the last START intent and passed on as isHeadset when the hotword opens the
     * panel.
     */
    boolean headsetMode = false;
    private boolean greetingPlayed;
    /**
     * Set only by the STOP action, so that teardown ends the process through exitIfRequested.
     */
    private boolean stopRequested;
    
    /**
     * The stop action sends STOP to this service, and the second action sends SHOW_ICON or
     * HIDE_ICON depending on the saved hidden flag. Both service PendingIntents use request code
     * 0, but their different actions keep them distinct. Tapping the notification opens the
     * background-mode settings.
     */
    private Notification buildNotification()
    {
        Intent stopIntent = new Intent(this, ServiceCar.class);
        stopIntent.setAction("STOP");
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        
        boolean hidden = AppUtils.getBoolean2(this, "isFloatingIconHide", false);
        String toggleTitle = this.getResources().getString(hidden ? R.string.show_floating_icon_hide_overlay_in_car : R.string.restore_in_settings);
        
        Intent toggleIntent = new Intent(this, ServiceCar.class);
        toggleIntent.setAction(hidden ? "SHOW_ICON" : "HIDE_ICON");
        PendingIntent togglePendingIntent = PendingIntent.getService(this, 0, toggleIntent, PendingIntent.FLAG_IMMUTABLE);
        
        Notification notification = new NotificationCompat.Builder(this, "CarServiceChannel1")
            .setContentTitle("\uD83E\uDE84" + "  " + getString(R.string.app_name) + "  " + "\uD83E\uDE84")
            .setSmallIcon(R.mipmap.ic_launcher)
            .addAction(R.drawable.ic_stop_car_mode, getString(R.string.stop_car_mode_by_car_mode_notif), stopPendingIntent)
            .addAction(R.drawable.ic_stop_car_mode, toggleTitle, togglePendingIntent)
            .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, BackgroundModeSettingsActivity.class), PendingIntent.FLAG_IMMUTABLE))
            .build();
        
        return notification;
    }

    private boolean notificationsEnabled()
    {
        return (NotificationManagerCompat.from(this).areNotificationsEnabled());
    }

    /**
     * Returns null until onCreate has run with notifications enabled, and again after teardown.
     */
    public static ServiceCar getInstance()
    {
        return instance;
    }
    
    private boolean loadIconHidden()
    {
        floatingIconHidden = AppUtils.getBoolean2(this, "isFloatingIconHide", false);

        return floatingIconHidden;
    }
    
    public static boolean isRunning()
    {
        return (instance != null);
    }
    
    /**
     * Sets greetingPlayed so that later onReady calls do not post the greeting again.
     */
    private void playGreeting()
    {
        String phrase = "You can say 'Hey, Miri' to start talking with me";
        VoiceChatManager.getInstance().postBotMessage(phrase, "18");
        greetingPlayed = true;
    }
    
    /**
     * Starts OvertureMessageManager only when notification-listener access is enabled; otherwise
     * it does nothing.
     */
    private void startWakeListening()
    {
        if (!OvertureMessageManager.getInstance().isNotificationListenerEnabled(this))
        {
            return;
        }
        
        OvertureMessageManager.getInstance().start(this);
    }
    
    /**
     * On Android Q and above, re-promotes the service with the microphone and media-playback
     * foreground types, which background mic capture needs. Security and other failures are only
     * logged, so the service keeps its earlier foreground state.
     */
    private void startForegroundMic()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            try
            {
                Notification notif = buildNotification();
                startForeground(1, notif, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
            catch (SecurityException e)
            {
                Log.w("ServiceCar", "Unable to promote to MIC FGS: " + e.getMessage());
            }
            catch (Throwable th)
            {
                Log.w("ServiceCar", "Unexpected while promoting to MIC FGS", th);
            }
        }
    }

    /**
     * Creates the "CarServiceChannel1" channel that buildNotification posts to before starting the
     * foreground service under ID 1. That same ID is reused by startForegroundMic and by the icon
     * toggles. It then shows the one-time toast and, if needed, the overlay permission screen.
     */
    private void startForegroundCompat()
    {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                notificationChannel = new NotificationChannel("CarServiceChannel1", getString(2131951745), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Notification notification = buildNotification();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            startForeground(1,
                            notification,
                            2);
        } else
        {
            startForeground(1, notification);
        }

        if (!ServiceCar.toastShown)
        {
            ServiceCar.toastShown = true;
            if (toast != null)
            {
                toast.cancel();
            }
            toast = Toast.makeText(this, getString(R.string.car_mode_is_on_app_car_in_notifications), Toast.LENGTH_LONG);
            toast.show();
        }

        // NEW_TASK is required because this activity is started from a service context rather than
        // from an activity.
        if (!AppUtils.canDrawOverlays(this) && !overlayPromptShown)
        {
            overlayPromptShown = true;
            Intent permIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                           Uri.parse("package:" + getPackageName()));
            permIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permIntent);
            Toast.makeText(this, getString(R.string.allow_draw_over_other_apps_car_bubble), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the flag and then ends the whole process, which happens only after a STOP action.
     */
    private void exitIfRequested()
    {
        if (stopRequested)
        {
            stopRequested = false;
            System.exit(0);
        }
    }
    
    /**
     * Each bind returns a new binder holding this service.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return new ServiceBinder(this);
    }
    
    /**
     * When notifications are disabled, it returns before going foreground or setting instance, so
     * isRunning stays false.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        if (!notificationsEnabled())
        {
            return;
        }
        
        startForegroundCompat();
        
        instance = this;
        
        WhatsAppNotificationsListener2.resetSession();
    }

    /**
     * Clears the session and the static state, stops the headset mic, hotword listening and the
     * message manager, and dismisses the overlay; exiting comes last so this cleanup runs first.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        WhatsAppNotificationsListener2.resetSession();

        instance = null;    // ← обнуляем
        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
        // сбросим флаги, чтобы при новом запуске сервиса тост показался снова
        toastShown = false;
        overlayPromptShown = false;
        BluetoothScoManager.getInstance().stopHeadsetMic();    // вдруг гарнитура ещё активна
        HotwordManager.getInstance().stopListening();// release mic

        OvertureMessageManager.getInstance().stop();
        
        if (wakeLock != null)
        {
            wakeLock.release();
        }

        OverlayManager.dismissInstance();

        exitIfRequested();
    }
    
    /**
     * Hotword listening stops before the panel opens so the panel's speech recognition can use the
     * mic. autoStart makes the panel start speaking at once, and headsetMode comes from the last
     * START action.
     */
    @Override
    public void onDetected()
    {
        HotwordManager.getInstance().stopListening();

        Log.d("stt-ui", "ServiceCar onDetected hotword, launching background UI");

        Intent startBg = new Intent(getApplicationContext(), BackgroundModeActivity.class);
        startBg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                             Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startBg.putExtra("autoStart", true);
        startBg.putExtra("isHeadset", headsetMode);

        Log.d("stt-ui", "ServiceCar launching BackgroundModeActivity isHeadset=" + headsetMode + " autoStart=true");

        startActivity(startBg);
    }

    /**
     * The greeting is posted to the main looper, and only until it has played once; hotword
     * listening restarts on every call.
     */
    @Override
    public void onReady()
    {
        if (!greetingPlayed)
        {
            new Handler(Looper.getMainLooper()).post(() -> playGreeting());
        }

        HotwordManager.getInstance().startListening(this, this);
    }

    /**
     * A null intent, or one with no action, skips every branch and only returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("stt-ui", "ServiceCar onStartCommand intent=" + intent);
        
        if (intent != null && intent.getAction() != null)
        {
            if (intent.getAction().equals("STOP"))
            {
                // Setting the flag before stopSelf makes the coming onDestroy end the process.
                stopRequested = true;
                try
                {
                    stopForeground(true);
                }
                catch (Exception e)
                {}
                stopSelf();
                return START_NOT_STICKY;
            }
            else if (intent.getAction().equals("ACTION_START_FOREGROUND_SERVICE"))
            {
                // Promotes the service to the mic foreground type before hotword listening claims
                // the microphone.
                startForegroundMic();

                Log.d("stt-ui", "ServiceCar starting hotword listening");
                HotwordManager.getInstance().startListening(this, this);
                if (!loadIconHidden())
                {
                    OverlayManager.getInstance().show(this);
                }
                startWakeListening();
            }
            else if (intent.getAction().equals("START"))//BLUETOOTH HEADSET
            {
                // Launches the panel for a Bluetooth start; CLEAR_TASK replaces any task the panel
                // already has.
                headsetMode = intent.getBooleanExtra("isHeadset", false);
                
                Intent startBg = new Intent(getApplicationContext(), BackgroundModeActivity.class);
                startBg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                     Intent.FLAG_ACTIVITY_CLEAR_TASK);
                
                startBg.putExtra("isBluetoothStarted", true);
                startBg.putExtra("isHeadset", headsetMode);
                
                startActivity(startBg);
                
                if (!loadIconHidden())
                {
                    OverlayManager.getInstance().show(this);
                }
                startWakeListening();
                // micActive becomes true only when headset mode, the global "headset_mic"
                // preference and the per-device preference (default true) are all true. Only then
                // does SCO start. These are the same keys that the panel's mic switch writes.
                micActive = false;
                boolean isChecked = AppUtils.getBoolean2(this, "headset_mic", false);
                try
                {
                    if (headsetMode && isChecked)
                    {
                        micActive = AppUtils.getBoolean2(this, BluetoothInputDeviceReceiver.deviceName, true);
                        if (micActive)
                        {
                            BluetoothScoManager.getInstance().startHeadsetMic(this);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (intent.getAction().equals("OPEN_PRO"))
            {
                Intent openProIntent = new Intent(getApplicationContext(), ProActivityNew.class);
                openProIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                           Intent.FLAG_ACTIVITY_CLEAR_TASK);
                
                openProIntent.putExtra("openProAA", true);
                startActivity(openProIntent);
            }
            else if (intent.getAction().equals("HIDE_ICON"))
            {
                // Reposting notification 1 rebuilds its toggle action from the new saved flag.
                OverlayManager.getInstance().hideBubble();
                AppUtils.saveBoolean(this, "isFloatingIconHide", true);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, buildNotification());
            }
            else if (intent.getAction().equals("SHOW_ICON"))
            {
                OverlayManager.getInstance().show(this);
                AppUtils.saveBoolean(this, "isFloatingIconHide", false);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, buildNotification());
            }
        }
        
        return START_STICKY;
    }
    
    /**
     * Returned from onBind and holds the service that created it.
     */
    public class ServiceBinder extends Binder
    {
        private ServiceCar service;
        
        public ServiceBinder(ServiceCar service)
        {
            super();
            this.service = service;
        }
    }

        
    /**
     * Runs when the app's task is removed and repeats most of the onDestroy cleanup, ending the
     * process only if STOP was requested.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) 
    {
        super.onTaskRemoved(rootIntent);
        WhatsAppNotificationsListener2.resetSession();
        instance = null;    // ← обнуляем
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // сбросим флаги, чтобы при новом запуске сервиса тост показался снова
        ServiceCar.toastShown = false;
        overlayPromptShown = false;
        BluetoothScoManager.getInstance().stopHeadsetMic();    // вдруг гарнитура ещё активна 
        HotwordManager.getInstance().stopListening();// release mic
        if (wakeLock != null) 
            wakeLock.release();
        
        OverlayManager.dismissInstance();
        
        exitIfRequested();
    }
}
