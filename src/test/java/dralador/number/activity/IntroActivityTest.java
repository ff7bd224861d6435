package dralador.number.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import standin.StandInServer;

import static dralador.number.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding stepper: its steps, the choices it stores for the app, its trial chat and its end. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private IntroActivity start() {
        return Robolectric.buildActivity(IntroActivity.class, new Intent(app, IntroActivity.class)).setup().get();
    }

    /** Clicks a control as the user does: only one on the step that shows. */
    private static void click(IntroActivity intro, int id) {
        assertTrue("shown: " + intro.getResources().getResourceEntryName(id), intro.findViewById(id).isShown());
        intro.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(IntroActivity intro, int id) {
        return intro.findViewById(id).isShown();
    }

    @Test
    public void goingThroughTheStepsStoresTheChoicesThatTheAppReadsAndEndsInThePaywall() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName("My Car");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(car));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        IntroActivity intro = start();
        assertEquals("waze", AppUtils.getString2(app, "navigation", null));
        assertEquals("youtubeFloating", AppUtils.getString2(app, "music", null));

        click(intro, R.id.gotIt);
        assertEquals("en-US", AppUtils.getString2(app, "languageCode", null));
        click(intro, R.id.continueWithNotificationManagerEnabled);
        assertTrue(AppUtils.getBoolean2(app, "enableNotificationManger", false));
        click(intro, R.id.checkGmail);
        click(intro, R.id.checkSMS);
        assertTrue(AppUtils.getBoolean2(app, "from_gmail", false));
        assertFalse(AppUtils.getBoolean2(app, "from_sms", true));
        assertTrue(AppUtils.getBoolean2(app, "from_whatsapp", false));

        click(intro, R.id.nextbutton);
        click(intro, R.id.alwaysRead);
        assertTrue(AppUtils.getBoolean2(app, "readAuto", false));
        assertTrue(AppUtils.getBoolean2(app, "readAutoIntro", false));

        TextView device = intro.findViewById(R.id.device_name);
        assertEquals("My Car", device.getText().toString());
        click(intro, R.id.device_selected);
        click(intro, R.id.continue1);
        assertEquals(Collections.singleton("My Car"),
                app.getSharedPreferences("btAuthorized", 0).getStringSet("btAuthorized", null));

        click(intro, R.id.chatSkip);
        click(intro, R.id.grantPermission);
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        // denied: the intro ends all the same
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        intro.onRequestPermissionsResult(4, request.requestedPermissions, denied);
        Intent pro = shadowOf(intro).getNextStartedActivity();
        assertEquals(ProActivity.class.getName(), pro.getComponent().getClassName());
        assertTrue(pro.getBooleanExtra("isFromIntro", false));
        assertTrue(AppUtils.getBoolean2(app, "pass_intro", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void hebrewUsersAreAskedAboutAndroidAutoAndBackRetracesTheSkippedSteps() {
        // Hebrew shows in the language step
        AppUtils.saveString(app, "languageCode", "iw");
        IntroActivity intro = start();
        click(intro, R.id.gotIt);
        click(intro, R.id.aaYes);
        assertTrue(AppUtils.getBoolean2(app, "AASupport", false));
        click(intro, R.id.continueWithoutNotificationManager);
        assertFalse(AppUtils.getBoolean2(app, "enableNotificationManger", true));
        assertTrue(shows(intro, R.id.alwaysRead));

        intro.onBackPressed();
        assertTrue(shows(intro, R.id.continueWithoutNotificationManager));
        intro.onBackPressed();
        assertTrue(shows(intro, R.id.aaYes));
        intro.onBackPressed();
        assertTrue(shows(intro, R.id.gotIt));

        intro.onBackPressed();
        assertEquals(app.getString(R.string.pressTwiceExit), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
    }

    /** Walks to the trial chat, declining notification access and message reading. */
    private IntroActivity toTheChat() {
        IntroActivity intro = start();
        click(intro, R.id.gotIt);
        click(intro, R.id.continueWithoutNotificationManager);
        click(intro, R.id.dontReadMessages);
        click(intro, R.id.continue1);
        return intro;
    }

    @Test
    public void trialChatAnswersThroughTheSpeechServerUntilItsFiveTriesAreUsed() throws Exception {
        AppUtils.saveInt(app, "totalChatTrials", 4);
        IntroActivity intro = toTheChat();
        assertTrue(AppUtils.getBoolean2(app, "dontRead", false));
        RecyclerView list = intro.findViewById(R.id.chat_list);
        assertTrue(list.isShown());
        assertEquals(app.getString(R.string.chat_welcome), ChatBotActivityTest.title(list, 0));
        assertFalse("nothing to play", ChatBotActivityTest.row(list, 0).findViewById(R.id.action).isShown());

        EditText input = intro.findViewById(R.id.input3);
        input.setText("navigate home");
        click(intro, R.id.sendButton3);
        assertEquals("", input.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("navigate home", ChatBotActivityTest.title(list, 1));
        assertTrue("the spoken answer can be played", ChatBotActivityTest.row(list, 1).findViewById(R.id.action).isShown());
        assertEquals(5, AppUtils.getInt2(app, "totalChatTrials", 0));

        input.setText("call mom");
        click(intro, R.id.sendButton3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.chat_end_trial), ChatBotActivityTest.title(list, 2));
        assertEquals(5, AppUtils.getInt2(app, "totalChatTrials", 0));
    }

    @Test
    public void aPaidUserWhoGrantedEverythingEndsInTheHeadsetScreen() {
        // paid: the token that a Play purchase leaves (ProManager)
        AppUtils.saveString(app, "proversiontoken", "purchase-token");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        IntroActivity intro = toTheChat();
        click(intro, R.id.chatSkip);
        click(intro, R.id.grantPermission);
        assertEquals(HeadsetCommandsActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void leavingMidwayIsRecordedAndLeavingFromTheWelcomeByContinueIsNot() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        click(controller.get(), R.id.gotIt);
        controller.pause().stop();
        assertTrue(AppUtils.getBoolean2(app, "isOut", false));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        AppUtils.saveBoolean(app, "isOut", false);
        controller = Robolectric.buildActivity(IntroActivity.class).setup();
        click(controller.get(), R.id.continue0);
        controller.pause().stop();
        assertFalse(AppUtils.getBoolean2(app, "isOut", false));
        assertFalse(AppUtils.getBoolean2(app, "isCompleteIntro", true));
        assertEquals(ProActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAnotherLanguageSavesItAndRestartsTheIntroInIt() {
        IntroActivity intro = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the spinner's first report restarts nothing", shadowOf(intro).getNextStartedActivity());

        ((Spinner) intro.findViewById(R.id.languagesSpinner)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ru", AppUtils.getString2(app, "languageCode", null));
        assertEquals("ru", AppUtils.getString2(app, "language", null));
        assertEquals("ru", AppUtils.getDefaultLanguage(app));
        Intent again = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("ChangeLanguage", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aRepeatRunShowsAndKeepsTheSourcesChosenBefore() {
        AppUtils.saveBoolean(app, "startIntro", true);
        AppUtils.saveBoolean(app, "from_gmail", true);
        AppUtils.saveBoolean(app, "from_sms", false);
        IntroActivity intro = start();
        assertTrue(((SwitchCompat) intro.findViewById(R.id.checkGmail)).isChecked());
        assertTrue(AppUtils.getBoolean2(app, "from_gmail", false));
        assertFalse(AppUtils.getBoolean2(app, "from_sms", true));
    }
}
