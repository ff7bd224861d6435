package dralador.number.activity.form;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dralador.number.HeadsetScreen;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feedback form: sent to the server with its type, then thanks; a bad email is refused. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Test
    public void theFormIsSentWithItsTypeAndTheUserIsThanked() throws Exception {
        try (MainApiRecorder server = new MainApiRecorder()) {
            ContactUs form = Robolectric.buildActivity(ContactUs.class).setup().get();
            form.findViewById(R.id.radio_request).performClick();
            ((TextView) form.findViewById(R.id.editText_email)).setText("noa@example.com");
            ((TextView) form.findViewById(R.id.editText_content)).setText("Please add a dark mode");
            form.findViewById(R.id.sendMessageButton).performClick();

            assertEquals(form.getString(R.string.support_response_text), ShadowToast.getTextOfLatestToast());
            assertTrue(form.isFinishing());
            HeadsetScreen.waitFor(() -> server.requests.containsKey("SendUserAddressing"));
            JsonObject sent = server.requests.get("SendUserAddressing");
            assertEquals("Request", sent.get("type").getAsString());
            assertEquals("noa@example.com", sent.get("email").getAsString());
            assertEquals("Please add a dark mode", sent.get("content").getAsString());
        }
    }

    @Test
    public void anEmailWithoutAnAtSignIsRefused() throws Exception {
        try (MainApiRecorder server = new MainApiRecorder()) {
            ContactUs form = Robolectric.buildActivity(ContactUs.class).setup().get();
            ((TextView) form.findViewById(R.id.editText_email)).setText("noa.example.com");
            form.findViewById(R.id.sendMessageButton).performClick();
            ShadowLooper.idleMainLooper();

            assertEquals(form.getString(R.string.wrong_email_message), ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
            assertTrue(server.requests.isEmpty());
        }
    }
}
