package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

/**
 * Stand-in for Firebase Auth (a sign-in service that no registry serves). Signing in with a Google
 * credential makes the account that the Google sign-in step handed over the current user: its
 * email, name and picture are the claims of that step's ID token. The user is kept while the app
 * runs.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Returns the signed-in user, or null before a sign-in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in as the account that the credential's ID token names; fails on a token without one. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            // An ID token is a JWT: header.claims.signature, each part base64url-encoded JSON.
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            String picture = claims.optString("picture", null);
            currentUser = new FirebaseUser(claims.optString("email", null), claims.optString("name", null),
                    picture == null ? null : Uri.parse(picture));
            return Tasks.forResult(new AuthResult());
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("not a Google ID token", e));
        }
    }
}
