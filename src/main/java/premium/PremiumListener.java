package premium;

/**
 * Told when the user's Pro state changes.
 */
public interface PremiumListener {
    /**
     * isPremium is the new state; productId is the product that changed it.
     */
    void onPremiumChanged(boolean isPremium, String productId);
}
