package billing;

/**
 * Told how a purchase of a Pro plan ended.
 */
public interface PurchaseListener {
    /**
     * success is true once the store has the plan as purchased; sku is the plan's product id.
     */
    void onPurchaseResult(boolean success, String sku);
}
