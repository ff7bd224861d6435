package listeners;

import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Receives the user's purchases that the store holds, as BillingManager.queryPurchases reports
 * them.
 */
public interface PurchasesCallback extends PurchasesUpdatedListener {
}
