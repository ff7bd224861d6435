package dralador.number.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy paywall: plans, the purchase through Play Billing (not available here), the intro video. */
@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private ProActivity open(Intent intent) {
        return Robolectric.buildActivity(ProActivity.class, intent).setup().get();
    }

    @Test
    public void choosingTheMonthlyPlanAndSubscribingLeavesTheUserUnpaid() throws Exception {
        ProActivity activity = open(new Intent(app, ProActivity.class).putExtra("fromEndTrial", false));
        activity.findViewById(R.id.layout_month).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_month_lifetime)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_year_lifetime)).isChecked());
        assertEquals(app.getString(R.string.monthly), ((TextView) activity.findViewById(R.id.selected_title_lifetime)).getText().toString());

        activity.findViewById(R.id.subscribe_button_lifetime).performClick();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(AppUtils.isProUser(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theVideoPlaysInADialogThatClosesAndInHebrewOpensOutside() {
        ProActivity activity = open(new Intent(app, ProActivity.class));
        activity.findViewById(R.id.watch_video_lifetime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.q_dialog_close_btn).performClick();
        assertFalse(dialog.isShowing());

        AppUtils.saveString(app, "languageUser", "iw");
        ProActivity hebrew = open(new Intent(app, ProActivity.class));
        hebrew.findViewById(R.id.watch_video_lifetime).performClick();
        Intent video = shadowOf(hebrew).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().startsWith("https://www.youtube.com/watch"));
    }

    @Test
    public void closingThePaywallOfTheIntroLeadsToTheHeadsetScreenAndLeavingOtherwiseIsCounted() {
        ProActivity fromIntro = open(new Intent(app, ProActivity.class).putExtra("isFromIntro", true));
        fromIntro.findViewById(R.id.q_dialog_close_btn).performClick();
        assertEquals(HeadsetCommandsActivity.class.getName(), shadowOf(fromIntro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromIntro.isFinishing());

        Robolectric.buildActivity(ProActivity.class, new Intent(app, ProActivity.class).putExtra("isFromIntro", true)).setup().stop();
        assertTrue(AppUtils.getBoolean2(app, "isOut", false));
    }
}
