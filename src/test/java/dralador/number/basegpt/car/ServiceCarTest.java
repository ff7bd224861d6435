package dralador.number.basegpt.car;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Car mode's foreground service. Its "hey" hotword runs on the Azure Speech SDK, whose native
 * library can't load here: the hotword's failure path runs and the service goes on without it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCarTest {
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

    private ServiceController<ServiceCar> start() {
        Intent intent = new Intent(app, ServiceCar.class).setAction("ACTION_START_FOREGROUND_SERVICE");
        ServiceController<ServiceCar> controller = Robolectric.buildService(ServiceCar.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private int overlayViews() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().size();
    }

    @Test
    public void carModeRunsInTheForegroundWithItsNotificationAndItsStopActionStopsIt() {
        ServiceCar service = start().get();
        assertTrue(ServiceCar.isRunning());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("CarServiceChannel1", notification.getChannelId());
        assertEquals(app.getString(R.string.stop_car_mode_by_car_mode_notif), notification.actions[0].title.toString());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.car_mode_is_on_app_car_in_notifications)));
        // without the overlay permission the bubble can't show: the service asks for it
        assertEquals(app.getString(R.string.allow_draw_over_other_apps_car_bubble), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("STOP", stop.getAction());
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theBubbleShowsWithTheOverlayPermissionAndGoesWhenTheServiceIsStopped() {
        ShadowSettings.setCanDrawOverlays(true);
        int before = overlayViews();
        ServiceController<ServiceCar> controller = start();
        assertEquals(before + 2, overlayViews());

        Intent hide = shadowOf(shadowOf(controller.get()).getLastForegroundNotification().actions[1].actionIntent).getSavedIntent();
        assertEquals("HIDE_ICON", hide.getAction());
        controller.get().onStartCommand(hide, 0, 2);
        assertTrue(dralador.number.AppUtils.getBoolean2(app, "isFloatingIconHide", false));

        controller.destroy();
        assertFalse(ServiceCar.isRunning());
        assertEquals(before, overlayViews());
        dralador.number.AppUtils.saveBoolean(app, "isFloatingIconHide", false);
    }
}
