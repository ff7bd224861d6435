/*
 * Wraps Google Sign-In and Firebase Auth behind one shared instance. initialize builds a sign-in
 * client that asks for an ID token and the email, startSignIn opens the account picker with
 * request code 9001, and handleSignInResult turns the returned Intent into a Firebase credential.
 * Callers must call initialize before startSignIn, because signInClient and firebaseAuth stay null
 * until then. They must also pass the activity result for code 9001 to handleSignInResult.
 * Outcomes reach the caller only through AuthCallback, and success is reported only after Firebase
 * sign-in completes.
 */
package dralador.number.basegpt.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import dralador.number.R;

public class GoogleAuthManager {

    /**
     * Single shared instance, created on the first getInstance call and kept in a static field
     * after that.
     */
    private static GoogleAuthManager instance;
    /**
     * Both this and firebaseAuth are set by initialize, and each call replaces them, so the client
     * is bound to the last activity passed in.
     */
    private GoogleSignInClient signInClient;
    private FirebaseAuth firebaseAuth;


    public static GoogleAuthManager getInstance() {
        if (instance == null) {
            instance = new GoogleAuthManager();
        }
        return instance;
    }

    /**
     * onSuccess fires only after Firebase accepts the credential. onFailure covers a cancelled or
     * failed pick, a null account, a Firebase error or any other exception.
     */
    public interface AuthCallback {
        void onSuccess(GoogleSignInAccount account);
        void onFailure();
    }

    public void initialize(Activity activity) {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        
        signInClient = GoogleSignIn.getClient(activity, gso);
        firebaseAuth = FirebaseAuth.getInstance();
    }

    public void startSignIn(Activity activity) {
        Intent signInIntent = signInClient.getSignInIntent();
        // 9001 is the request code the caller's onActivityResult must match to send the result
        // back to handleSignInResult.
        activity.startActivityForResult(signInIntent, 9001);
    }

    public void handleSignInResult(Activity activity, Intent data, AuthCallback callback) {
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            
            try {
                // getResult rethrows a failed or cancelled sign-in as ApiException, which the
                // catch below handles.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                
                if (account != null) {
                    // Firebase takes the Google ID token, which is present because initialize
                    // requested it. The access token argument is null.
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    // Sign-in is asynchronous, so the callback fires after this method has
                    // returned. The listener is scoped to the activity and is removed if that
                    // activity stops first.
                    firebaseAuth.signInWithCredential(credential)
                            .addOnCompleteListener(activity, new OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                                @Override
                                public void onComplete(Task<com.google.firebase.auth.AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.d("SignIn", "signInWithCredential:success");
                                        firebaseAuth.getCurrentUser();
                                        callback.onSuccess(account);
                                    } else {
                                        Log.w("SignIn", "signInWithCredential:failure", task.getException());
                                        callback.onFailure();
                                    }
                                }
                            });
                } else {
                    if (callback != null) callback.onFailure();
                }
            } catch (ApiException e) {
                // Error occurred during sign-in
                Log.w("auth", "Google sign in failed", e);
                if (callback != null) callback.onFailure();
            }
        } catch (Exception e) {
            // Any other failure while handling the result
            e.printStackTrace();
            if (callback != null) callback.onFailure();
        }
    }
}
