/*
 * Receives results of app verification and the pro-user check.
 */
package com.jaldazo.storeaa.verification;

public interface AppVerificationCallback {
    void onAppVerified(boolean isVerified, String packageName, String token);
    void onProUserVerified(boolean isProUser);
}
