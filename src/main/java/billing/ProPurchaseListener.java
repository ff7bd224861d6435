package billing;

/**
 * Told each way a subscription purchase flow can end.
 */
public interface ProPurchaseListener {
    /** The store has the subscription as purchased. */
    void onPurchased();

    /** The purchase waits for payment, e.g. cash at a shop. */
    void onPending();

    /** The flow closed without a purchase. */
    void onDismissed();

    /** The store refused the flow with this response code. */
    void onError(int code);

    /** The user cancelled the flow. */
    void onCancelled();
}
