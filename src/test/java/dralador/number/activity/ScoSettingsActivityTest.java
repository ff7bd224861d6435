package dralador.number.activity;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;

import dralador.number.AppUtils;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth headset (SCO) settings, whose options are Pro-only. */
@RunWith(RobolectricTestRunner.class)
public class ScoSettingsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** A paid user, as the Play purchase leaves its token (test-only). */
    private void paid() {
        app.getSharedPreferences("proversiontoken", Context.MODE_PRIVATE).edit().putString("proversiontoken", "test-token").commit();
    }

    private static String text(ScoSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aProUserPicksTheHeadsetAndItBecomesAnAuthorisedDevice() {
        paid();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScoSettingsActivity activity = Robolectric.buildActivity(ScoSettingsActivity.class).setup().get();

        activity.findViewById(R.id.open_picker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("android.bluetooth.devicepicker.action.LAUNCH", shadowOf(app).getNextStartedActivity().getAction());

        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(headset).setName("Car kit");
        app.sendBroadcast(new Intent("android.bluetooth.devicepicker.action.DEVICE_SELECTED").putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Car kit", text(activity, R.id.device_desc));
        assertEquals("Car kit", AppUtils.getString2(app, "scoName", null));
        assertTrue(AppUtils.getStringSet2(app, "btAuthorized").contains("Car kit"));

        SwitchCompat allTime = activity.findViewById(R.id.all_sco);
        assertTrue(allTime.isChecked());
        allTime.performClick();
        assertFalse(AppUtils.getBoolean2(app, "sco_all_time", true));

        activity.findViewById(R.id.forget).performClick();
        assertNull(AppUtils.getString2(app, "scoName", null));
        assertEquals(View.GONE, activity.findViewById(R.id.forget).getVisibility());
    }

    @Test
    public void aFreeUserFindsTheHeadsetOptionsLocked() {
        AppUtils.saveString(app, "scoName", "Car kit");
        ScoSettingsActivity activity = Robolectric.buildActivity(ScoSettingsActivity.class).setup().get();
        assertEquals(app.getString(R.string.free_edition), text(activity, R.id.device_desc));

        SwitchCompat allTime = activity.findViewById(R.id.all_sco);
        assertFalse(allTime.isChecked());
        allTime.performClick();
        assertTrue(AppUtils.getBoolean2(app, "sco_all_time", true));

        activity.findViewById(R.id.open_picker).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
