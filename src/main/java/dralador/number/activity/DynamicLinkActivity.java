/*
 * Resolves a Firebase Dynamic Link from the launch intent and hands the deep link to
 * AppUtils.handleDeepLink. It passes null when there is no pending link data or when resolving
 * fails, so both paths reach the same handler. Both listeners are registered with this activity as
 * their scope, so Play services removes them when the activity stops.
 */
package dralador.number.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import dralador.number.AppUtils;
import dralador.number.R;

public class DynamicLinkActivity extends AppCompatActivity {
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink);
        activity = this;
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(
                        this,
                        new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Stays null when no pending link came with this launch.
                                Uri deepLink = null;
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                }

                                // handleDeepLink is an instance method, so a new AppUtils is
                                // created for each call.
                                AppUtils appUtils = new AppUtils();
                                appUtils.handleDeepLink(getApplicationContext(), deepLink);
                            }
                        }
                )
                .addOnFailureListener(
                        this,
                        new OnFailureListener() {
                            // On failure, proceed as if no pending link was found.
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The failure itself is not logged or shown; it is handled exactly
                                // like a launch without a link.
                                AppUtils appUtils = new AppUtils();
                                appUtils.handleDeepLink(getApplicationContext(), null);
                            }
                        }
                );

    }
}
