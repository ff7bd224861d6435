package dralador.number.activity.quicksettings;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-settings steps: car devices, message reader, assistant, recommended permissions. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String name : new String[]{"Car kit", "Headphones"}) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0" + bonded.size());
            shadowOf(device).setName(name);
            bonded.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tickingTheCarDeviceAuthorisesItAndLeadsToTheMessageStep() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingsChooseBTsActivity activity = Robolectric.buildActivity(SettingsChooseBTsActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.bts);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals("Car kit")) {
                ((CheckBox) row.findViewById(R.id.checkBox)).performClick();
            }
        }
        activity.findViewById(R.id.nextBtn).performClick();
        assertEquals(List.of("Car kit"), AppUtils.getStringSet2(app, "btAuthorized"));
        assertTrue(AppUtils.getBoolean2(app, "isQuickSettingsShown", false));
        assertEquals(SettingsViewMessagesActivity.class.getName(), nextScreen());
    }

    @Test
    public void theDeviceListWaitsForTheBluetoothPermissionAndForBluetoothToTurnOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        SettingsChooseBTsActivity activity = Robolectric.buildActivity(SettingsChooseBTsActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.bts);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.requestedPermissions[0]);
        assertEquals(0, list.getChildCount());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(0, list.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void theMessageStepTurnsTheReaderOnOrOffAndLeadsToTheAssistantStep() {
        SettingsViewMessagesActivity activity = Robolectric.buildActivity(SettingsViewMessagesActivity.class).setup().get();
        activity.findViewById(R.id.allow).performClick();
        assertTrue(AppUtils.getBoolean2(app, "enableNotificationManger", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setupPermissions).getVisibility());
        assertTrue(activity.findViewById(R.id.permissionNotificationAllow).isShown());
        assertEquals(app.getString(R.string.set_up), ((TextView) activity.findViewById(R.id.permissionNotificationAllow)).getText().toString());
        assertFalse(activity.findViewById(R.id.permissionNotificationDenied).isShown());
        activity.findViewById(R.id.notificationSettingsButton).performClick();
        assertEquals(SettingsAssistantActivity.class.getName(), nextScreen());

        SettingsViewMessagesActivity denying = Robolectric.buildActivity(SettingsViewMessagesActivity.class).setup().get();
        denying.findViewById(R.id.deny).performClick();
        assertFalse(AppUtils.getBoolean2(app, "enableNotificationManger", true));
        assertEquals(SettingsAssistantActivity.class.getName(), nextScreen());
    }

    @Test
    public void theAssistantStepLeadsToTheRecommendedStepEitherWay() {
        SettingsAssistantActivity activity = Robolectric.buildActivity(SettingsAssistantActivity.class).setup().get();
        activity.findViewById(R.id.on).performClick();
        assertEquals(SettingsRecomendedActivity.class.getName(), nextScreen());

        ActivityController<SettingsAssistantActivity> off = Robolectric.buildActivity(SettingsAssistantActivity.class).setup();
        off.get().findViewById(R.id.off).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(android.provider.Settings.ACTION_VOICE_INPUT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        off.pause().resume();
        assertEquals(SettingsRecomendedActivity.class.getName(), nextScreen());
    }

    @Test
    public void theRecommendedStepListsWhatIsMissingAndDoneOpensTheHeadsetScreen() {
        SettingsRecomendedActivity activity = Robolectric.buildActivity(SettingsRecomendedActivity.class).setup().get();
        for (int id : new int[]{R.id.audioPermitionsRow, R.id.drawAppPermitionsRow, R.id.basicLevelBatterySaverRow,
                R.id.notificationListenerRow, R.id.accessibilityRow}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.missingPermissions).getVisibility());

        activity.findViewById(R.id.doneBtn).performClick();
        assertEquals(HeadsetCommandsActivity.class.getName(), nextScreen());
    }
}
