package dralador.number.activity;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import dralador.number.AppUtils;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app trial's dialog, and the trial's status by its start date. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTrialActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void openingTheDialogStartsTheTrialAndOkayOpensThePaywall() {
        assertEquals(AppUtils.TrialStatus.notStarted, AppUtils.getTrialStatus(app));
        StartAppTrialActivity activity = Robolectric.buildActivity(StartAppTrialActivity.class).setup().get();
        assertEquals(AppUtils.TrialStatus.Valid, AppUtils.getTrialStatus(app));
        assertTrue(AppUtils.getBoolean2(app, "isAppTrialActive", false));

        activity.findViewById(R.id.okay_button_start_trial).performClick();
        Intent pro = shadowOf(app).getNextStartedActivity();
        assertEquals(ProActivity.class.getName(), pro.getComponent().getClassName());
        assertFalse(pro.getBooleanExtra("fromEndTrial", true));
        assertTrue(activity.isFinishing());
        assertFalse(AppUtils.isProUser(app));
    }

    @Test
    public void theTrialLastsSevenDaysFromItsStart() {
        long day = TimeUnit.DAYS.toMillis(1);
        AppUtils.startTrial(app, new Date(System.currentTimeMillis() - 6 * day));
        assertEquals(AppUtils.TrialStatus.Valid, AppUtils.getTrialStatus(app));
        assertFalse(AppUtils.isTrialExpired(app));

        AppUtils.startTrial(app, new Date(System.currentTimeMillis() - 8 * day));
        assertEquals(AppUtils.TrialStatus.Ended, AppUtils.getTrialStatus(app));
        assertFalse(AppUtils.getBoolean2(app, "isAppTrialActive", true));
    }
}
