package dralador.number.bluetooth;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import androidx.appcompat.app.AlertDialog;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.activity.SettingsDriveModeActivity;
import dralador.number.basegpt.activities.BackgroundModeSettingsActivity;
import dralador.number.basegpt.car.ServiceCar;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car's Bluetooth: connecting starts car mode, disconnecting saves where the car was parked. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothInputDeviceReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // the receiver's timing fields outlive a broadcast, as in a process: each test is a new one
        BluetoothInputDeviceReceiver.lastConnectedTime = 0;
        BluetoothInputDeviceReceiver.disconnectPending = false;
    }

    /** What the car-device chooser of the settings saves when the user picks the devices. */
    private void chooseCarDevices(String... names) {
        AppUtils.saveBoolean(app, "isAutoStartNewVersion", true);
        AppUtils.saveBoolean(app, "pass_intro", true);
        app.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE).edit()
                .putStringSet("btAuthorized", new HashSet<>(Arrays.asList(names))).commit();
    }

    private static BluetoothDevice device(String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:" + (10 + name.length()));
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    private void broadcast(String action, BluetoothDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectingTheCarChosenInTheSettingsStartsCarMode() {
        BluetoothDevice car = device("MyCar", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(car)));
        BackgroundModeSettingsActivity settings = Robolectric.buildActivity(BackgroundModeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.batteryOptimization).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(0), 0, 0);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, car);

        Intent carMode = shadowOf(app).getNextStartedService();
        assertEquals(ServiceCar.class.getName(), carMode.getComponent().getClassName());
        assertEquals("START", carMode.getAction());
        assertFalse(carMode.getBooleanExtra("isHeadset", false));

        chooseCarDevices("MyCar", "Buds");
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device("Buds", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES));
        assertTrue("headphones use the headset layout", shadowOf(app).getNextStartedService().getBooleanExtra("isHeadset", false));
    }

    @Test
    public void theOlderVersionsCarWithoutTheOverlayPermissionAsksForItInANotification() {
        AppUtils.saveBoolean(app, "useLegacyVersion", true);
        AppUtils.saveBoolean(app, "pass_intro", true);
        app.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE).edit()
                .putStringSet("btAuthorized", new HashSet<>(Arrays.asList("MyCar"))).commit();
        ShadowAlarmManager.setAutoSchedule(true);
        // one clock, as on a device: the app's task time and the alarm's
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device("MyCar", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Notification ask = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1558);
        assertEquals(app.getString(R.string.no_overlay_permission_title), shadowOf(ask).getContentTitle().toString());
        assertEquals(SettingsDriveModeActivity.class.getName(),
                shadowOf(ask.contentIntent).getSavedIntents()[0].getComponent().getClassName());
    }

    @Test
    public void otherDevicesAndUsersBeforeTheIntroStartNothing() {
        chooseCarDevices("MyCar");
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device("Speaker", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO));
        assertNull(shadowOf(app).getNextStartedService());

        app.getSharedPreferences("btNotAuthorized", Context.MODE_PRIVATE).edit()
                .putStringSet("btNotAuthorized", new HashSet<>(Arrays.asList("MyCar"))).commit();
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device("MyCar", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO));
        assertNull("refused devices win", shadowOf(app).getNextStartedService());
        app.getSharedPreferences("btNotAuthorized", Context.MODE_PRIVATE).edit().clear().commit();

        // a new user: the device is known, but the intro (which turns auto start on) never ran
        AppUtils.saveBoolean(app, "isAutoStartNewVersion", false);
        AppUtils.saveBoolean(app, "pass_intro", false);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device("MyCar", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheCarSavesWhereItWasParked() {
        chooseCarDevices("MyCar");
        app.getSharedPreferences("parkingActivated2", Context.MODE_PRIVATE).edit().putBoolean("parkingActivated2", true).commit();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, device("MyCar", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO));
        Location parked = new Location(LocationManager.GPS_PROVIDER);
        parked.setLatitude(32.5);
        parked.setLongitude(34.75);
        parked.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(parked);
        shadowOf(Looper.getMainLooper()).idle();

        // car mode then stops a second later (and ends the process), which the looper is not let to run here
        assertEquals("32.5,34.75", app.getSharedPreferences("lastKnownLocationForCar", Context.MODE_PRIVATE)
                .getString("lastKnownLocationForCar", null));
        assertEquals(app.getString(R.string.location_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortDropOutRightAfterConnectingKeepsCarModeOn() {
        chooseCarDevices("MyCar");
        app.getSharedPreferences("parkingActivated2", Context.MODE_PRIVATE).edit().putBoolean("parkingActivated2", true).commit();
        BluetoothDevice car = device("MyCar", BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, car);
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, car);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, car);
        // past the deferred check, before anything that a stop would start next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));

        assertNull("no parking spot is taken", ShadowToast.getTextOfLatestToast());
    }
}
