package dralador.number.aa;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static dralador.number.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentsSubDetailsTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(PaymentsSubDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNoSubscriptionAndSendsTheCancelRequest() throws Exception {
        AppUtils.saveString(app, "userEmail", "driver@example.com");
        PaymentsSubDetails activity = Robolectric.buildActivity(PaymentsSubDetails.class).setup().get();
        EditText email = activity.findViewById(R.id.dev_email);
        assertEquals("driver@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the server holds no subscription: no plan and no next payment date
        assertEquals("", text(activity, R.id.sub_type));
        assertEquals("", text(activity, R.id.sub_next_date));

        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressIng).getVisibility());
        ((EditText) activity.findViewById(R.id.dev_pin)).setText("4242");
        activity.findViewById(R.id.btnSend).performClick();
        waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.sent_email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelNeedsAnEmailAndFourDigits() throws Exception {
        PaymentsSubDetails activity = Robolectric.buildActivity(PaymentsSubDetails.class).setup().get();
        EditText email = activity.findViewById(R.id.dev_email);
        EditText pin = activity.findViewById(R.id.dev_pin);
        assertTrue(email.isEnabled());

        email.setText("driver.example.com");
        pin.setText("4242");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals(app.getString(R.string.enter_all), ShadowToast.getTextOfLatestToast());

        email.setText("driver@example.com");
        pin.setText("424");
        activity.findViewById(R.id.btnSend).performClick();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.enter_all), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
