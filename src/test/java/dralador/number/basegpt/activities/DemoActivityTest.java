package dralador.number.basegpt.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feature showcase that the intro opens before the paywall. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void featureCardsShowAndContinueLeadsFromTheIntroToThePaywall() {
        Intent intent = new Intent(app, DemoActivity.class).putExtra("isFromIntro", true);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, intent).setup().get();
        RecyclerView cards = demo.findViewById(R.id.recycler_view);
        assertEquals(11, cards.getAdapter().getItemCount());
        TextView firstTitle = cards.getChildAt(0).findViewById(R.id.title_text_view);
        assertEquals(app.getString(R.string.title_view_gallery), firstTitle.getText().toString());

        demo.findViewById(R.id.continue_button).performClick();
        Intent next = shadowOf(demo).getNextStartedActivity();
        assertEquals(ProActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromIntro", false));
        assertTrue(AppUtils.getBoolean2(app, "pass_intro", false));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void continueOutsideTheIntroOnlyClosesTheShowcase() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.findViewById(R.id.continue_button).performClick();
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertTrue(demo.isFinishing());
        assertFalse(AppUtils.getBoolean2(app, "chatRouteAfterPro", false));
    }
}
