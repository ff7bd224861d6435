/*
 * Wraps Google Play Billing behind a lazily created singleton. startSubscription builds a
 * BillingClient, connects and queries SKU details for a plan, then launches the purchase flow. Its
 * purchase callback marks the user pro on the server, stores the purchase token, acknowledges
 * purchases and moves on to CompleteProActivity. initBilling builds a client that either just
 * signals readiness to a ProListener or, with no listener, syncs owned purchases to the server and
 * preferences. Both methods replace the single billingClient field, so acknowledgePurchase and
 * launchPurchaseFlow act on whichever client was built last. The static listener stored by
 * initBilling is also notified by startSubscription's callback.
 */
package dralador.number;

import analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import dralador.number.activity.CompleteProActivity;
import dralador.number.activity.ProActivity;

import java.util.ArrayList;
import java.util.List;

public class ProManager {

    /**
     * Static and shared by every instance. initBilling sets it, possibly to null, and
     * startSubscription's purchase callback reads it.
     */
    static ProListener listener;
    private static ProManager instance;
    public static String lastPlan;

    /**
     * Set from the first SkuDetails returned before each purchase flow.
     */
    String price;

    public static ProManager getInstance() {

        if (instance == null)
            instance = new ProManager();
        return instance;
    }

    /**
     * Counts purchase updates that came back with response code 8.
     */
    int alreadyOwnedCount = 0;
    private BillingClient billingClient;

    /**
     * Only purchases in state 1 that are not yet acknowledged are sent, so pending purchases are
     * skipped. The empty listener ignores the outcome. Play refunds purchases left unacknowledged
     * for three days.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };
        // purchase state 1: purchased
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }


    /**
     * Receives the results of both the subs and inapp queries. Only a successful answer with a
     * non-empty list continues, and only its first SKU is used for the price and the flow.
     */
    private void launchPurchaseFlow(Activity activity, BillingResult billingResult, List skuDetailsList) {
        if (billingResult.getResponseCode() == 0) {
            if (skuDetailsList == null)
                return;
            if (skuDetailsList.size() == 0)
                return;

            price = ((SkuDetails) skuDetailsList.get(0)).getPrice();


            // With a stored token the flow replaces that existing subscription using proration
            // mode 1 (immediate with time proration); without one it is a plain purchase.
            String token = AppUtils.getString2(activity, "proversiontoken", null);
            BillingFlowParams billingFlowParams = null;
            if (token != null) {


                billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams
                                        .newBuilder().setOldSkuPurchaseToken(token)
                                        .setReplaceSkusProrationMode(1)
                                        .build())

                        .setSkuDetails((SkuDetails) skuDetailsList.get(0))
                        .build();
            } else {


                billingFlowParams = BillingFlowParams
                        .newBuilder().setSkuDetails((SkuDetails) skuDetailsList.get(0))
                        .build();
            }
            if (billingFlowParams != null) {
                BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
                // Logged at error level whatever the outcome.
                Log.e("BillingResult", responseCode.getDebugMessage() + " > " + responseCode.getResponseCode());
            }
        }
    }

    private void logCompleteIntroEvent(Context context) {
        try {
            // Failures are printed and swallowed so analytics cannot break purchase handling.
            boolean completedIntro = AppUtils.getBoolean2(context, "isCompleteIntro", false);
            if (completedIntro)
                Analytics.logEvent("PRO Intro", "ProCompleteIntro");
            else
                Analytics.logEvent("PRO Intro","ProNotCompleteIntro");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the plan to SKUs: "lifetime" goes to the inapp list, the listed subscription plans go
     * to the subs list, and any other plan leaves both lists empty. Both queries are always sent
     * to the same callback, and launchPurchaseFlow drops the empty answer. For example, "year"
     * queries subs [pro_annual_subscription_new] and inapp [], so only the subs answer launches
     * the flow.
     */
    private void querySkuDetails(final Activity activity, final String plan) {

        List<String> skuList = new ArrayList<String>();
        List<String> skuListSubs = new ArrayList<String>();

        if (plan.equals("year"))
            skuListSubs.add("pro_annual_subscription_new");
        else if (plan.equals("mounth"))
            skuListSubs.add("miri_monthly_subscription");
        else if (plan.equals("aa_pro_year")) {
            skuListSubs.add("aa_pro_annual_1");
        }else if (plan.equals("aa_pro_year_no_trial")) {
            skuListSubs.add("miri_annual_subscription_aa_nt");
        }

        if (plan.equals("lifetime"))
            skuList.add("lifetime_subscription");






        SkuDetailsResponseListener listener = (billingResult, skuDetailsList) -> {
            launchPurchaseFlow(activity, billingResult, skuDetailsList);

        };


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuListSubs).setType("subs");

        billingClient.querySkuDetailsAsync(params.build(), listener);


        SkuDetailsParams.Builder params2 = SkuDetailsParams.newBuilder();
        params2.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params2.build(), listener);


    }


    public BillingClient getBillingClient() {

        return billingClient;
    }


    /**
     * Returns the first SKU in skus that matches the plan's product id, or null when none matches
     * or the plan is not one of the four checked.
     */
    public SkuDetails findSkuDetails(String plan, List skus) {
        for (Object item : skus) {
            SkuDetails sku = ((SkuDetails) item);
            if (plan.equals("year") && sku.getSku().equals("pro_annual_subscription_new")) {
                return sku;
            }

            if (plan.equals("month") && sku.getSku().equals("miri_monthly_subscription")) {
                return sku;
            }

            if (plan.equals("lifetime") && sku.getSku().equals("lifetime_subscription")) {
                return sku;

            }
            if (plan.equals("aa_pro_year") && sku.getSku().equals("aa_pro_annual_1")) {
                return sku;

            }

        }

        return null;
    }

    /**
     * Each call builds a new client with its own purchase callback, replacing the field.
     */
    public void startSubscription(final Activity activity, final String plan, boolean isFromTrial) {


        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                // 0 (OK) and 7 (already owned) are both treated as a successful subscription.
                int responseCode = billingResult.getResponseCode();
                // 7: item already owned
                if (responseCode == 0 || responseCode == 7) {

                    try {
                        // A failing server call is swallowed so the token is still saved and the
                        // screen still changes.
                        new ServerApi().setPro(activity, true);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The token goes to a preferences file named "proversiontoken" under the same
                    // key. When the update has no purchase list, the placeholder "token1" is
                    // stored instead. launchPurchaseFlow reads a value under this key to choose a
                    // replacement flow.
                    SharedPreferences spf = activity.getSharedPreferences("proversiontoken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    if (purchases != null) {
                        try {
                            // Only the first purchase's JSON is sent to the server; a parse error
                            // is printed and the token is still saved.
                            Entities.ProSubscription proSubscription = new Gson().fromJson(((Purchase) purchases.get(0)).getOriginalJson(), Entities.ProSubscription.class);
                            new ServerApi().setProSubscription(activity, proSubscription);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        editor.putString("proversiontoken", ((Purchase) purchases.get(0)).getPurchaseToken());
                    } else
                        editor.putString("proversiontoken", "token1");
                    editor.apply();


                    // Acknowledging and the intro event need code 0 and a list, so an
                    // already-owned result skips both.
                    if (billingResult.getResponseCode() == 0 && purchases != null) {
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            acknowledgePurchase(purchase);
                        }
                        logCompleteIntroEvent(activity);


                    }

                    // Reads the static field once so the null check and the call use the same
                    // listener.
                    ProListener listener2 = listener;
                    if (listener2 != null)
                        listener2.onResult(billingResult, purchases);
                    // The purchase screen is replaced by CompleteProActivity. startedHeadset
                    // becomes true here and false on any other code.
                    Intent i = new Intent(activity, CompleteProActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                    ProActivity.startedHeadset = true;
                    // The trial conversion is logged only for a new purchase (not code 7) that
                    // came from the trial.
                    if (responseCode != 7) {
                        if (isFromTrial)
                            Analytics.logEvent("Subscribe","Subscribe From Trial");
                    }


                } else if (responseCode == 8) {
                    alreadyOwnedCount++;
                    ProActivity.startedHeadset = false;
                } else {
                    ProActivity.startedHeadset = false;
                }
            }
        };

        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        BillingClientStateListener subscribeListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == 0) {
                    querySkuDetails(activity, plan);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with the same listener, so a later successful setup runs
                // querySkuDetails again.
                billingClient.startConnection(this);
            }
        };
        billingClient.startConnection(subscribeListener);


    }


    /**
     * Stores proListener in the static field even when it is null, which clears a listener set
     * earlier.
     */
    public void initBilling(Context context, ProListener proListener) {
        try {
            listener = proListener;

            // This local variable shadows the static listener field within the method.
            PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                    if (proListener != null)
                        proListener.onResult(billingResult, purchases);
                }
            };


            billingClient = BillingClient.newBuilder(context)
                    .setListener(listener).enablePendingPurchases().build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {


                        // With a listener the caller is only told the client is ready; the
                        // purchase sync below runs only when proListener is null.
                        if (proListener != null) {
                            proListener.onReady();
                            return;
                        }
                        PurchasesResponseListener purchaseHistoryResponseListener = new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                                // Both the subs and inapp queries report here. An empty list turns
                                // pro off on the server and removes both stored tokens. Otherwise
                                // the first token is saved, the first purchase is sent to the
                                // server, and the tokens of matching purchases are saved.
                                if (billingResult.getResponseCode() == 0 || billingResult.getResponseCode() == 7) {

                                    if (purchases.size() == 0) {
                                        try {
                                            new ServerApi().setPro(context, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppUtils.removeKey(context, "proversiontoken");
                                        AppUtils.removeKey(context, "proversiontoken_aa_google_play");
                                    } else
                                        try {
                                            AppUtils.saveString(context, "proversiontoken", ((Purchase) purchases.get(0)).getPurchaseToken());
                                            Entities.ProSubscription proSubscription = new Gson().fromJson(((Purchase) purchases.get(0)).getOriginalJson(), Entities.ProSubscription.class);
                                            new ServerApi().setProSubscription(context, proSubscription);
                                            for (Purchase purchase : (List<Purchase>) purchases) {
                                                // Only the first SKU of each purchase is compared,
                                                // and a later match overwrites the token saved by an
                                                // earlier one.
                                                if (purchase.getSkus().get(0).equals("miri_annual_subscription_aa")
                                                        || purchase.getSkus().get(0).equals("aa_pro_annual_1")) {
                                                    AppUtils.saveString(context, "proversiontoken_aa_google_play", purchase.getPurchaseToken());
                                                }
                                            }

                                        } catch (Exception e) {
                                            // Any failure in saving, parsing or the server call is
                                            // printed, and the rest of the loop is skipped.
                                            e.printStackTrace();
                                        }

                                }

                            }
                        };
                        billingClient.queryPurchasesAsync("subs", purchaseHistoryResponseListener);
                        billingClient.queryPurchasesAsync("inapp", purchaseHistoryResponseListener);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback used by initBilling and startSubscription. onResult receives purchase updates from
     * either client, and onReady fires when initBilling's client connects successfully.
     */
    public interface ProListener {

        void onResult(BillingResult billingResult, List purchases);

        void onReady();
    }


}
