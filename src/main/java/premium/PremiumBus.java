package premium;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands changes of the user's Pro state to the screens that registered for them. Each owner keeps
 * one listener, and an owner that is gone drops out by itself.
 */
public class PremiumBus {
    private static PremiumBus instance;
    private final Map<Object, PremiumListener> listeners = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PremiumBus getInstance() {
        if (instance == null) {
            instance = new PremiumBus();
        }
        return instance;
    }

    /**
     * Registers the owner's listener, replacing one that the owner registered before.
     */
    public synchronized void register(Object owner, PremiumListener listener) {
        listeners.put(owner, listener);
    }

    /**
     * Tells every registered listener the new state, on the main thread.
     */
    public synchronized void post(boolean isPremium, String productId) {
        for (PremiumListener listener : new ArrayList<>(listeners.values())) {
            handler.post(() -> listener.onPremiumChanged(isPremium, productId));
        }
    }
}
