package dralador.number;

import C0.a_2;
import C0.b_2;
import C0.d_2;
import C0.g_2;
import C0.h_2;
import C0.j_2;

import analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import dralador.number.activity.CompleteProActivity;
import dralador.number.activity.ProActivity;

import java.util.ArrayList;
import java.util.List;

public class ProManager {

    static ProListener listener;
    private static ProManager instance;
    public static String lastPlan;

    String price;

    public static ProManager getInstance() {

        if (instance == null)
            instance = new ProManager();
        return instance;
    }

    int alreadyOwnedCount = 0;
    private BillingClient billingClient;

    private void acknowledgePurchase(Purchase purchase) {
        b_2 acknowledgePurchaseResponseListener = new b_2() {
            @Override
            public void a(BillingResult billingResult) {
            }
        };
        // purchase state 1: purchased
        if (purchase.d() == 1) {
            if (!purchase.j()) {
                a_2 acknowledgePurchaseParams =
                        a_2.b()
                                .b(purchase.f())
                                .a();
                this.billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }


    private void launchPurchaseFlow(Activity activity, BillingResult billingResult, List skuDetailsList) {
        if (billingResult.b() == 0) {
            if (skuDetailsList == null)
                return;
            if (skuDetailsList.size() == 0)
                return;

            price = ((SkuDetails) skuDetailsList.get(0)).b();


            String token = AppUtils.getString(activity, "proversiontoken", null);
            BillingFlowParams billingFlowParams = null;
            if (token != null) {


                billingFlowParams = BillingFlowParams
                        .a()
                        .d(BillingFlowParams.SubscriptionUpdateParams
                                        .a().c(token)
                                        .f(1)
                                        .a())

                        .c((SkuDetails) skuDetailsList.get(0))
                        .a();
            } else {


                billingFlowParams = BillingFlowParams
                        .a().c((SkuDetails) skuDetailsList.get(0))
                        .a();
            }
            if (billingFlowParams != null) {
                BillingResult responseCode = billingClient.c(activity, billingFlowParams);
                Log.e("BillingResult", responseCode.a() + " > " + responseCode.b());
            }
        }
    }

    private void logCompleteIntroEvent(Context context) {
        try {
            boolean completedIntro = AppUtils.getBoolean2(context, "isCompleteIntro", false);
            if (completedIntro)
                Analytics.logEvent("PRO Intro", "ProCompleteIntro");
            else
                Analytics.logEvent("PRO Intro","ProNotCompleteIntro");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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






        j_2 listener = (billingResult, skuDetailsList) -> {
            launchPurchaseFlow(activity, billingResult, skuDetailsList);

        };


        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.b(skuListSubs).c("subs");

        billingClient.h(params.a(), listener);


        SkuDetailsParams.Builder params2 = SkuDetailsParams.c();
        params2.b(skuList).c("inapp");
        billingClient.h(params2.a(), listener);


    }


    public BillingClient getBillingClient() {

        return billingClient;
    }


    public SkuDetails findSkuDetails(String plan, List skus) {
        for (Object item : skus) {
            SkuDetails sku = ((SkuDetails) item);
            if (plan.equals("year") && sku.c().equals("pro_annual_subscription_new")) {
                return sku;
            }

            if (plan.equals("month") && sku.c().equals("miri_monthly_subscription")) {
                return sku;
            }

            if (plan.equals("lifetime") && sku.c().equals("lifetime_subscription")) {
                return sku;

            }
            if (plan.equals("aa_pro_year") && sku.c().equals("aa_pro_annual_1")) {
                return sku;

            }

        }

        return null;
    }

    public void startSubscription(final Activity activity, final String plan, boolean isFromTrial) {


        h_2 purchasesUpdatedListener = new h_2() {
            @Override
            public void a(BillingResult billingResult, List purchases) {
                int responseCode = billingResult.b();
                // 7: item already owned
                if (responseCode == 0 || responseCode == 7) {

                    try {
                        new ServerApi().setPro(activity, true);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SharedPreferences spf = activity.getSharedPreferences("proversiontoken", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    if (purchases != null) {
                        try {
                            Entities.ProSubscription proSubscription = new Gson().fromJson(((Purchase) purchases.get(0)).b(), Entities.ProSubscription.class);
                            new ServerApi().setProSubscription(activity, proSubscription);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        editor.putString("proversiontoken", ((Purchase) purchases.get(0)).f());
                    } else
                        editor.putString("proversiontoken", "token1");
                    editor.apply();


                    if (billingResult.b() == 0 && purchases != null) {
                        for (Purchase purchase : (List<Purchase>) purchases) {
                            acknowledgePurchase(purchase);
                        }
                        logCompleteIntroEvent(activity);


                    }

                    ProListener listener2 = listener;
                    if (listener2 != null)
                        listener2.onResult(billingResult, purchases);
                    Intent i = new Intent(activity, CompleteProActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                    ProActivity.purchaseCompleted = true;
                    if (responseCode != 7) {
                        if (isFromTrial)
                            Analytics.logEvent("Subscribe","Subscribe From Trial");
                    }


                } else if (responseCode == 8) {
                    alreadyOwnedCount++;
                    ProActivity.purchaseCompleted = false;
                } else {
                    ProActivity.purchaseCompleted = false;
                }
            }
        };

        billingClient = BillingClient.d(activity).c(purchasesUpdatedListener).b().a();

        d_2 subscribeListener = new d_2() {
            @Override
            public void a(BillingResult billingResult) {

                if (billingResult.b() == 0) {
                    querySkuDetails(activity, plan);
                }
            }

            @Override
            public void b() {
                billingClient.i(this);
            }
        };
        billingClient.i(subscribeListener);


    }


    public void initBilling(Context context, ProListener proListener) {
        try {
            listener = proListener;

            h_2 listener = new h_2() {
                @Override
                public void a(BillingResult billingResult, List purchases) {
                    if (proListener != null)
                        proListener.onResult(billingResult, purchases);
                }
            };


            billingClient = BillingClient.d(context)
                    .c(listener).b().a();
            billingClient.i(new d_2() {
                @Override
                public void a(BillingResult billingResult) {
                    if (billingResult.b() == 0) {


                        if (proListener != null) {
                            proListener.onReady();
                            return;
                        }
                        g_2 purchaseHistoryResponseListener = new g_2() {
                            @Override
                            public void a(BillingResult billingResult, List purchases) {
                                if (billingResult.b() == 0 || billingResult.b() == 7) {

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
                                            AppUtils.saveString(context, "proversiontoken", ((Purchase) purchases.get(0)).f());
                                            Entities.ProSubscription proSubscription = new Gson().fromJson(((Purchase) purchases.get(0)).b(), Entities.ProSubscription.class);
                                            new ServerApi().setProSubscription(context, proSubscription);
                                            for (Purchase purchase : (List<Purchase>) purchases) {
                                                if (purchase.i().get(0).equals("miri_annual_subscription_aa")
                                                        || purchase.i().get(0).equals("aa_pro_annual_1")) {
                                                    AppUtils.saveString(context, "proversiontoken_aa_google_play", purchase.f());
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                }

                            }
                        };
                        billingClient.g("subs", purchaseHistoryResponseListener);
                        billingClient.g("inapp", purchaseHistoryResponseListener);
                    }
                }

                @Override
                public void b() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface ProListener {

        void onResult(BillingResult billingResult, List purchases);

        void onReady();
    }


}
