package dralador.number.billing;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ui2.SubscriptionManager;
import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageSubscriptionActivityTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void unsubscribe() {
        SubscriptionManager.isSubscribed = false;
    }

    @Test
    public void cancelSendsAPlaySubscriberToTheStoresSubscriptions() {
        ManageSubscriptionActivity activity = Robolectric.buildActivity(ManageSubscriptionActivity.class).setup().get();
        // no subscription anywhere: nothing to cancel
        activity.findViewById(R.id.cancel_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // a Play subscription (its token set here by the test)
        AppUtils.saveString(app, "proversiontoken_aa_google_play", "token");
        activity.findViewById(R.id.cancel_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());
    }

    @Test
    public void aWebSubscriberCancelsWithEmailAndCode() throws Exception {
        SubscriptionManager.isSubscribed = true; // set by the test: no payment can be made here
        ManageSubscriptionActivity activity = Robolectric.buildActivity(ManageSubscriptionActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.subscription_email_input_edit_text);
        EditText code = activity.findViewById(R.id.subscription_code_input_edit_text);
        email.setText("driver.example.com");
        code.setText("4242");
        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(app.getString(R.string.please_enter_your_details), ShadowToast.getTextOfLatestToast());

        email.setText("driver@example.com");
        activity.findViewById(R.id.cancel_button).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.subscription_canceled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
