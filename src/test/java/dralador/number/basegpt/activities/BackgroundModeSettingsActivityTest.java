package dralador.number.basegpt.activities;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static dralador.number.DeviceSettings.grantNotificationAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The car mode's settings: its permissions and options, for a free user. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundModeSettingsActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    private int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void notificationsEnabled(boolean enabled) {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(enabled);
    }

    @Test
    public void missingPermissionsAreMarkedUntilTheUserGrantsThem() {
        notificationsEnabled(false);
        ActivityController<BackgroundModeSettingsActivity> controller = Robolectric.buildActivity(BackgroundModeSettingsActivity.class).setup();
        BackgroundModeSettingsActivity settings = controller.get();
        assertEquals(View.VISIBLE, shown(settings, R.id.overlayOverlay));
        assertEquals(View.VISIBLE, shown(settings, R.id.notificationOverlay));
        assertEquals(View.VISIBLE, shown(settings, R.id.batteryOverlay));

        settings.findViewById(R.id.allowOverlay).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, shown(settings, R.id.overlayOverlay));

        settings.findViewById(R.id.allowNotification).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.miri_needs_permission), ShadowToast.getTextOfLatestToast());
        notificationsEnabled(true);
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, shown(settings, R.id.notificationOverlay));

        settings.findViewById(R.id.allowBattery).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        grantNotificationAccess(app);
        settings.findViewById(R.id.allowBattery).performClick();
        assertEquals(View.GONE, shown(settings, R.id.batteryOverlay));
    }

    @Test
    public void freeUserIsOfferedProAndCannotTurnOnAutomaticReading() {
        BackgroundModeSettingsActivity settings = Robolectric.buildActivity(BackgroundModeSettingsActivity.class).setup().get();
        SwitchCompat autoRead = settings.findViewById(R.id.autoReadSwitch);
        autoRead.performClick();
        assertFalse(autoRead.isChecked());
        assertEquals(app.getString(R.string.miri_not_available_for_free_users), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.getBoolean2(app, "auto_read_messages", false));

        assertEquals(View.VISIBLE, shown(settings, R.id.proBottomOverlay));
        settings.findViewById(R.id.proBottomOverlay).performClick();
        assertEquals(ProActivityNew.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.screenOnSwitch).performClick();
        assertFalse(AppUtils.getBoolean2(app, "screen_on", true));
    }
}
