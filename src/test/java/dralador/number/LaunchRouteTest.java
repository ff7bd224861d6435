package dralador.number;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.Set;

import dralador.number.activity.AddAutoStartBluetoothActivity;
import dralador.number.activity.IntroActivity;
import dralador.number.activity.OpenDriveModeActivity;
import dralador.number.activity.ProActivity;
import dralador.number.activity.RadioListActivity;
import dralador.number.basegpt.activities.ChatActivity;
import dralador.number.basegpt.activities.SettingsNewActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch route, from the manifest's launcher as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRouteTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Runs the splash through its delay and returns the screen that it opens. */
    private Intent afterSplash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void freshUserGoesFromTheSplashToTheIntroAndFromItsEndToThePaywall() {
        Intent next = afterSplash(launcher());
        assertEquals(IntroActivity.class.getName(), target(next));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        assertTrue(AppUtils.getBoolean2(app, "startIntro", false));
        intro.findViewById(R.id.skipPermission).performClick();

        assertTrue(AppUtils.getBoolean2(app, "pass_intro", false));
        assertFalse(AppUtils.getBoolean2(app, "startIntro", true));
        assertEquals(ProActivity.class.getName(), target(shadowOf(intro).getNextStartedActivity()));
    }

    @Test
    public void userPastTheIntroGoesThroughTheHeadsetScreenToTheChat() {
        AppUtils.saveBoolean(app, "pass_intro", true);
        Intent next = afterSplash(launcher());
        assertEquals(HeadsetCommandsActivity.class.getName(), target(next));

        Activity headset = Robolectric.buildActivity(HeadsetCommandsActivity.class, next).setup().get();
        assertTrue(headset.isFinishing());
        Intent chatIntent = shadowOf(headset).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), target(chatIntent));

        Activity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        assertFalse(chat.isFinishing());
        assertTrue(chat.findViewById(R.id.inputField).isShown());
    }

    @Test
    public void askingForTheIntroAgainInTheSettingsOpensIt() {
        AppUtils.saveBoolean(app, "pass_intro", true);
        AppUtils.saveBoolean(app, "startIntro", true);
        Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        Intent splash = shadowOf(chat).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), target(splash));
        assertEquals(IntroActivity.class.getName(), target(afterSplash(splash)));
    }

    /** The headset screen shows itself for the intent, instead of handing on to the chat. */
    private void assertTheHeadsetScreenShows(Intent intent) {
        assertEquals(HeadsetCommandsActivity.class.getName(), target(intent));
        Activity headset = Robolectric.buildActivity(HeadsetCommandsActivity.class, intent).setup().get();
        assertFalse(headset.isFinishing());
        assertTrue(headset.findViewById(R.id.view_pager).isShown());
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    private void connectCar(String name) {
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName(name);
        shadowOf(car).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO)));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsIntroRowSwitchesToTheOlderVersionAndItsOwnPaths() {
        AppUtils.saveBoolean(app, "pass_intro", true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // a SIM from Israel offers Hebrew in the settings' language list; picked, the row shows the next time
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("il");
        ActivityController<SettingsNewActivity> first = Robolectric.buildActivity(SettingsNewActivity.class).setup();
        AutoCompleteTextView languages = first.get().findViewById(R.id.language_spinner);
        assertEquals(View.GONE, first.get().findViewById(R.id.showIntro).getVisibility());
        languages.performClick();
        int hebrew = 0;
        while (!((Locale) languages.getAdapter().getItem(hebrew)).getCountry().equals("IL")) hebrew++;
        ListPopupWindow list = ReflectionHelpers.getField(languages, "mPopup");
        shadowOf(Looper.getMainLooper()).idle();
        list.getListView().performItemClick(list.getListView().getChildAt(hebrew), hebrew, hebrew);
        first.pause().stop().destroy();
        Activity settings = Robolectric.buildActivity(SettingsNewActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.showIntro).isShown());
        settings.findViewById(R.id.showIntro).performClick();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
                afterSplash(shadowOf(settings).getNextStartedActivity())).setup().get();
        intro.findViewById(R.id.skipPermission).performClick();
        Activity paywall = Robolectric.buildActivity(ProActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        paywall.findViewById(R.id.q_dialog_close_btn).performClick();
        assertTheHeadsetScreenShows(shadowOf(paywall).getNextStartedActivity());
        assertTheHeadsetScreenShows(afterSplash(launcher()));

        // the older version's Bluetooth start: a new car is offered, a car ticked in the quick settings starts drive mode
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        connectCar("MyCar");
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(AddAutoStartBluetoothActivity.class.getName(), target(offer));
        assertEquals("MyCar", offer.getStringExtra("bt_name"));
        app.getSharedPreferences("btAuthorized", Context.MODE_PRIVATE).edit().putStringSet("btAuthorized", Set.of("MyCar")).commit();
        connectCar("MyCar");
        assertEquals(OpenDriveModeActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void aDeepLinkOpensTheScreenThatItNames() {
        Intent intent = launcher().putExtra("deeplink",
                "https://voiceapp.example/open?a=" + RadioListActivity.class.getName() + "&bn=channel&bc=jazz");
        Intent next = afterSplash(intent);
        assertEquals(RadioListActivity.class.getName(), target(next));
        assertEquals("jazz", next.getStringExtra("channel"));
    }
}
