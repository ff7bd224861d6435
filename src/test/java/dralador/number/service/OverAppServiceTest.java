package dralador.number.service;

import android.app.Application;
import android.app.Notification;
import android.app.UiModeManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.VoiceCommandHandler;
import dralador.number.activity.DontForgetActivity;
import dralador.number.activity.OpenDriveModeActivity;
import overlay2.MessageReaderManager;
import overlay2.NotificationOverlay;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive mode: the foreground service with its notification, floating head, reminders and calls. */
@RunWith(RobolectricTestRunner.class)
public class OverAppServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopDriveMode() {
        // the service and the head's views are static, as they outlive a service in a process
        if (OverAppService.getInstance() != null) OverAppService.getInstance().onDestroy();
        FloatingHead.removeViews();
    }

    /** Starts drive mode as the drive-mode screen does, and returns the running service. */
    private OverAppService startDriveMode() {
        Robolectric.buildActivity(OpenDriveModeActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        while (!start.getComponent().getClassName().equals(OverAppService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        return Robolectric.buildService(OverAppService.class, start).create().startCommand(0, 1).get();
    }

    private Intent nextStartedActivity(Class<?> screen) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        return null;
    }

    @Test
    public void driveModeRunsInTheForegroundWithItsNotificationAndFloatingHead() {
        OverAppService service = startDriveMode();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(555225, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.exit), notification.actions[0].title.toString());
        assertEquals(app.getString(R.string.run_in_background), notification.actions[1].title.toString());
        assertTrue(FloatingHead.isHeadShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent mic = nextStartedActivity(OpenDriveModeActivity.class);
        assertTrue(mic.getBooleanExtra("isStartMic", false));
    }

    @Test
    public void theNotificationHidesAndShowsTheHeadAndItsExitStopsDriveMode() {
        OverAppService service = startDriveMode();
        Notification notification = shadowOf(service).getLastForegroundNotification();

        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 0, 2);
        assertFalse(FloatingHead.isHeadShowing());
        notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.show_floating_head), notification.actions[1].title.toString());

        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 0, 3);
        assertTrue(FloatingHead.isHeadShowing());

        // the exit also ends the process a moment later, which the looper is not let to run here
        service.onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(FloatingHead.isHeadShowing());
    }

    @Test
    public void enteringCarModeStartsDriveModeWhenAutoDetectIsOn() {
        new MessageReaderManager().enableAutoDetect(app);
        app.sendBroadcast(new Intent(UiModeManager.ACTION_ENTER_CAR_MODE));
        shadowOf(Looper.getMainLooper()).idle();
        // (a push-token request that an earlier test's server reply started may be in the queue)
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(OverAppService.class.getName(), started.getComponent().getClassName());
        }

        AppUtils.saveBoolean(app, "autoDetectCarMode", true);
        app.sendBroadcast(new Intent(UiModeManager.ACTION_ENTER_CAR_MODE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OverAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aParkingPaidTodayIsRemindedWhenDriveModeStarts() {
        AppUtils.saveString(app, "parkingDate", "01/01/2000");
        startDriveMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStartedActivity(DontForgetActivity.class));
        assertNull(AppUtils.getString2(app, "parkingDate", null));

        AppUtils.saveString(app, "parkingDate", AppUtils.todayDate());
        stopDriveMode();
        startDriveMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(nextStartedActivity(DontForgetActivity.class) != null);
        assertNull("reminded once", AppUtils.getString2(app, "parkingDate", null));
    }

    @Test
    public void aCallClosesTheMessagePanelAndTakesTheMicrophoneUntilItEnds() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        startDriveMode();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildActivity(OpenDriveModeActivity.class, nextStartedActivity(OpenDriveModeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Entities.GenericNotification message = new Entities.GenericNotification();
        message.from = "Dana";
        message.title = "Are you coming?";
        NotificationOverlay.addNotification(message, app);
        NotificationOverlay.getInstance(app).show(false, false);
        assertTrue(onScreen("Dana: Are you coming?"));

        callState(TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(onScreen("Dana: Are you coming?"));
        assertFalse("the hotword gave the microphone up", VoiceCommandHandler.isAvailable());

        callState(TelephonyManager.EXTRA_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the hotword listens again", VoiceCommandHandler.isAvailable());
    }

    /** Whether a window over the other apps shows the text. */
    private boolean onScreen(String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        return windows.getViews().stream().anyMatch(view -> {
            ArrayList<View> found = new ArrayList<>();
            view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
    }

    private void callState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
