package dralador.number.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.basegpt.car.BackgroundModeActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that the system or another screen enters to be routed on: the assist gesture, deep links, the dialog host. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the system picks for the intent; returns the screen that it opens next. */
    private Intent enter(Intent intent) throws ClassNotFoundException {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);
        Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theAssistGestureOpensTheVoicePanelListening() throws Exception {
        Intent next = enter(new Intent(Intent.ACTION_ASSIST).setPackage(app.getPackageName()));
        assertEquals(BackgroundModeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("autoStart", false));
    }

    @Test
    public void withTheIntroPendingTheAssistGestureOpensTheAssistantThatLeadsToIt() throws Exception {
        AppUtils.saveBoolean(app, "startIntro", true);
        Intent next = enter(new Intent(Intent.ACTION_ASSIST).setPackage(app.getPackageName()));
        assertEquals(HeadsetCommandsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeLongPress", next.getStringExtra("From"));
    }

    @Test
    public void aDeepLinkOpensTheScreenItNamesWithItsExtra() throws Exception {
        Uri link = Uri.parse("https://voiceapp.example/open?a=" + RadioListActivity.class.getName() + "&bn=channel&bc=jazz");
        Intent next = enter(new Intent(Intent.ACTION_VIEW, link));
        assertEquals(RadioListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jazz", next.getStringExtra("channel"));
    }

    @Test
    public void aDeepLinkToAPageOpensItAndOneThatNamesNothingOpensTheAssistant() throws Exception {
        Intent page = enter(new Intent(Intent.ACTION_VIEW, Uri.parse("https://voiceapp.example/open?l=https%3A%2F%2Fexample.org%2Fnews")));
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.org/news", page.getDataString());

        Intent home = enter(new Intent(Intent.ACTION_VIEW, Uri.parse("https://voiceapp.example/")));
        assertEquals(HeadsetCommandsActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theDialogHostHandsItselfToTheWaitingDialog() throws Exception {
        EmptyActivity[] host = new EmptyActivity[1];
        EmptyActivity.pendingCallback = activity -> host[0] = activity;
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        EmptyActivity.pendingCallback = null;
        assertSame(activity, host[0]);
    }
}
