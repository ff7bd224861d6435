package billing;

import android.util.Log;

/**
 * Told whether the user has a paid subscription.
 */
public interface SubscriptionCallback {
    /**
     * subscribed is the outcome of the check; info says where it came from. The default only logs
     * it.
     */
    default void onResult(boolean subscribed, String info) {
        Log.d("SubscriptionCallback", "subscribed=" + subscribed + " " + info);
    }
}
