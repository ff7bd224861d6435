package billing;

import android.content.Context;

/**
 * The app's subscription check (a store purchase first, then the web payments server) under one
 * shared instance, for screens that take its result with details.
 */
public class SubscriptionManager {
    private static SubscriptionManager instance;
    private final app.ui2.SubscriptionManager check = new app.ui2.SubscriptionManager();

    public static synchronized SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    /**
     * Checks whether the user is subscribed and tells the callback; the check gives no details,
     * so info is null.
     */
    public void checkSubscription(Context context, SubscriptionCallback callback) {
        check.checkSubscription(context, subscribed -> callback.onResult(subscribed, null));
    }
}
