package app.assistant;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.activity.AccessibilityActivity;
import dralador.number.activity.YoutubeWebViewActivity;
import dralador.number.basegpt.activities.ChatActivity;
import dralador.number.basegpt.managers.VoiceChatManager;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions that the chat's assistant takes on what the GPT backend detects in a question. */
@RunWith(RobolectricTestRunner.class)
public class AssistantActionHandlerTest {
    private Application app;
    private ChatActivity chat;

    /** The phone's contacts: Dana Levi 050-1234567, Dana Cohen 052-7654321. */
    public static class Contacts extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE contacts (_id INTEGER, display_name TEXT)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
            db.execSQL("INSERT INTO contacts VALUES (1, 'Dana Levi'), (2, 'Dana Cohen')");
            db.execSQL("INSERT INTO phones VALUES (1, '050-1234567'), (2, '052-7654321')");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String table = uri.getPath().startsWith("/data/phones") ? "phones" : "contacts";
            return db.query(table, projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openChat() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveBoolean(app, "pass_intro", true);
        AppUtils.saveString(app, "userEmail", "driver@mail.example");
        AppUtils.saveString(app, "languageUser", "en");
        VoiceChatManager.getInstance().clearSession();
        AssistantActionHandler.getInstance().reset();
        chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The texts of the chat's bubbles on screen, oldest first. */
    private List<String> bubbles() {
        ViewGroup list = chat.findViewById(R.id.messageList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.message_text, R.id.link_message, R.id.linkTextView}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null && text.isShown() && text.length() > 0) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    private String lastBubble() {
        List<String> texts = bubbles();
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    private void ask(String question) {
        ((EditText) chat.findViewById(R.id.inputField)).setText(question);
        chat.findViewById(R.id.sendButton).performClick();
    }

    /** Waits for the next screen that the app starts. */
    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private void withContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
    }

    @Test
    public void callingAContactDialsItsNumber() throws Exception {
        ask("call Dana Levi");
        waitFor(() -> lastBubble().equals("Please allow contact permission so I can continue"));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());

        withContacts();
        ask("call Dana Levi");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0501234567", call.getDataString());
        waitFor(() -> bubbles().contains("Calling [dana levi]"));

        ask("call Noa");
        waitFor(() -> lastBubble().equals("I couldn't find a contact. Please try again"));
    }

    @Test
    public void aNameOfSeveralContactsOffersThemAndTheOneTappedIsCalledFromThenOn() throws Exception {
        withContacts();
        ask("call Dana");
        waitFor(() -> bubbles().contains("I found multiple contacts. Tap the one you want to call."));
        ViewGroup list = chat.findViewById(R.id.messageList);
        ViewGroup cards = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.callListContainer);
        assertEquals(2, cards.getChildCount());
        View cohen = ((TextView) cards.getChildAt(0).findViewById(R.id.contactName)).getText().toString().equals("dana cohen")
                ? cards.getChildAt(0) : cards.getChildAt(1);
        cohen.performClick();
        assertEquals("tel:0527654321", started().getDataString());

        ask("call Dana");
        assertEquals("tel:0527654321", started().getDataString());
    }

    @Test
    public void textingAContactSendsTheSmsAndWhatsAppOpensItsChat() throws Exception {
        withContacts();
        // the SMS manager outlives the test: what others sent is cleared, and so is what this one sends
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        ask("text Dana Levi saying I am on my way");
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("0501234567", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("I am on my way", sms.getLastSentTextMessageParams().getText());
        sms.clearLastSentTextMessageParams();

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ask("whatsapp Dana Levi saying see you soon");
        // the guide to WhatsApp's auto-send shows over the chat that was opened
        assertEquals(AccessibilityActivity.class.getName(), started().getComponent().getClassName());
        Intent chatIntent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", chatIntent.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=972501234567&text=see+you+soon", chatIntent.getDataString());
    }

    @Test
    public void navigatingOpensTheDriveAndNearbyPlacesOpenTheMap() throws Exception {
        ask("navigate to Haifa port");
        Intent drive = started();
        assertEquals("https://waze.com/ul?q=Haifa%20port&navigate=yes", drive.getDataString());
        waitFor(() -> lastBubble().equals("Starting navigation to [Haifa port]"));

        ask("nearest gas station");
        Intent map = started();
        assertEquals("geo:0,0?q=gas%20station", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void aReminderOrAnAlarmIsStoredWithItsAlarm() throws Exception {
        ask("remind me to buy milk tomorrow at 9");
        waitFor(() -> lastBubble().equals("Please allow Calendar access, then try again."));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ask("remind me to buy milk tomorrow at 9");
        String tomorrow = LocalDate.now().plusDays(1).toString();
        waitFor(() -> lastBubble().equals("Reminder set for " + tomorrow + " at 09:00: buy milk"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(LocalDate.now().plusDays(1).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        ask("wake me up tomorrow at 6:30");
        waitFor(() -> lastBubble().equals("Alarm set for " + tomorrow + " at 06:30."));
        String stored = app.getSharedPreferences("reminders1", Context.MODE_PRIVATE).getString("reminders1", "");
        assertTrue(stored, stored.contains("buy milk") && stored.contains("Alarm 06:30"));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void musicAsksForTheOverlayThenSearchesAndRadioNeedsPro() throws Exception {
        ask("play hotel california");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        ask("play hotel california");
        // the floating player searches YouTube in its web view
        Intent player = started();
        assertEquals(YoutubeWebViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://m.youtube.com/results?search_query=hotel california", player.getStringExtra("site"));

        ask("radio jazz");
        waitFor(() -> app.getString(R.string.pro_version_necessary).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWebSearchAnswersWithALinkAndAWebsiteOpensInTheBrowser() throws Exception {
        ask("search for tides in Eilat");
        // the search engine can't be reached here: the answer comes from the question alone,
        // with a link to the search
        String search = "https://www.google.co.il/search?q=tides+in+Eilat";
        waitFor(() -> lastBubble().equals(search));
        assertTrue(bubbles().stream().anyMatch(t -> t.contains("tides eilat")));
        ViewGroup list = chat.findViewById(R.id.messageList);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.linkTextView).performClick();
        assertEquals(search, started().getDataString());

        ask("open wikipedia.org");
        assertEquals("https://wikipedia.org", started().getDataString());
    }

    @Test
    public void readingMessagesAsksForNotificationAccessFirst() throws Exception {
        ask("read my messages");
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().getAction());
    }
}
