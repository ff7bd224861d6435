package dralador.number.activity.form;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.HeadsetScreen;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: name and gender are kept, sent with the user, and greet the user. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savingKeepsTheNameAndGenderAndSendsThemWithTheUser() throws Exception {
        AppUtils.saveBoolean(app, "pass_intro", true);
        try (MainApiRecorder server = new MainApiRecorder()) {
            UserProfile profile = Robolectric.buildActivity(UserProfile.class, new Intent().putExtra("showNev", true)).setup().get();
            ((TextView) profile.findViewById(R.id.editText_name)).setText("Noa");
            profile.findViewById(R.id.radio_female).performClick();
            profile.findViewById(R.id.profileSaveButton).performClick();

            assertEquals("Noa", app.getSharedPreferences("username", 0).getString("username", null));
            assertEquals("F", app.getSharedPreferences("gender", 0).getString("gender", null));
            assertTrue(AppUtils.getGreeting(app).contains("Noa"));
            HeadsetScreen.waitFor(() -> server.requests.containsKey("SaveNewUser"));
            JsonObject sent = server.requests.get("SaveNewUser");
            assertEquals("Noa", sent.get("name").getAsString());
            assertEquals("F", sent.get("gender").getAsString());
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(HeadsetCommandsActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
