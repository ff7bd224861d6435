package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.assistant.ApiClient;
import dralador.number.AppUtils;
import premium.PremiumBus;

/**
 * The app's Play Billing wrapper for the Pro subscriptions: one store connection made on demand,
 * the plans' prices, purchases and upgrades, and the check of an active subscription. When the
 * store can't be reached, every request ends unpaid.
 */
public class BillingManager {
    private static final String TAG = "BillingManager";

    /**
     * The Pro plans of the paywall and their store product ids.
     */
    public enum PlanType {
        MONTHLY("miri_monthly_subscription"),
        ANNUAL("pro_annual_subscription_new");

        public final String sku;

        PlanType(String sku) {
            this.sku = sku;
        }
    }

    /**
     * Told whether the user holds an active subscription.
     */
    public interface PurchaseCheckListener {
        void onChecked(boolean purchased);
    }

    /**
     * A request that runs when a connection attempt ends, with the attempt's result.
     */
    private interface Request {
        void run(BillingResult setupResult);
    }

    private static BillingManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Request> waiting = new ArrayList<>();
    private BillingClient client;
    private Context appContext;
    /** The purchase flow in progress: its listener and its product. */
    private ProPurchaseListener flowListener;
    private SkuDetails flowProduct;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    private static boolean isOk(BillingResult result) {
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    private static BillingResult resultOf(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Runs the request at once when the store is connected. Otherwise it waits for a connection
     * attempt, which the first waiting request starts, and gets that attempt's result.
     */
    private void connect(Context context, Request request) {
        boolean ready;
        synchronized (this) {
            ready = client != null && client.isReady();
            if (!ready) {
                waiting.add(request);
                if (waiting.size() > 1) {
                    return;
                }
                if (client == null) {
                    appContext = context.getApplicationContext();
                    client = BillingClient.newBuilder(appContext)
                            .setListener(this::onPurchasesUpdated)
                            .enablePendingPurchases()
                            .build();
                }
            }
        }
        if (ready) {
            request.run(resultOf(BillingClient.BillingResponseCode.OK));
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                finishConnecting(result);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request connects again.
                finishConnecting(resultOf(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED));
            }
        });
    }

    private void finishConnecting(BillingResult result) {
        List<Request> requests;
        synchronized (this) {
            requests = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Request request : requests) {
            request.run(result);
        }
    }

    private void querySubscriptions(List<String> skus, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        client.querySkuDetailsAsync(params, listener);
    }

    /**
     * Asks the store for the user's subscriptions. The token of one that is purchased is kept as the
     * app's purchase token; when the store holds none, the kept token is dropped. A store that
     * can't be reached answers false and leaves the token as it is.
     */
    public void checkPurchase(Context context, PurchaseCheckListener listener) {
        connect(context, setup -> {
            if (!isOk(setup)) {
                listener.onChecked(false);
                return;
            }
            client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
                if (!isOk(result)) {
                    listener.onChecked(false);
                    return;
                }
                Purchase active = null;
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        active = purchase;
                    }
                }
                if (active != null) {
                    AppUtils.saveString(appContext, "purchase_token", active.getPurchaseToken());
                } else {
                    AppUtils.removeKey(appContext, "purchase_token");
                }
                listener.onChecked(active != null);
            });
        });
    }

    /**
     * Hands the user's subscriptions that the store holds to the listener, on the main thread.
     * When the store can't be reached, it gets that result and an empty list.
     */
    public void queryPurchases(Context context, PurchasesUpdatedListener listener) {
        connect(context, setup -> {
            if (!isOk(setup)) {
                handler.post(() -> listener.onPurchasesUpdated(setup, new ArrayList<>()));
                return;
            }
            client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) ->
                    handler.post(() -> listener.onPurchasesUpdated(result, purchases)));
        });
    }

    /**
     * Asks the store for the plans' prices, in cents, and hands them to the callback: first the raw
     * prices with the annual plan's free trial days, then the prices with their currency. The app
     * sells no plan between the monthly and the annual one, so that price is 0. Nothing comes
     * when the store can't be reached.
     */
    public void setCallback(Activity activity, BillingCallback callback) {
        connect(activity, setup -> {
            if (!isOk(setup)) {
                Log.d(TAG, "prices unavailable: " + setup.getResponseCode());
                return;
            }
            List<String> skus = Arrays.asList(PlanType.MONTHLY.sku, PlanType.ANNUAL.sku);
            querySubscriptions(skus, (result, products) -> {
                SkuDetails monthly = null;
                SkuDetails annual = null;
                if (isOk(result) && products != null) {
                    for (SkuDetails product : products) {
                        if (product.getSku().equals(PlanType.MONTHLY.sku)) {
                            monthly = product;
                        } else if (product.getSku().equals(PlanType.ANNUAL.sku)) {
                            annual = product;
                        }
                    }
                }
                if (monthly == null || annual == null) {
                    return;
                }
                int monthlyCents = (int) (monthly.getPriceAmountMicros() / 10000);
                int annualCents = (int) (annual.getPriceAmountMicros() / 10000);
                callback.onRawPrices(monthlyCents, 0, trialDays(annual.getFreeTrialPeriod()));
                callback.onPricesReady(monthlyCents, 0, annualCents, annual.getPriceCurrencyCode());
            });
        });
    }

    /**
     * Days of an ISO 8601 trial period such as "P7D", "P1W" or "P1M"; 0 for none.
     */
    static int trialDays(String period) {
        if (period == null) {
            return 0;
        }
        Matcher m = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matcher(period);
        if (!m.matches()) {
            return 0;
        }
        int[] daysPerUnit = {365, 30, 7, 1};
        int days = 0;
        for (int i = 0; i < daysPerUnit.length; i++) {
            if (m.group(i + 1) != null) {
                days += Integer.parseInt(m.group(i + 1)) * daysPerUnit[i];
            }
        }
        return days;
    }

    /**
     * Buys the plan, replacing the subscription of oldPurchaseToken when one is given. Only a
     * completed purchase reports success.
     */
    public void launchPurchase(Activity activity, String oldPurchaseToken, PlanType plan,
                               PurchaseListener listener) {
        purchaseSubscription(activity, plan.sku, oldPurchaseToken, new ProPurchaseListener() {
            @Override
            public void onPurchased() {
                listener.onPurchaseResult(true, plan.sku);
            }

            @Override
            public void onPending() {
                listener.onPurchaseResult(false, plan.sku);
            }

            @Override
            public void onDismissed() {
                listener.onPurchaseResult(false, plan.sku);
            }

            @Override
            public void onError(int code) {
                listener.onPurchaseResult(false, plan.sku);
            }

            @Override
            public void onCancelled() {
                listener.onPurchaseResult(false, plan.sku);
            }
        });
    }

    /**
     * Opens the store's purchase flow for the subscription sku. With oldPurchaseToken the new
     * subscription replaces that one at once, crediting its unused time. The outcome reaches the
     * listener.
     */
    public void purchaseSubscription(Activity activity, String sku, String oldPurchaseToken,
                                     ProPurchaseListener listener) {
        connect(activity, setup -> {
            if (!isOk(setup)) {
                listener.onError(setup.getResponseCode());
                return;
            }
            querySubscriptions(Collections.singletonList(sku), (result, products) -> {
                if (!isOk(result) || products == null || products.isEmpty()) {
                    int code = result.getResponseCode();
                    listener.onError(isOk(result) ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE : code);
                    return;
                }
                SkuDetails product = products.get(0);
                BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setSkuDetails(product);
                if (oldPurchaseToken != null) {
                    int mode = BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION;
                    flow.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldSkuPurchaseToken(oldPurchaseToken)
                            .setReplaceSkusProrationMode(mode)
                            .build());
                }
                handler.post(() -> startFlow(activity, product, flow.build(), listener));
            });
        });
    }

    private void startFlow(Activity activity, SkuDetails product, BillingFlowParams params,
                           ProPurchaseListener listener) {
        synchronized (this) {
            flowListener = listener;
            flowProduct = product;
        }
        BillingResult result = client.launchBillingFlow(activity, params);
        if (!isOk(result)) {
            synchronized (this) {
                flowListener = null;
                flowProduct = null;
            }
            listener.onError(result.getResponseCode());
        }
    }

    /**
     * The store's answer to a purchase flow, or a purchase that completes later: each purchased
     * one is kept, and the flow's listener learns how the flow ended.
     */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        ProPurchaseListener listener;
        SkuDetails product;
        synchronized (this) {
            listener = flowListener;
            product = flowProduct;
            flowListener = null;
            flowProduct = null;
        }
        int code = result.getResponseCode();
        if (isOk(result) && purchases != null && !purchases.isEmpty()) {
            boolean purchased = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                    keepPurchase(purchase, product);
                }
            }
            if (listener != null) {
                if (purchased) {
                    listener.onPurchased();
                } else {
                    listener.onPending();
                }
            }
        } else if (listener != null) {
            if (code == BillingClient.BillingResponseCode.OK) {
                listener.onDismissed();
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                listener.onCancelled();
            } else {
                listener.onError(code);
            }
        }
    }

    /**
     * Keeps the purchase's token, acknowledges the purchase to the store, reports it and its price
     * to the app's server, and tells the screens that the user is Pro.
     */
    private void keepPurchase(Purchase purchase, SkuDetails product) {
        AppUtils.saveString(appContext, "purchase_token", purchase.getPurchaseToken());
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            client.acknowledgePurchase(params, r -> Log.d(TAG, "acknowledged: " + r.getResponseCode()));
        }
        if (product != null) {
            String price = String.valueOf(product.getPriceAmountMicros() / 1000000.0);
            ApiClient.getInstance().updatePurchase(appContext, purchase.getOriginalJson(), price,
                    product.getPriceCurrencyCode());
        }
        List<String> skus = purchase.getSkus();
        PremiumBus.getInstance().post(true, skus.isEmpty() ? null : skus.get(0));
    }
}
