package dralador.number.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import dralador.number.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive mode's permission list, which opens drive mode once nothing is missing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDriveModeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
    }

    private static int visibility(SettingsDriveModeActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withNothingMissingTheButtonOpensDriveMode() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Intent intent = new Intent(app, SettingsDriveModeActivity.class).putExtra("isBluetoothActivation", true);
        SettingsDriveModeActivity activity = Robolectric.buildActivity(SettingsDriveModeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, visibility(activity, R.id.end_overlapping));
        assertEquals(View.VISIBLE, visibility(activity, R.id.end_listener));
        assertEquals(View.GONE, visibility(activity, R.id.sco_int));
        assertEquals(View.GONE, visibility(activity, R.id.set_all_time_permission));

        activity.findViewById(R.id.open_navigator).performClick();
        Intent driveMode = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenDriveModeActivity.class.getName(), driveMode.getComponent().getClassName());
        assertTrue(driveMode.getBooleanExtra("isBluetoothActivation", false));
        assertTrue("it goes home first", shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionsShowTheirRowsAndKeepDriveModeClosed() {
        SettingsDriveModeActivity activity = Robolectric.buildActivity(SettingsDriveModeActivity.class).setup().get();
        for (int id : new int[]{R.id.overlapping_area, R.id.open_mic_permissions, R.id.sco_int, R.id.set_all_time_permission}) {
            assertEquals(View.VISIBLE, visibility(activity, id));
        }
        assertEquals(View.GONE, visibility(activity, R.id.end_listener));
        activity.findViewById(R.id.open_navigator).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // the microphone row asks for it, and the grant marks the row done
        activity.findViewById(R.id.click_2).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, visibility(activity, R.id.end_listener));
        assertEquals(View.GONE, visibility(activity, R.id.setup_listener));
    }
}
