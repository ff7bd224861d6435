package billing;

/**
 * Receives the store prices of the Pro plans, in cents.
 */
public interface BillingCallback {
    /**
     * The plan prices and their currency code; weekly is the price of the shorter plan.
     */
    void onPricesReady(int monthly, int weekly, int annual, String currency);

    /**
     * The same prices without the currency, and the free trial days of the annual plan.
     */
    void onRawPrices(int monthly, int weekly, int trialDays);
}
