package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult (a sign-in service that no registry serves): the result
 * of a sign-in. The app only waits for it; the user is read from FirebaseAuth.getCurrentUser.
 */
public class AuthResult {
}
