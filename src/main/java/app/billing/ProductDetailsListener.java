package app.billing;

import app.billing.BillingResult;

import java.util.List;

public interface ProductDetailsListener {
    /**
     * Receives the billing result together with an untyped list of product details.
     */
    void onResult(BillingResult billingResult, List list);
}
