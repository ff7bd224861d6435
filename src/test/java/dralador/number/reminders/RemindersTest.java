package dralador.number.reminders;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.SplashActivity;
import dralador.number.activity.AddAutoStartBluetoothActivity;
import dralador.number.activity.quicksettings.SettingsChooseBTsActivity;
import helpers.DictionaryStore;
import reminders.ReminderStore;
import reminders.TaskNotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders and the app's own tasks: their alarms, the notifications that the alarm receivers
 * post and their buttons, and the boot receiver that sets the alarms again.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private static final long HOUR = 3600_000L;
    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        ShadowAlarmManager.setAutoSchedule(true);
        // one clock, as on a device: the app's and the JDK's (Calendar, Date) time start together
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) texts.add(shadowOf(n).getContentText().toString());
        return texts;
    }

    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntents()[0];
    }

    @Test
    public void aReminderFiresAtItsTimeAndItsDeleteButtonRemovesIt() throws Exception {
        new ReminderStore().addReminder(app, ShadowSystem.currentTimeMillis() + HOUR, "Buy milk");
        new ReminderStore().addReminder(app, ShadowSystem.currentTimeMillis() + HOUR + 60_000, "Call mum");
        passTime(Duration.ofMinutes(59));
        assertTrue(texts().isEmpty());

        passTime(Duration.ofMinutes(2));
        assertEquals(2, texts().size());
        // the second notification's Delete removes its own reminder
        Notification reminder = notifications.getAllNotifications().get(texts().indexOf("Call mum"));
        assertEquals(app.getString(R.string.delete_notification), reminder.actions[0].title.toString());

        reminder.actions[0].actionIntent.send();
        passTime(Duration.ZERO);
        assertEquals(List.of("Buy milk"), texts());
        assertEquals("Buy milk", DictionaryStore.loadReminders(app).get(0).text);
        assertEquals(1, DictionaryStore.loadReminders(app).size());
    }

    @Test
    public void aTaskAlarmPostsItsHeadUpNotificationThatOpensItsScreen() {
        new TaskNotifier().sendBluetoothTask(app, "My Car");
        passTime(Duration.ofSeconds(1));

        Notification headUp = notifications.getNotification(1558);
        assertEquals(app.getString(R.string.do_you_want_to_skiptracks), shadowOf(headUp).getContentTitle().toString());
        assertEquals(app.getString(R.string.enable_controls_for) + " My Car", shadowOf(headUp).getContentText().toString());
        Intent screen = target(headUp);
        assertEquals(AddAutoStartBluetoothActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("My Car", screen.getStringExtra("bt_name"));
    }

    @Test
    public void theQuickSettingsOfferOpensItsScreenOnYesAndGoesAwayOnNo() throws Exception {
        new TaskNotifier().sendDriveModeTask(app);
        passTime(Duration.ofSeconds(1));
        Notification offer = notifications.getNotification(1558);
        assertEquals(app.getString(R.string.yes), offer.actions[0].title.toString());
        assertEquals(SettingsChooseBTsActivity.class.getName(), target(offer).getComponent().getClassName());

        offer.actions[0].actionIntent.send();
        assertEquals(SettingsChooseBTsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertEquals(app.getString(R.string.no), offer.actions[1].title.toString());
        offer.actions[1].actionIntent.send();
        passTime(Duration.ZERO);
        assertNull(notifications.getNotification(1558));
    }

    @Test
    public void theComeBackTaskShowsOnlyWhileTheIntroIsNotPassed() {
        new TaskNotifier().scheduleTomorrowTask(app);
        passTime(Duration.ofDays(1).plusMinutes(1));
        Notification headUp = notifications.getNotification(1558);
        assertEquals(app.getString(R.string.tomorrow_title), shadowOf(headUp).getContentTitle().toString());
        assertEquals(SplashActivity.class.getName(), target(headUp).getComponent().getClassName());

        app.getSystemService(NotificationManager.class).cancelAll();
        new TaskNotifier().scheduleTomorrowTask(app);
        passTime(Duration.ofDays(1).plusMinutes(1));
        assertNull(notifications.getNotification(1558));
    }

    @Test
    public void bootSetsTheAlarmsAgainOnlyForRemindersStillAhead() {
        ReminderStore store = new ReminderStore();
        store.addReminder(app, ShadowSystem.currentTimeMillis() - HOUR, "Buy milk");
        store.addReminder(app, ShadowSystem.currentTimeMillis() + HOUR, "Call mum");
        ComponentName boot = new ComponentName(app, BootReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

        // a reboot clears the alarms and the notifications
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        app.getSystemService(NotificationManager.class).cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(boot));
        passTime(Duration.ZERO);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertTrue(texts().isEmpty());

        passTime(Duration.ofMinutes(61));
        assertEquals(List.of("Call mum"), texts());
    }
}
