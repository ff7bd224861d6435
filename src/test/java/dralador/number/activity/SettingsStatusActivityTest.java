package dralador.number.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import standin.StandInServer;

import static dralador.number.DeviceSettings.grantNotificationAccess;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission checklist of the setup, whose continue ends the intro. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStatusActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** The user grants every permission and setting on the list, the battery exemption if asked. */
    private void grantAll(boolean battery) {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        grantNotificationAccess(app);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), battery);
    }

    private static int visibility(SettingsStatusActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withEverythingGrantedContinueEndsTheIntroOnTheHeadsetScreen() {
        grantAll(true);
        SettingsStatusActivity activity = Robolectric.buildActivity(SettingsStatusActivity.class).setup().get();
        for (int id : new int[]{R.id.call_request, R.id.location_request, R.id.battery_optimization_request, R.id.read_notification_request,
                R.id.overlay_request, R.id.read_audio_request, R.id.bluetooth_connect_request}) {
            assertEquals(View.GONE, visibility(activity, id));
        }
        assertEquals(View.VISIBLE, visibility(activity, R.id.continue_layout));

        activity.findViewById(R.id.continueButton).performClick();
        assertTrue(AppUtils.getBoolean2(app, "pass_intro", false));
        assertEquals(HeadsetCommandsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMissingItemShowsItsAllowButtonAndContinueStaysClosed() {
        SettingsStatusActivity activity = Robolectric.buildActivity(SettingsStatusActivity.class).setup().get();
        for (int id : new int[]{R.id.call_request, R.id.location_request, R.id.read_notification_request,
                R.id.overlay_request, R.id.read_audio_request, R.id.bluetooth_connect_request}) {
            assertEquals(View.VISIBLE, visibility(activity, id));
        }
        // on the new version's first run the battery exemption is not asked for
        assertEquals(View.GONE, visibility(activity, R.id.battery_optimization_request));
        assertEquals(View.GONE, visibility(activity, R.id.continue_layout));
        activity.findViewById(R.id.continueButton).performClick();
        assertFalse(AppUtils.getBoolean2(app, "pass_intro", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // all granted but the battery exemption, on the older version: only its button shows, and continue stays closed
        AppUtils.saveBoolean(app, "useLegacyVersion", true);
        grantAll(false);
        SettingsStatusActivity again = Robolectric.buildActivity(SettingsStatusActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(again, R.id.battery_optimization_request));
        assertEquals(View.GONE, visibility(again, R.id.call_request));
        assertEquals(View.GONE, visibility(again, R.id.continue_layout));
    }

    @Test
    public void theMicrophoneBluetoothAndOverlayButtonsAskForWhatTheyName() {
        SettingsStatusActivity activity = Robolectric.buildActivity(SettingsStatusActivity.class).setup().get();
        activity.findViewById(R.id.read_audio_request).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.findViewById(R.id.bluetooth_connect_request).performClick();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.findViewById(R.id.overlay_request).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
