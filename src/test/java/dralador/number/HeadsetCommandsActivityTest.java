package dralador.number;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dralador.number.activity.WebViewActivity;
import standin.StandInServer;

import static dralador.number.HeadsetScreen.listening;
import static dralador.number.HeadsetScreen.say;
import static dralador.number.HeadsetScreen.toast;
import static dralador.number.HeadsetScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy headset screen: its pages, and the commands that it sends to GetAppResult and runs. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetCommandsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leave() throws Exception {
        HeadsetScreen.leave();
        StandInServer.shared().pointClientsHere();
    }

    /** Waits for the screen started with the action, or of the class, and returns its intent. */
    private Intent started(String actionOrClass) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && (actionOrClass.equals(i.getAction())
                    || (i.getComponent() != null && i.getComponent().getClassName().equals(actionOrClass)))) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String speech(HeadsetCommandsActivity activity) {
        return activity.speechText.getText().toString();
    }

    @Test
    public void legacyScreenShowsTheAssistantBetweenItsSettingsPageAndItsMenuGrid() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        assertFalse(activity.isFinishing());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.mic_button).isShown());
        assertEquals(AppUtils.getGreeting(activity), ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString());

        activity.findViewById(R.id.next_page).performClick();
        assertEquals(2, pager.getCurrentItem());
        GridView grid = activity.findViewById(R.id.gridView1);
        assertEquals(22, grid.getAdapter().getCount());
        activity.findViewById(R.id.prev_page).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.screenOn).isShown());
    }

    @Test
    public void aPaidUserSaysADestinationIntoTheMicAndWazeDrivesThere() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.findViewById(R.id.mic_button).performClick();
        assertNull("a free user's tap does not listen", ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        AppUtils.saveString(app, "proversiontoken", "bought-in-this-test");
        activity.findViewById(R.id.mic_button).performClick();
        say("Navigate to Tel Aviv");

        assertEquals("https://waze.com/ul?q=tel%20aviv&navigate=yes", started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void theVoiceWindowListensAndTheDriveModeWindowRunsItsCommandThenBothClose() throws Exception {
        AppUtils.saveString(app, "proversiontoken", "bought-in-this-test");
        HeadsetCommandsActivity voice = HeadsetScreen.open(new Intent().putExtra("From", "HomeLongPress"));
        assertTrue(voice.findViewById(R.id.cls_layout).isShown());
        say("search for electric cars");
        assertEquals("https://www.google.com/search?q=electric+cars", started(WebViewActivity.class.getName()).getStringExtra("site"));
        assertTrue(voice.isFinishing());

        HeadsetCommandsActivity drive = HeadsetScreen.open(new Intent().putExtra("From", "DriveMode")
                .putExtra("isWidget", true).putExtra("SpeechText", "navigate to tel aviv"));
        assertTrue(drive.findViewById(R.id.clsBtn).isShown());
        assertEquals("https://waze.com/ul?q=tel%20aviv&navigate=yes", started(Intent.ACTION_VIEW).getDataString());
        assertTrue(drive.isFinishing());
    }

    @Test
    public void callingAContactByFullNameDialsTheirNumber() throws Exception {
        TestContacts.install().add("Dana Levi", "+1 202-555-0101").add("Dan Cohen", "+1 202-555-0102");
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("call dan cohen");
        assertEquals("tel:02025550102", started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void aTextIsDictatedThenSentWhenTheUserSaysYes() throws Exception {
        TestContacts.install().add("Dan Cohen", "+1 202-555-0102");
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("send a text to dan cohen");
        waitFor(HeadsetScreen::listening);
        say("on my way");
        waitFor(() -> listening() && HeadsetCommandsActivity.currentDialog != null);
        assertEquals("on my way", ((TextView) HeadsetCommandsActivity.currentDialog.findViewById(R.id.title)).getText().toString());
        say("yes");
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("02025550102", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("on my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void aWhatsAppMessageIsSentFromItsDialogToTheContactsChat() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        TestContacts.install().add("Dan Cohen", "+1 202-555-0102");
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("send whatsapp to dan cohen");
        waitFor(HeadsetScreen::listening);
        say("see you soon");
        waitFor(() -> HeadsetCommandsActivity.currentDialog != null && HeadsetCommandsActivity.currentDialog.isShowing());
        HeadsetCommandsActivity.currentDialog.findViewById(R.id.positive_type2).performClick();
        Intent chat = started(Intent.ACTION_VIEW);
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=02025550102&text=see+you+soon", chat.getDataString());
    }

    @Test
    public void aReminderIsStoredAndItsAlarmSet() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int before = shadowOf(alarms).getScheduledAlarms().size();
        long now = System.currentTimeMillis();
        activity.processCommand("remind me to buy milk in 10 minutes");
        waitFor(() -> app.getSharedPreferences("reminders1", 0).contains("reminders1"));
        Entities.Reminder reminder = new com.google.gson.Gson().fromJson(
                app.getSharedPreferences("reminders1", 0).getString("reminders1", null), Entities.Reminder[].class)[0];
        assertEquals("buy milk", reminder.Text);
        assertTrue(Math.abs(reminder.DateInMills - now - 600_000) < 60_000);
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aSearchOpensTheResultsInTheAppsBrowser() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("search for electric cars");
        Intent browser = started(WebViewActivity.class.getName());
        assertEquals("https://www.google.com/search?q=electric+cars", browser.getStringExtra("site"));
    }

    @Test
    public void aQuestionShowsTheAnswerAndPlaysItsAudio() throws Exception {
        List<DataSource> played = new ArrayList<>();
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        Entities.Result[] answer = new Entities.Result[1];
        new ServerApi().getAppResult("who wrote hamlet", null, true, false, null, app, value -> answer[0] = (Entities.Result) value);
        activity.processCommand("who wrote hamlet");
        waitFor(() -> answer[0] != null && played.contains(DataSource.toDataSource("data:audio/mp3;base64," + answer[0].prompt)));
        assertEquals(answer[0].promptText, speech(activity));
    }

    @Test
    public void aSilentServerShowsTheConnectionToastAndAnUnreachableOnePlaysNoResult() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("serverApi.baseURL", "http://127.0.0.1:" + silent.getLocalPort() + "/api/app/");
            activity.processCommand("call home");
            waitFor(() -> app.getString(R.string.oops_error).equals(toast()));
        }
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        activity.processCommand("call home");
        // the "no_result" prompt, whose words the speech server answers and the app keeps
        waitFor(() -> played.size() == 1 && app.getSharedPreferences("records", 0).contains("no result"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVoiceMessageGoesOnOnceTheContactsPermissionIsGranted() throws Exception {
        TestContacts.install().add("Dan Cohen", "+1 202-555-0102");
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        activity.processCommand("send a voice message to dan cohen");
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(6, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.voiceMessageContainer) != null);
        assertNull(toast());

        // the recorded message goes to WhatsApp as a file that it is let read (the app's
        // providers, the file provider among them, are made for this test's folders)
        AppProcess.start(app);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Files.write(new File(app.getExternalFilesDir(null), "voice_message.m4a").toPath(), new byte[]{1});
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
