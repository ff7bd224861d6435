/*
 * Reacts to Bluetooth link broadcasts. onReceive filters the device through the stop-list, the
 * stored allow-list and its device class. On a connect it either starts ServiceCar directly or
 * goes through handleConnection, which checks overlay, permission and lock-screen state before
 * opening one of several activities. On a disconnect that comes within 30 seconds of the last
 * connect it waits 15 seconds, so a quick reconnect cancels the teardown; otherwise
 * handleDisconnection runs at once. Teardown either stops car mode directly or, when parking is
 * on, first requests a location whose callback saves it and later calls stopCarMode. Connect and
 * disconnect times, the pending flag and the current device live in static fields shared by every
 * receiver instance.
 */
package dralador.number.bluetooth;

import reminders.TaskNotifier;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.LocationFinder;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;
import dralador.number.WhatsappAccessibilityService;
import dralador.number.activity.AddAutoStartBluetoothActivity;
import dralador.number.activity.LockScreenOpenDriveModeActivity;
import dralador.number.activity.OpenDriveModeActivity;
import dralador.number.activity.SettingsDriveModeActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.service.OverAppService;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Set;

public class BluetoothInputDeviceReceiver extends BroadcastReceiver {
    /**
     * Name of the last named device passed to isDeviceAuthorized, set even when that check fails,
     * and cleared on disconnect.
     */
    public static String deviceName;
    /**
     * Set only when a device matches the stored allow-list; cleared together with deviceName in
     * handleDisconnection.
     */
    public static BluetoothDevice authorizedDevice;
    /**
     * Epoch milliseconds of the latest connect and disconnect broadcasts, compared in onReceive to
     * debounce quick drops. Both start at 0, so a disconnect before any connect is far outside the
     * 30 second window and is handled at once.
     */
    static long lastConnectedTime, lastDisconnectedTime;
    /**
     * True while a delayed disconnect is scheduled, so a second quick disconnect is handled
     * directly instead of posting another delayed run.
     */
    static boolean disconnectPending;
    public static boolean enabled;
    /**
     * Set by ParkingLocationCallback on its first result so that later results for this receiver
     * are ignored.
     */
    boolean locationRequested = false;

    /**
     * NEW_TASK is required because the context comes from a broadcast rather than an activity.
     */
    private void launchSettingsDriveMode(Context context) {
        Intent intent = new Intent(context, SettingsDriveModeActivity.class);
        intent.putExtra("isBluetoothActivation", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the stored parking switch and, when it is on, starts the location request as a side
     * effect. A caller that sees true leaves stopping car mode to the location callback. Read
     * errors count as off.
     */
    private boolean isParkingActivated(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("parkingActivated2", Context.MODE_PRIVATE);
            boolean isActivatedBefore = sharedPreferences.getBoolean("parkingActivated2", false);
            if (isActivatedBefore)
                requestLocation(context);
            return isActivatedBefore;
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            return false;
        }
    }

    private void playChildAlert(Context context) {
        try {
            String childAlertMessage = AppUtils.getString2(context, "ChildAlert", context.getResources().getString(R.string.child_alert_default));
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: a maximum of 15 gives 12. A current volume of 5 is raised to 12, while a
            // current 14 is kept, so the alert never lowers the volume.
            int targetVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8f);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(targetVolume, previousVolume), 0);

            // The callback restores the volume captured before the change once the prompt
            // finishes.
            SpeechPlayer.playPrompt(null, childAlertMessage, context, new SpeechPlayer.ResultCallback() {
                @Override
                public void onFinished(int state) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ServerApi.logException(e, "", context);
        }
    }

    private void requestLocation(Context context) {
        try {
            LocationFinder locationFinder = new LocationFinder();
            // If setting up the request throws, car mode is stopped here, because no callback will
            // arrive to do it.
            locationFinder.requestSingleUpdate(context, 15000, new ParkingLocationCallback(BluetoothInputDeviceReceiver.this, context));
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            stopCarMode(context);
        }
    }

    /**
     * Returns true when no allow-list is stored or it is empty. A single entry gives true only if
     * it is the screen_mode string. Two or more entries, or an error, give false.
     */
    public static boolean isAuthorizationAllowed(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE);
            Set<String> authorizedDevices = prefs.getStringSet("btAuthorized", null);

            if (authorizedDevices == null) return true;
            if (authorizedDevices.size() == 0) return true;
            if (authorizedDevices.size() == 1) {
                return authorizedDevices.contains(context.getResources().getString(R.string.screen_mode));
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            return false;
        }
        return false;
    }

    /**
     * True when the default adapter exists, is on, and either the headset or the A2DP profile
     * reports connected; any exception yields false.
     */
    public static boolean isBluetoothProfileConnected() {
        try {
            boolean isConnected = false;
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null && btAdapter.isEnabled()) {
                int headsetState = btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                int a2dpState = btAdapter.getProfileConnectionState(BluetoothProfile.A2DP);

                if ((a2dpState == BluetoothProfile.STATE_CONNECTED) || (headsetState == BluetoothProfile.STATE_CONNECTED)) {
                    isConnected = true;
                }
            }
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDeviceAuthorized(Context context, BluetoothDevice device) {
        boolean isAuthorizedDevice = false;
        // A null device or one without a name is never authorized.
        if (device != null && !TextUtils.isEmpty(device.getName())) {
            deviceName = device.getName();
            //check the not authorized devices first
            if (isInNotAuthorizedList(context, device.getName()))
                return false;
            // The stop-list check above overrides every allow-list rule. No stored allow-list, or
            // an empty one, accepts any named device. Otherwise the screen_mode entry accepts
            // every device and a name entry accepts only that device, and only these matches
            // record authorizedDevice.
            SharedPreferences prefs = context.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE);
            Set<String> authorizedDevices = prefs.getStringSet("btAuthorized", null);
            if (authorizedDevices != null) {
                if (authorizedDevices.size() == 0) return true;
                if (authorizedDevices.size() > 0) {
                    if (authorizedDevices.contains(context.getResources().getString(R.string.screen_mode))) {
                        deviceName = device.getName();
                        authorizedDevice = device;
                        isAuthorizedDevice = true;
                    } else if (authorizedDevices.contains(deviceName)) {
                        deviceName = device.getName();
                        authorizedDevice = device;
                        isAuthorizedDevice = true;
                    }
                }
            } else {
                return true;
            }
        }
        return isAuthorizedDevice;
    }

    @SuppressLint("MissingPermission")
    public static boolean isDeviceConnected(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) return false;
        try {
            // Calls the device's isConnected method by reflection; a missing method or a failed
            // call returns false.
            Class<?> btClass = bluetoothDevice.getClass();
            Method m = btClass.getMethod("isConnected");
            return (Boolean) m.invoke(bluetoothDevice);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInNotAuthorizedList(Context context, String deviceName) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("btNotAuthorized", Context.MODE_PRIVATE);
            Set<String> notAuthorizedDevices = prefs.getStringSet("btNotAuthorized", null);
            // A name counts as listed only if the stored set exists and contains it exactly;
            // errors count as not listed.
            return (notAuthorizedDevices != null && notAuthorizedDevices.size() > 0
                    && notAuthorizedDevices.contains(deviceName));
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            return false;
        }
    }

    private boolean shouldHandleDevice(Context context, BluetoothDevice device) {
        // A null device is rejected, and an unauthorized one is rejected before its class is read.
        if (device != null) {
            if (!isDeviceAuthorized(context, device)) {
                return false;
            }
            // Headset, hands-free, microphone, headphone, portable audio, car audio and
            // uncategorized classes pass directly. Any other class passes only if Bluetooth SCO is
            // available off call or already on.
            int deviceClass = device.getBluetoothClass().getDeviceClass();
            if (deviceClass != BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET &&
                    deviceClass != BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE &&
                    deviceClass != BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE &&
                    deviceClass != BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES &&
                    deviceClass != BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO &&
                    deviceClass != BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO &&
                    deviceClass != BluetoothClass.Device.Major.UNCATEGORIZED) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (!(audioManager.isBluetoothScoAvailableOffCall() || audioManager.isBluetoothScoOn())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void handleConnection(Context context, BluetoothDevice device) {
        // BTset defaults to on, but pass_intro defaults to off, so nothing starts until pass_intro
        // has been stored as true.
        if (!AppUtils.getBoolean2(context, "BTset", true)) return;
        if (!AppUtils.getBoolean2(context, "pass_intro", false)) return;
        // This branch runs when isAuthorizationAllowed is false or auto-start covers all devices;
        // the else branch offers to add the device to auto-start.
        if (!isAuthorizationAllowed(context) || AppUtils.isAutoStartForAllDevices(context)) {
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // Without overlay permission, Android Q and later get a notification instead of an
            // activity launch, while older versions open the settings screen.
            if (!Settings.canDrawOverlays(context)) {
                if (currentapiVersion >= android.os.Build.VERSION_CODES.Q) {
                    new TaskNotifier().notifyOverlayPermission(context);
                } else {
                    launchSettingsDriveMode(context);
                }
            } else {
                if (new AppUtils().shouldRequestPermissions(context)) launchSettingsDriveMode(context);
                else {
                    try {
                        // Above Q, with the keyguard locked and WhatsappAccessibilityService
                        // disabled, the lock-screen activity is opened and the rest of the method
                        // is skipped.
                        if (currentapiVersion > Build.VERSION_CODES.Q && AppUtils.isKeyguardLocked(context)
                                && !AppUtils.isAccessibilityServiceEnabled(context, WhatsappAccessibilityService.class)) {
                            Intent intentLock = new Intent(context, LockScreenOpenDriveModeActivity.class);
                            intentLock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentLock);
                            return;
                        }
                    } catch (Exception e) {
                        ServerApi.logException(e, "", context);
                    }

                    // An OverAppService that is already running ends the flow here, and nothing
                    // more is started.
                    if (AppUtils.isServiceRunning(OverAppService.class, context)) return;
                    try {
                        if (AppUtils.isServiceRunning(OverAppService.class, context)) {

                            if (OverAppService.getInstance() != null) {
                                OverAppService.getInstance().initHelper();
                                return;
                            } else {
                                Intent intentOver = new Intent(context, OverAppService.class);
                                context.stopService(intentOver);
                            }

                        }
                        // Reached only when OverAppService is not running and no earlier branch
                        // returned.
                        Intent intent = new Intent(context, OpenDriveModeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ServerApi.logException(e, "", context);
                    }
                }
            }
        } else {
            // Q and later without overlay permission get a task notification naming the device.
            // Otherwise the add auto-start screen opens with the name in bt_name.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
                new TaskNotifier().sendBluetoothTask(context, device.getName());
                return;
            }
            Intent intent = new Intent(context, AddAutoStartBluetoothActivity.class);
            intent.putExtra("bt_name", device.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void handleDisconnection(Context context) {
        try {
            // Waze is closed first, but only when shutWaze is set.
            if (AppUtils.getBoolean2(context, "shutWaze", false)) {
                AppUtils.closeWaze(context);
            }
            // The device fields are cleared even when parking keeps car mode running until the
            // location result arrives.
            deviceName = null;
            authorizedDevice = null;
            // With parking on, stopping is left to ParkingLocationCallback. Any exception in this
            // method stops car mode immediately.
            if (!isParkingActivated(context))
                stopCarMode(context);
        } catch (Exception e) {
            stopCarMode(context);
        }
    }

    public void stopCarMode(Context context) {
        try {
            // ServiceCar is stopped before the early return below, so it stops even when the app
            // shutdown is skipped.
            if (AppUtils.isServiceRunning(ServiceCar.class, context)) {
                Intent intentCar = new Intent(context, ServiceCar.class);
                context.stopService(intentCar);
            }
            // In headless mode with flow state 1, ServiceCar stays stopped but the app is not shut
            // down.
            if (HeadsetCommandsActivity.isHeadless && HeadsetCommandsActivity.getFlowState() == 1) return;

            // With ChildAlertSwitch on, the child alert starts and shutdownApp is called with
            // false; otherwise it is called with true.
            if (AppUtils.getBoolean2(context, "ChildAlertSwitch", false)) {
                playChildAlert(context);
                AppUtils.shutdownApp(context, false);
            } else {
                AppUtils.shutdownApp(context, true);
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            AppUtils.sleep(1500);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = null;
        String action = intent.getAction();
        try {
            // The device comes from EXTRA_DEVICE, with an extra stored under
            // AlarmClock.EXTRA_MESSAGE as the fallback.
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null)
                device = intent.getParcelableExtra(android.provider.AlarmClock.EXTRA_MESSAGE);
            // A device that fails shouldHandleDevice is dropped unless auto-start applies to all
            // devices. An exception here is only logged, and the broadcast is still processed.
            if (!shouldHandleDevice(context, device))
                if (!AppUtils.isAutoStartForAllDevices(context))
                    return;
        } catch (Exception e) {
            e.printStackTrace();
            ServerApi.logException(e, "", context);
        }
        try {
            // Matching uses contains on the action string. A null action throws here, and the
            // catch below logs it.
            if (action.contains("ACL_CONNECTED")) {
                Log.e("bluetooth", "ACL_CONNECTED");
                // The time is recorded before any early return, so the disconnect debounce sees
                // every connect.
                lastConnectedTime = Calendar.getInstance().getTimeInMillis();
                boolean isIntroActivity = AppUtils.getBoolean2(context, "startIntro", false);
                // When isAutoStartNewVersion is set and the intro is not showing, ServiceCar is
                // started directly and handleConnection is skipped. isHeadset is added for
                // headphone or wearable-headset classes.
                if (AppUtils.getBoolean2(context, "isAutoStartNewVersion", false)
                        && !isIntroActivity) {
                    Intent intentCar = new Intent(context, ServiceCar.class);
                    if (device != null && device.getBluetoothClass() != null) {
                        int deviceClass = device.getBluetoothClass().getDeviceClass();
                        if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
                                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)
                            intentCar.putExtra("isHeadset", true);
                    }
                    intentCar.setAction("ACTION_START_FOREGROUND_SERVICE");
                    intentCar.setAction("START");
                    context.startService(intentCar);
                    return;
                } else if (AppUtils.isFirstRunOfNewVersion(context) && !isIntroActivity) return;
                handleConnection(context, device);
            }
            if (action.contains("ACL_DISCONNECTED")) {
                Log.e("bluetooth", "ACL_DISCONNECTED");
                lastDisconnectedTime = Calendar.getInstance().getTimeInMillis();
                // Example: a connect at 0 s and a disconnect at 10 s give 10000, under 30000, so
                // teardown waits 15 s. A reconnect at 20 s puts lastConnectedTime after
                // lastDisconnectedTime, and the delayed run only clears the flag. A disconnect at
                // 40 s, or one arriving while another is pending, is handled at once.
                if (((lastDisconnectedTime - lastConnectedTime) < (1 * 30 * 1000)) && !disconnectPending) {
                    disconnectPending = true;
                    // The Handler binds to the looper of the thread running onReceive.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((lastConnectedTime - lastDisconnectedTime) > 0) {
                                disconnectPending = false;
                                return;
                            }
                            disconnectPending = false;
                            handleDisconnection(context);
                        }
                    }, 1000 * 15);
                } else {
                    handleDisconnection(context);
                }
            }


        } catch (Exception e) {
            ServerApi.logException(e, "", context);
            e.printStackTrace();
        }
    }
}
