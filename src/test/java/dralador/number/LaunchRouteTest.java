package dralador.number;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import dralador.number.activity.IntroActivity;
import dralador.number.activity.ProActivity;
import dralador.number.activity.RadioListActivity;
import dralador.number.basegpt.activities.ChatActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

    @Test
    public void theLegacyExtraShowsTheHeadsetScreenItself() {
        AppUtils.saveBoolean(app, "pass_intro", true);
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        Intent intent = new Intent(app, HeadsetCommandsActivity.class)
                .putExtra("dralador.number.extra.FORCE_LEGACY_HEADSET", true);
        Activity headset = Robolectric.buildActivity(HeadsetCommandsActivity.class, intent).setup().get();
        assertFalse(headset.isFinishing());
        assertTrue(headset.findViewById(R.id.view_pager).isShown());
        assertNull(shadowOf(headset).getNextStartedActivity());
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
