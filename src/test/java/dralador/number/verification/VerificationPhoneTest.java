package dralador.number.verification;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Phone verification by a code sent to the number. */
@RunWith(RobolectricTestRunner.class)
public class VerificationPhoneTest {
    private static final String PHONE = "0521234567";
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private VerificationPhone sendCodeTo(String phone) {
        VerificationPhone activity = Robolectric.buildActivity(VerificationPhone.class).setup().get();
        ((EditText) activity.findViewById(R.id.phoneEdit)).setText(phone);
        activity.findViewById(R.id.send_cmd).performClick();
        return activity;
    }

    private void enter(VerificationPhone activity, String code) {
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        activity.findViewById(R.id.valid_code).performClick();
    }

    @Test
    public void theCodeSentToThePhoneVerifiesIt() {
        VerificationPhone activity = sendCodeTo(PHONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.codeFields).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.phoneFields).getVisibility());

        enter(activity, server.otpCodeSentTo(PHONE));
        assertEquals(PHONE, AppUtils.getString2(app, "userPhone", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeOrNumberIsRefused() {
        VerificationPhone activity = sendCodeTo(PHONE);
        String sent = server.otpCodeSentTo(PHONE);
        enter(activity, sent.equals("0000") ? "1111" : "0000");
        assertEquals(app.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getString2(app, "userPhone", null));
        assertFalse(activity.isFinishing());

        VerificationPhone badNumber = sendCodeTo("52123");
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, badNumber.findViewById(R.id.codeFields).getVisibility());
    }
}
