package dralador.number.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.WhatsappAccessibilityService;
import navigation.NavigationAppPrefs;
import standin.StandInServer;

import static dralador.number.DeviceSettings.grantNotificationAccess;
import static dralador.number.activity.PermissionScreensTest.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive mode's settings, opened from the floating head's notification. */
@RunWith(RobolectricTestRunner.class)
public class MinimizeSettingsActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private MinimizeSettingsActivity open() {
        return Robolectric.buildActivity(MinimizeSettingsActivity.class).setup().get();
    }

    private static boolean checked(MinimizeSettingsActivity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void choicesAreStoredWhereDriveModeReadsThem() {
        MinimizeSettingsActivity screen = open();
        assertTrue(checked(screen, R.id.askRBt));
        assertEquals("ask", AppUtils.getString2(app, "read_messages_mode", null));
        assertTrue(checked(screen, R.id.wazeRBt));
        assertTrue(checked(screen, R.id.youtubeFloatingRBt));

        screen.findViewById(R.id.googleRBt).performClick();
        assertEquals("google", NavigationAppPrefs.getNavigationApp(app));
        assertFalse(checked(screen, R.id.wazeRBt));
        screen.findViewById(R.id.spotiffyRBt).performClick();
        assertEquals("spotify", AppUtils.getMusicMode(app));
        assertFalse(checked(screen, R.id.youtubeFloatingRBt));
        screen.findViewById(R.id.dontReadRBt).performClick();
        assertTrue(AppUtils.getBoolean2(app, "dontRead", false));
        assertEquals("request", AppUtils.getString2(app, "read_messages_mode", null));
        assertFalse(checked(screen, R.id.askRBt));

        screen.findViewById(R.id.screenON).performClick();
        screen.findViewById(R.id.localsw).performClick();
        screen.findViewById(R.id.enableDriveMode).performClick();
        assertFalse(AppUtils.getBoolean2(app, "screen_on", true));
        assertTrue(AppUtils.getBoolean2(app, "localSound", false));
        assertTrue(AppUtils.getBoolean2(app, "isTouchKeeper", false));

        screen = open();
        assertTrue(checked(screen, R.id.googleRBt));
        assertTrue(checked(screen, R.id.spotiffyRBt));
        assertTrue(checked(screen, R.id.dontReadRBt));
        assertFalse(checked(screen, R.id.screenON));
    }

    @Test
    public void readingAutomaticallyIsForProUsersOnly() {
        MinimizeSettingsActivity screen = open();
        screen.findViewById(R.id.rigelRBt).performClick();
        assertFalse(checked(screen, R.id.rigelRBt));
        assertTrue(checked(screen, R.id.askRBt));
        assertFalse(AppUtils.getBoolean2(app, "readAuto", false));
        assertEquals(app.getString(R.string.pro_version_necessary), lastToast());

        // paid: the token that a Play purchase leaves (ProManager)
        AppUtils.saveString(app, "proversiontoken", "purchase-token");
        screen.findViewById(R.id.rigelRBt).performClick();
        assertTrue(checked(screen, R.id.rigelRBt));
        assertTrue(AppUtils.getBoolean2(app, "readAuto", false));
        assertEquals("auto", AppUtils.getString2(app, "read_messages_mode", null));
    }

    @Test
    public void theReaderAndParkingSwitchesAskForTheirPermissionsFirst() {
        MinimizeSettingsActivity screen = open();
        assertTrue("missing permissions are listed", screen.findViewById(R.id.notificationScreen).isShown());
        CompoundButton reader = screen.findViewById(R.id.notificationMangerSw);
        reader.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(reader.isChecked());
        assertFalse(AppUtils.getBoolean2(app, "enableNotificationManger", false));

        CompoundButton parking = screen.findViewById(R.id.parking);
        parking.performClick();
        Intent permission = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionGenericActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals("location", permission.getStringExtra("Permission"));
        assertFalse(parking.isChecked());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        parking.performClick();
        assertTrue(AppUtils.getBoolean2(app, "parkingActivated2", false));

        grantNotificationAccess(app);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + WhatsappAccessibilityService.class.getName());
        screen = open();
        assertFalse(screen.findViewById(R.id.notificationsContainer).isShown());
        reader = screen.findViewById(R.id.notificationMangerSw);
        assertTrue("the reader stays at hand", reader.isShown());
        reader.performClick();
        assertTrue(AppUtils.getBoolean2(app, "enableNotificationManger", false));
    }

    @Test
    public void theHeadsetRowShowsOnceOneIsChosenAndVendorRowsOnlyOnTheirPhones() {
        MinimizeSettingsActivity screen = open();
        assertFalse(screen.findViewById(R.id.uuidLy).isShown());
        assertFalse(screen.findViewById(R.id.xiaomi_mammannaBt).isShown());
        assertFalse(screen.findViewById(R.id.protectedAppsBt).isShown());

        AppUtils.saveString(app, "scoName", "Helmet");
        screen = open();
        assertEquals("Helmet", ((TextView) screen.findViewById(R.id.scoName)).getText().toString());
        screen.findViewById(R.id.uuidLy).performClick();
        assertEquals(ScoSettingsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
