package products;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import billing.BillingManager;

/**
 * The Pro plans that the chat app's paywall sells, and the user's purchases of them.
 */
public class BillingProducts {
    private static BillingProducts instance;

    public static synchronized BillingProducts getInstance() {
        if (instance == null) {
            instance = new BillingProducts();
        }
        return instance;
    }

    /**
     * Hands the user's purchases of the paywall's plans to the listener, on the main thread;
     * purchases of other products are left out.
     */
    public void loadProducts(Context context, PurchasesUpdatedListener listener) {
        BillingManager.getInstance().queryPurchases(context, (result, purchases) ->
                listener.onPurchasesUpdated(result, ownPlans(purchases)));
    }

    private static List<Purchase> ownPlans(List<Purchase> purchases) {
        List<Purchase> plans = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (BillingManager.PlanType plan : BillingManager.PlanType.values()) {
                if (purchase.getSkus().contains(plan.sku)) {
                    plans.add(purchase);
                    break;
                }
            }
        }
        return plans;
    }
}
