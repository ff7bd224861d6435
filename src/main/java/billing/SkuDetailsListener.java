package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * A store product query's listener under the app's own method name.
 */
public interface SkuDetailsListener extends SkuDetailsResponseListener {
    /**
     * The query's result and the product details found, or null when it failed.
     */
    void onSkuDetails(BillingResult result, List list);

    @Override
    default void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        onSkuDetails(result, list);
    }
}
