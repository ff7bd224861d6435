package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthCredential (Firebase Auth is a sign-in service that no registry
 * serves): the Google ID token that the Google sign-in step handed over.
 */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
