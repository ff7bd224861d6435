package dralador.number.service;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui2.SubscriptionManager;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.car.BackgroundModeActivity;
import dralador.number.basegpt.car.ServiceCar;
import overlay2.NotificationOverlay;
import standin.StandInServer;

import static dralador.number.DeviceSettings.grantNotificationAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message reading: notifications of the messaging apps, read aloud, asked about and shown. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppNotificationsListener2Test {
    private Application app;
    private ServiceController<ServiceCar> backgroundMode;
    private WhatsAppNotificationsListener2 listener;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // each spoken prompt is a short sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        install("com.whatsapp", "WhatsApp");
        install("com.google.android.gm", "Gmail");
        // the user gave the app notification access, and background (car) mode runs
        grantNotificationAccess(app);
        backgroundMode = Robolectric.buildService(ServiceCar.class,
                new Intent(app, ServiceCar.class).setAction("ACTION_START_FOREGROUND_SERVICE")).create().startCommand(0, 1);
        listener = Robolectric.buildService(WhatsAppNotificationsListener2.class).create().get();
    }

    @After
    public void stopBackgroundMode() {
        backgroundMode.destroy();
        NotificationOverlay.dismiss();
    }

    private void install(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    private void post(String packageName, String category, String from, String text) {
        Notification notification = new Notification.Builder(app, "messages").setSmallIcon(R.drawable.icon_mic_in)
                .setContentTitle(from).setContentText(text).setCategory(category).build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, "chat", 1000, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the prompts' sounds, which load on a thread of their own and play on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    private Intent yesNoPrompt, listen;

    private boolean promptOpened() {
        for (Intent next; yesNoPrompt == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getBooleanExtra("extra_whatsapp_yes_no_prompt", false)) yesNoPrompt = next;
            if (next.getBooleanExtra("extra_whatsapp_start_speech", false)) listen = next;
        }
        return yesNoPrompt != null;
    }

    private String stored() {
        return app.getSharedPreferences("notifications", 0).getString("notifications", "");
    }

    /** The rows of the message panel over the other apps. */
    private String panel() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        StringBuilder rows = new StringBuilder();
        for (View view : windows.getViews()) {
            ArrayList<View> found = new ArrayList<>();
            view.findViewsWithText(found, ": ", View.FIND_VIEWS_WITH_TEXT);
            for (View row : found) rows.append(((TextView) row).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void aWhatsAppMessageIsAskedAboutAndReadWhenTheUserSaysYes() throws Exception {
        post("com.whatsapp", Notification.CATEGORY_MESSAGE, "Dana", "Are you coming?");
        assertTrue(stored().contains("\"sender\":\"Dana\",\"msgs\":[{\"content\":\"Are you coming?\",\"isRead\":false"));

        waitFor(this::promptOpened);
        assertEquals(app.getString(R.string.ask_to_read_during_media), yesNoPrompt.getStringExtra("extra_whatsapp_yes_no_question"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(BackgroundModeActivity.class, listen).setup();
        // the "no" in "now" is no No
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("yes, read it now")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);

        waitFor(() -> stored().contains("\"isRead\":true"));
    }

    @Test
    public void theMessagePanelShowsOnlyTheChosenSources() {
        AppUtils.saveBoolean(app, "enableNotificationManger", true);
        post("com.whatsapp", Notification.CATEGORY_MESSAGE, "Dana", "Are you coming?");
        assertTrue(panel().contains("WhatsApp · Dana: Are you coming?"));

        AppUtils.saveBoolean(app, "from_whatsapp", false);
        post("com.whatsapp", Notification.CATEGORY_MESSAGE, "Omer", "Parking is full");
        AppUtils.saveBoolean(app, "from_whatsapp", true);
        assertFalse(panel().contains("Omer"));

        // Gmail is a Pro source: an unpaid user doesn't get it even with the switch on
        post("com.google.android.gm", Notification.CATEGORY_EMAIL, "Boss", "Report due");
        assertFalse(panel().contains("Boss"));
        SubscriptionManager.isSubscribed = true;
        try {
            post("com.google.android.gm", Notification.CATEGORY_EMAIL, "Boss", "Report due");
            assertTrue(panel().contains("Gmail · Boss: Report due"));
        } finally {
            SubscriptionManager.isSubscribed = false;
        }
    }
}
