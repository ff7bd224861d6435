/*
 * Login screen that runs Google and Firebase sign-in through GoogleAuthManager. On success it
 * stores the email, the name, a fresh random token and a registered flag through AppUtils,
 * registers the user through ApiClient, and returns the email as the activity result. onCreate
 * reads the fromIntro and callbackActivity extras and initializes the manager before the button
 * can start sign-in. onActivityResult passes request code 9001 back to the manager. When
 * callbackActivity names a class, that activity is started with fromIntro before this one
 * finishes.
 */
package dralador.number.basegpt.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import dralador.number.AppUtils;
import dralador.number.R;

import java.util.UUID;

import app.assistant.ApiClient;

public class LoginActivity extends AppCompatActivity {
    /**
     * Fully qualified class name taken from the launching Intent. Null means no follow-up activity
     * is started.
     */
    String callbackActivity = null;
    boolean fromIntro = false;
    Button loginButton;

    private void completeLogin(String email, String name) {
        AppUtils.saveString(getApplicationContext(), "userEmail", email);
        AppUtils.saveString(getApplicationContext(), "userName", name);
        // The token is a new random UUID on every login, not a value received from the server or
        // from Firebase.
        AppUtils.saveString(getApplicationContext(), "token", UUID.randomUUID().toString());
        AppUtils.saveBoolean(getApplicationContext(), "isUserRegistered", true);
        ApiClient.getInstance().saveUser(getApplicationContext(), email, name);
        Toast.makeText(getApplicationContext(), getString(R.string.user_connected_to_email, email), Toast.LENGTH_SHORT).show();
        Intent result = new Intent();
        result.putExtra("email", email);
        // The result is set before finish so that a caller using startActivityForResult receives
        // the email.
        setResult(RESULT_OK, result);
        if (callbackActivity != null) {
            try {
                // The class is loaded by name at runtime. An unknown name only prints the
                // exception, and the screen still finishes.
                Class<?> activityToLoad = Class.forName(callbackActivity);
                Intent intent = new Intent(getApplicationContext(), activityToLoad);
                intent.putExtra("fromIntro", fromIntro);
                // CLEAR_TOP brings an existing instance of the target to the top of its task and
                // closes the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private void onGoogleSignInClicked(View view) {
        GoogleAuthManager.getInstance().startSignIn(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code that GoogleAuthManager.startSignIn uses.
        if (requestCode == 9001) {
            GoogleAuthManager.getInstance().handleSignInResult(this, data, new GoogleAuthManager.AuthCallback() {
                @Override
                public void onSuccess(GoogleSignInAccount account) {
                    // Uses the Firebase user's email and name first and falls back to the Google
                    // account's values when those are empty. For example, a Firebase user with no
                    // display name takes the account's display name. If both are empty, a fixed
                    // default name is used.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    String email = user != null ? user.getEmail() : null;
                    String name = user != null ? user.getDisplayName() : null;
                    if (TextUtils.isEmpty(email) && account != null) {
                        email = account.getEmail();
                    }
                    if (TextUtils.isEmpty(name) && account != null) {
                        name = account.getDisplayName();
                    }
                    // Login cannot complete without an email, so only an error toast is shown and
                    // the screen stays open.
                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.connected_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(name)) {
                            name = "Miri User";
                        }
                        completeLogin(email, name);
                    }
                }

                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(), getString(R.string.connected_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromIntro = getIntent().getBooleanExtra("fromIntro", false);
        callbackActivity = getIntent().getStringExtra("callbackActivity");
        // Must run before the button listener can fire, because startSignIn uses the client built
        // here.
        GoogleAuthManager.getInstance().initialize(this);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(view -> onGoogleSignInClicked(view));
    }
}
