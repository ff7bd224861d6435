package dralador.number.basegpt.activities;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPT part's paywall, over the real Play Billing library, which has no store here. */
@RunWith(RobolectricTestRunner.class)
public class ProActivityNewTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private String text(ProActivityNew pro, int id) {
        return ((TextView) pro.findViewById(id)).getText().toString();
    }

    @Test
    public void paywallShowsThePlansAndAPurchaseWithoutTheStoreLeavesTheUserUnpaid() {
        ProActivityNew pro = Robolectric.buildActivity(ProActivityNew.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.monthly), text(pro, R.id.monthlyRadio));
        assertEquals(app.getString(R.string.three_months), text(pro, R.id.threeMonthRadio));
        assertEquals(app.getString(R.string.yearly), text(pro, R.id.annualRadio));
        assertTrue(pro.findViewById(R.id.btnContinue).isShown());

        pro.findViewById(R.id.monthlyLayout).performClick();
        assertTrue(((RadioButton) pro.findViewById(R.id.monthlyRadio)).isChecked());
        assertFalse(((RadioButton) pro.findViewById(R.id.annualRadio)).isChecked());
        pro.findViewById(R.id.btnContinue).performClick();
        ShadowLooper.idleMainLooper();

        // the store can't be reached: the purchase ends unpaid and the paywall stays
        assertFalse(AppUtils.isLifetimeOrSubscribed(app));
        assertNull(AppUtils.getString2(app, "purchase_token", null));
        assertEquals(View.GONE, pro.findViewById(R.id.purchaseSuccessLayout).getVisibility());
        assertFalse(pro.isFinishing());
    }

    @Test
    public void closingThePaywallAfterTheIntroGoesOnToTheChatAndOtherwiseJustCloses() {
        Intent fromIntro = new Intent(app, ProActivityNew.class).putExtra("isFromIntro", true);
        ProActivityNew pro = Robolectric.buildActivity(ProActivityNew.class, fromIntro).setup().get();
        shadowOf(pro).setIsTaskRoot(false);
        pro.findViewById(R.id.closeButton).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pro.isFinishing());

        ProActivityNew overChat = Robolectric.buildActivity(ProActivityNew.class).setup().get();
        shadowOf(overChat).setIsTaskRoot(false);
        overChat.findViewById(R.id.closeButton).performClick();
        assertNull(shadowOf(overChat).getNextStartedActivity());
        assertTrue(overChat.isFinishing());
    }
}
