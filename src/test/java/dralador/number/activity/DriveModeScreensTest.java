package dralador.number.activity;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import dralador.number.R;
import dralador.number.service.OverAppService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that start drive mode or come with it: Bluetooth auto start, the lock screen, parking. */
@RunWith(RobolectricTestRunner.class)
public class DriveModeScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The starts of drive mode's service so far, oldest first. */
    private List<Intent> driveModeStarts() {
        return shadowOf(app).getAllStartedServices().stream()
                .filter(i -> OverAppService.class.getName().equals(started(i))).collect(Collectors.toList());
    }

    private AddAutoStartBluetoothActivity askAboutTheCar() {
        Intent intent = new Intent(app, AddAutoStartBluetoothActivity.class).putExtra("bt_name", "My Car");
        return Robolectric.buildActivity(AddAutoStartBluetoothActivity.class, intent).setup().get();
    }

    @Test
    public void addingTheCarsBluetoothAuthorisesItAndOpensDriveMode() {
        // all that drive mode needs: microphone, Bluetooth, drawing over apps, no battery optimisation
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        AddAutoStartBluetoothActivity screen = askAboutTheCar();
        assertTrue(((TextView) screen.findViewById(R.id.autostart_question)).getText().toString().contains("My Car"));
        screen.findViewById(R.id.btnYes).performClick();
        assertEquals(Collections.singleton("My Car"),
                app.getSharedPreferences("btAuthorized", 0).getStringSet("btAuthorized", null));
        assertEquals(OpenDriveModeActivity.class.getName(), started(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCarIsAddedBeforeDriveModesPermissionsAreAskedForOrItIsRememberedAsDeclined() {
        AddAutoStartBluetoothActivity screen = askAboutTheCar();
        screen.findViewById(R.id.btnYes).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsDriveModeActivity.class.getName(), started(settings));
        assertTrue(settings.getBooleanExtra("isBluetoothActivation", false));

        screen = askAboutTheCar();
        screen.findViewById(R.id.btnNo).performClick();
        assertEquals(Collections.singleton("My Car"),
                app.getSharedPreferences("btNotAuthorized", 0).getStringSet("btNotAuthorized", null));
        assertTrue(screen.isFinishing());

        Intent nameless = new Intent(app, AddAutoStartBluetoothActivity.class).putExtra("other", 1);
        assertTrue(Robolectric.buildActivity(AddAutoStartBluetoothActivity.class, nameless).setup().get().isFinishing());
    }

    @Test
    public void openingDriveModeStartsItsServiceAndASharedYoutubeLinkGoesWithIt() {
        OpenDriveModeActivity screen = Robolectric.buildActivity(OpenDriveModeActivity.class).setup().get();
        assertEquals(1, driveModeStarts().size());
        assertTrue(driveModeStarts().get(0).getBooleanExtra("isBluetoothActivation", false));
        assertTrue(screen.isFinishing());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "https://YOUTU.be/abc");
        ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(OpenDriveModeActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(OpenDriveModeActivity.class, share.setClassName(app, target.activityInfo.name)).setup();
        assertEquals("https://YOUTU.be/abc", driveModeStarts().get(1).getStringExtra("youtubeSharedLink"));

        share.putExtra(Intent.EXTRA_TEXT, "a recipe");
        assertTrue(Robolectric.buildActivity(OpenDriveModeActivity.class, share).setup().get().isFinishing());
        assertEquals("other text is not played", 2, driveModeStarts().size());
    }

    @Test
    public void driveModeStartedByTheServiceOnlyAnnouncesItself() {
        Intent intent = new Intent(app, OpenDriveModeActivity.class).putExtra("isStartMic", true);
        OpenDriveModeActivity screen = Robolectric.buildActivity(OpenDriveModeActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(app.getString(R.string.drive_mode_activated), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(driveModeStarts().isEmpty());
    }

    @Test
    public void onTheLockScreenItVibratesAndStartsDriveModeOnceUnlocked() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        LockScreenOpenDriveModeActivity screen = Robolectric.buildActivity(LockScreenOpenDriveModeActivity.class).setup().get();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("still locked", screen.isFinishing());
        assertTrue(driveModeStarts().isEmpty());

        shadowOf(keyguard).setKeyguardLocked(false);
        screen = Robolectric.buildActivity(LockScreenOpenDriveModeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(driveModeStarts().get(0).getBooleanExtra("isBluetoothActivation", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theParkingReminderOpensTheChosenParkingAppOrItsStorePage() {
        DontForgetActivity screen = Robolectric.buildActivity(DontForgetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pango).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.unicell.pangoandroid"), store.getData());

        ComponentName cellopark = new ComponentName("air.com.cellogroup.Cellopark", "air.com.cellogroup.Cellopark.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cellopark);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cellopark, launcher);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cellopark).performClick();
        assertEquals("air.com.cellogroup.Cellopark", shadowOf(screen).getNextStartedActivity().getPackage());
    }
}
