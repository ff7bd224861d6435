package app.assistant;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import dralador.number.R;
import dralador.number.activity.AccessibilityActivity;
import dralador.number.activity.YoutubeWebViewActivity;
import dralador.number.TestContacts;
import dralador.number.basegpt.activities.ChatActivity;
import dralador.number.basegpt.activities.ChatScreen;

import static dralador.number.basegpt.activities.ChatScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions that the chat's assistant takes on what the GPT backend detects in a question. */
@RunWith(RobolectricTestRunner.class)
public class AssistantActionHandlerTest {
    private ChatScreen screen;
    private Application app;
    private ChatActivity chat;

    @Before
    public void openChat() throws Exception {
        screen = ChatScreen.open();
        app = screen.app;
        chat = screen.chat;
    }

    /** Waits for the next screen that the app starts. */
    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private void withContacts() {
        TestContacts.install().add("Dana Levi", "050-1234567").add("Dana Cohen", "052-7654321");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
    }

    @Test
    public void callingAContactDialsItsNumber() throws Exception {
        screen.ask("call Dana Levi");
        waitFor(() -> screen.lastBubble().equals("Please allow contact permission so I can continue"));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());

        withContacts();
        screen.ask("call Dana Levi");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0501234567", call.getDataString());
        waitFor(() -> screen.bubbles().contains("Calling [dana levi]"));

        screen.ask("call Noa");
        waitFor(() -> screen.lastBubble().equals("I couldn't find a contact. Please try again"));
    }

    @Test
    public void aFirstNameOfSeveralContactsOffersThemAndTheOneTappedIsCalledFromThenOn() throws Exception {
        withContacts();
        TestContacts.install().add("Noa Katz", "050-1234567").add("Noa Gold", "052-7654321");
        screen.ask("call Noa");
        waitFor(() -> screen.bubbles().contains("I found multiple contacts. Tap the one you want to call."));
        ViewGroup list = chat.findViewById(R.id.messageList);
        ViewGroup cards = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.callListContainer);
        assertEquals(2, cards.getChildCount());
        View gold = ((TextView) cards.getChildAt(0).findViewById(R.id.contactName)).getText().toString().equals("noa gold")
                ? cards.getChildAt(0) : cards.getChildAt(1);
        gold.performClick();
        assertEquals("tel:0527654321", started().getDataString());

        screen.ask("call Noa");
        assertEquals("tel:0527654321", started().getDataString());
    }

    @Test
    public void textingAContactSendsTheSmsAndWhatsAppOpensItsChat() throws Exception {
        withContacts();
        // the SMS manager outlives the test: what others sent is cleared, and so is what this one sends
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        screen.ask("text Dana Levi saying I am on my way");
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("0501234567", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("I am on my way", sms.getLastSentTextMessageParams().getText());
        sms.clearLastSentTextMessageParams();

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        screen.ask("whatsapp Dana Levi saying see you soon");
        // the guide to WhatsApp's auto-send shows over the chat that was opened
        assertEquals(AccessibilityActivity.class.getName(), started().getComponent().getClassName());
        Intent chatIntent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", chatIntent.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=972501234567&text=see+you+soon", chatIntent.getDataString());
    }

    @Test
    public void navigatingOpensTheDriveAndNearbyPlacesOpenTheMap() throws Exception {
        screen.ask("navigate to Haifa port");
        Intent drive = started();
        assertEquals("https://waze.com/ul?q=Haifa%20port&navigate=yes", drive.getDataString());
        waitFor(() -> screen.lastBubble().equals("Starting navigation to [Haifa port]"));

        screen.ask("nearest gas station");
        Intent map = started();
        assertEquals("geo:0,0?q=gas%20station", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void aReminderOrAnAlarmIsStoredWithItsAlarm() throws Exception {
        screen.ask("remind me to buy milk tomorrow at 9");
        waitFor(() -> screen.lastBubble().equals("Please allow Calendar access, then try again."));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        screen.ask("remind me to buy milk tomorrow at 9");
        String tomorrow = LocalDate.now().plusDays(1).toString();
        waitFor(() -> screen.lastBubble().equals("Reminder set for " + tomorrow + " at 09:00: buy milk"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(LocalDate.now().plusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        screen.ask("wake me up tomorrow at 6:30");
        waitFor(() -> screen.lastBubble().equals("Alarm set for " + tomorrow + " at 06:30."));
        String stored = app.getSharedPreferences("reminders1", Context.MODE_PRIVATE).getString("reminders1", "");
        assertTrue(stored, stored.contains("buy milk") && stored.contains("Alarm 06:30"));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void musicAsksForTheOverlayThenSearchesAndRadioNeedsPro() throws Exception {
        screen.ask("play hotel california");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        screen.ask("play hotel california");
        // the floating player searches YouTube in its web view
        Intent player = started();
        assertEquals(YoutubeWebViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://m.youtube.com/results?search_query=hotel%20california", player.getStringExtra("site"));

        screen.ask("radio jazz");
        waitFor(() -> app.getString(R.string.pro_version_necessary).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWebSearchAnswersWithALinkAndAWebsiteOpensInTheBrowser() throws Exception {
        screen.ask("search for tides in Eilat");
        // the search engine can't be reached here: the answer comes from the question alone,
        // with a link to the search
        String search = "https://www.google.co.il/search?q=tides+in+Eilat";
        waitFor(() -> screen.lastBubble().equals(search));
        assertTrue(screen.bubbles().stream().anyMatch(t -> t.contains("tides eilat")));
        ViewGroup list = chat.findViewById(R.id.messageList);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.linkTextView).performClick();
        assertEquals(search, started().getDataString());

        screen.ask("open wikipedia.org");
        assertEquals("https://wikipedia.org", started().getDataString());
    }

    @Test
    public void readingMessagesAsksForNotificationAccessFirst() throws Exception {
        screen.ask("read my messages");
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().getAction());
    }

    @Test
    public void aCapitalisedYesConfirmsTheCallThatWasAskedAbout() throws Exception {
        TestContacts.install().add("Dana Levi", "050-1234567");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE);
        screen.ask("call Dina Levy");
        waitFor(() -> screen.bubbles().contains("Would you like to call [dana levi]?"));
        screen.ask("Yes");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0501234567", call.getDataString());
    }
}
