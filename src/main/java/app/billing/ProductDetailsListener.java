/*
 * Callback that receives a billing response and a raw, untyped list.
 */
package app.billing;

import java.util.List;

public interface ProductDetailsListener {
    void onResult(BillingResponse billingResult, List list);
}
