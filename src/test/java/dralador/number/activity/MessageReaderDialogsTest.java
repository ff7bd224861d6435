package dralador.number.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static dralador.number.DeviceSettings.grantNotificationAccess;
import static dralador.number.activity.PermissionScreensTest.lastToast;
import static dralador.number.activity.PermissionScreensTest.leaveAndComeBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message reader's offer and the message viewer's request for notification access. */
@RunWith(RobolectricTestRunner.class)
public class MessageReaderDialogsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void acceptingTheReaderAsksForNotificationAccessAndTurnsTheReaderOnOnReturn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MsgReaderDialogActivity> controller = Robolectric.buildActivity(MsgReaderDialogActivity.class).setup();
        MsgReaderDialogActivity dialog = controller.get();
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());

        leaveAndComeBack(controller);
        assertFalse("access not given yet", dialog.isFinishing());
        grantNotificationAccess(app);
        leaveAndComeBack(controller);
        assertTrue(dialog.isFinishing());
        assertTrue(AppUtils.getBoolean2(app, "enableNotificationManger", false));
        assertTrue(AppUtils.getBoolean2(app, "isMsgReaderDisplayed", false));
        assertEquals(app.getString(R.string.active), lastToast());
    }

    @Test
    public void decliningTurnsTheReaderOffAndWithoutLocationTheOfferWaitsForIt() {
        MsgReaderDialogActivity dialog = Robolectric.buildActivity(MsgReaderDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(AppUtils.getBoolean2(app, "enableNotificationManger", true));
        assertTrue(AppUtils.getBoolean2(app, "isMsgReaderDisplayed", false));
        assertTrue(dialog.isFinishing());

        grantNotificationAccess(app);
        dialog = Robolectric.buildActivity(MsgReaderDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btnYes).performClick();
        Intent permission = shadowOf(dialog).getNextStartedActivity();
        assertEquals(PermissionGenericActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals("location", permission.getStringExtra("Permission"));
        assertFalse(dialog.isFinishing());
        assertFalse(AppUtils.getBoolean2(app, "enableNotificationManger", false));
    }

    @Test
    public void viewerPermissionDialogClosesOnceAccessIsGivenOrWhenRefused() {
        ActivityController<MsgViewerPermissionDialogActivity> controller =
                Robolectric.buildActivity(MsgViewerPermissionDialogActivity.class).setup();
        MsgViewerPermissionDialogActivity dialog = controller.get();
        dialog.findViewById(R.id.buttonYes).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
        leaveAndComeBack(controller);
        assertFalse(dialog.isFinishing());
        grantNotificationAccess(app);
        leaveAndComeBack(controller);
        assertTrue(dialog.isFinishing());
        assertFalse(AppUtils.getBoolean2(app, "isShowViewerPermission", true));

        AppUtils.saveBoolean(app, "isShowViewerPermission", true);
        dialog = Robolectric.buildActivity(MsgViewerPermissionDialogActivity.class).setup().get();
        dialog.findViewById(R.id.buttonNo).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(AppUtils.getBoolean2(app, "isShowViewerPermission", true));
    }
}
