package app.billing;

import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Receives the user's purchases, as BillingManager.queryPurchases reports them.
 */
public interface BillingListener extends PurchasesUpdatedListener {
}
