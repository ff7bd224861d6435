package dralador.number.basegpt.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.activities.SettingsNewActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google sign-in. Play services have no account here, so the test hands the screen the result
 * that Google's sign-in screen returns: the account, with its ID token.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    /** The result intent of Google's sign-in screen for the account with this email and name. */
    private static Intent signInResult(String email, String name) {
        String claims = "{\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        String idToken = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".sig";
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, email, name, null, null, null,
                Long.MAX_VALUE / 1000, "1", new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Clicks "Sign in with Google" and answers Google's sign-in screen with the result. */
    private void signIn(LoginActivity login, Intent result) {
        login.findViewById(R.id.login_btn).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(9001, google.requestCode);
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signingInFromTheSettingsStoresTheEmailAndReturnsIt() {
        SettingsNewActivity settings = Robolectric.buildActivity(SettingsNewActivity.class).setup().get();
        settings.findViewById(R.id.btnRegistration).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivityForResult().intent;

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        signIn(login, signInResult("dana@mail.example", "Dana"));

        assertEquals("dana@mail.example", AppUtils.getUserEmail(app));
        assertEquals(app.getString(R.string.user_connected_to_email, "dana@mail.example"), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("dana@mail.example", result.getStringExtra("email"));

        shadowOf(settings).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals("dana@mail.example", ((TextView) settings.findViewById(R.id.tvSettingsName)).getText().toString());
    }

    @Test
    public void aCancelledSignInShowsTheErrorAndStoresNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, new Intent());
        assertEquals(app.getString(R.string.connected_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(AppUtils.getString2(app, "userEmail", null));
    }
}
