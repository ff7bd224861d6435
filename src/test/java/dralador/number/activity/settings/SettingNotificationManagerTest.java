package dralador.number.activity.settings;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static dralador.number.DeviceSettings.grantNotificationAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Which notifications the message reader reads; some sources are Pro-only. */
@RunWith(RobolectricTestRunner.class)
public class SettingNotificationManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private SwitchCompat toggle(SettingNotificationManager activity, int id) {
        SwitchCompat option = activity.findViewById(id);
        option.performClick();
        return option;
    }

    @Test
    public void theUserTurnsTheReaderOnAndChoosesItsSources() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        grantNotificationAccess(app);
        SettingNotificationManager activity = Robolectric.buildActivity(SettingNotificationManager.class).setup().get();

        assertTrue(toggle(activity, R.id.enable_notification_manager).isChecked());
        assertTrue(AppUtils.getBoolean2(app, "enableNotificationManger", false));
        assertFalse(toggle(activity, R.id.from_whatsapp_group).isChecked());
        assertFalse(AppUtils.getBoolean2(app, "from_whatsapp_group", true));
        activity.findViewById(R.id.small_text_portrait).performClick();
        assertEquals("small", AppUtils.getString2(app, "TextSize", "medium"));
    }

    @Test
    public void withoutNotificationAccessTheReaderStaysOffAndOpensItsSettings() {
        SettingNotificationManager activity = Robolectric.buildActivity(SettingNotificationManager.class).setup().get();
        assertFalse(toggle(activity, R.id.enable_notification_manager).isChecked());
        assertFalse(AppUtils.getBoolean2(app, "enableNotificationManger", false));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void proOnlySourcesStayOffForAFreeUserAndOpenForAPaidOne() {
        SettingNotificationManager free = Robolectric.buildActivity(SettingNotificationManager.class).setup().get();
        for (int id : new int[]{R.id.from_gmail, R.id.from_all, R.id.from_wa_business}) {
            SwitchCompat option = free.findViewById(id);
            assertFalse(option.isChecked());
            assertFalse(toggle(free, id).isChecked());
        }
        assertFalse("stays locked", AppUtils.getBoolean2(app, "from_gmail", false));

        // paid as the Play purchase leaves its token (test-only)
        app.getSharedPreferences("proversiontoken", Context.MODE_PRIVATE).edit().putString("proversiontoken", "test-token").commit();
        SettingNotificationManager paid = Robolectric.buildActivity(SettingNotificationManager.class).setup().get();
        assertTrue(((SwitchCompat) paid.findViewById(R.id.from_gmail)).isChecked());
        assertFalse(toggle(paid, R.id.from_gmail).isChecked());
        assertFalse(AppUtils.getBoolean2(app, "from_gmail", true));
    }
}
