package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's GoogleAuthProvider (a sign-in service that no registry serves):
 * turns the Google sign-in step's ID token into a credential.
 */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
