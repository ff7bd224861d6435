/*
 * Decides subscription status in two stages: the BillingManager purchase check first, then, only
 * when it reports no purchase, the server fetch handled by PaymeResponseHandler. The answer goes
 * to the static isSubscribed flag and, through onSubscriptionChecked, to the caller's callback
 * after a one-time toast. fetchSubscriptionData, cancelSubscription and fetchSubscriptionByToken
 * forward server calls and wrap their callbacks so exceptions thrown in them are logged through
 * ServerApi, while openPaymentUrl opens WebViewPaymentActivity.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import billing.BillingManager;

import dralador.number.AppUtils;
import dralador.number.ServerApi;
import dralador.number.aa.WebViewPaymentActivity;

/**
 * Checks and manages the paid subscription.
 */
public class SubscriptionManager {
    /**
     * Static, so the toast appears at most once per process across all SubscriptionManager
     * instances.
     */
    private static boolean toastShown;
    public static boolean isSubscribed;

    public interface SubscriptionCallback {
        void onResult(boolean subscribed);
    }

    private void checkGooglePlay(Context context, SubscriptionCallback callback) {
        BillingManager.getInstance().checkPurchase(context, success -> handleGooglePlayResult(
                context,
                callback,
                success
        ) );
    }

    private void handleGooglePlayResult(Context context, SubscriptionCallback callback, boolean success) {
        if (success) {
            // A store purchase sets the flag and the isSubscribed preference but, unlike the
            // server path, leaves proversiontoken_aa untouched.
            isSubscribed = true;
            AppUtils.saveBoolean( context, "isSubscribed", true );
            if(callback!=null)
                callback.onResult(true);
            Log.e( "checkProSubscription", "GooglePlay: " + success );
        } else {
            /* If not found on Google Play, check the server */
            ServerApi api = new ServerApi();
            // The server fallback receives the same callback, so a server answer reaches the
            // caller through the same wrapper.
            api.fetchSubscriptionData(context, new PaymeResponseHandler(this, context, callback));
        }
    }

    private void onSubscriptionChecked(Context context, SubscriptionCallback callback, boolean success) {
        notifyNewSubscription( context, success );
        if(callback!=null)
            callback.onResult(success);
    }

    public void fetchSubscriptionData(Context context, AppUtils.ErrorResultCallback callback) {
        ServerApi api = new ServerApi();
        // Exceptions from the caller's callback are caught and logged under "GetSubscriptionData"
        // rather than propagated.
        api.fetchSubscriptionData(context, (data, error) -> {
            try {
                callback.onResultWithError( data, error );
            }catch (Exception e){
                ServerApi.logException(e,"GetSubscriptionData",context);
            }
        });
    }

    public void cancelSubscription(Context context, String idReference, String phone, AppUtils.ErrorResultCallback callback) {
        ServerApi api = new ServerApi();
        api.cancelSubscription(context,  idReference, phone, (data, error) -> {
            try {
                callback.onResultWithError(data, error);
            }catch (Exception e){
                ServerApi.logException(e,"cancelSubscription",context);
            }
        });
    }

    public void checkSubscription(Context context, SubscriptionCallback callback) {
        // The lambda wraps the caller's callback, which may be null, so a result from either stage
        // passes through onSubscriptionChecked.
        checkGooglePlay(context, success -> onSubscriptionChecked(
                context,
                callback,
                success
        ));
    }

    private static void reportError(AppUtils.ErrorResultCallback backgroundCallback, Context context, String data, Exception error) {
        try {
            backgroundCallback.onResultWithError( data, error );
        }catch (Exception e){
            ServerApi.logException(e,"",context);
        }
    }

    private void notifyNewSubscription(Context context, boolean subscriptionDetected) {
        // Nothing is shown for a false result, a null context, or once the toast has been shown;
        // the flag is set before posting.
        if(subscriptionDetected && !toastShown && context != null) {
            toastShown = true;
            Context appContext = context.getApplicationContext();
            // Toast needs a Looper thread, so it is posted to the main Looper using the
            // application context instead of the given one.
            new Handler(Looper.getMainLooper())
                    .post(() -> showSubscribedToast(appContext));
        }
    }

    private static void showSubscribedToast(Context context) {
        Toast.makeText(
                context,
                "Subscription active",
                Toast.LENGTH_SHORT
        ).show();
    }

    public void fetchSubscriptionByToken(Context context, String tokenOrReference, AppUtils.ErrorResultCallback callback) {
        ServerApi serverApi = new ServerApi();
        serverApi.fetchMiriSubscriptionLink(context, tokenOrReference, (data,error) -> {
            reportError( callback, context, data, error );
        });
    }

    public void openPaymentUrl(Context context, String paymentUrl) {
        try {
            Bundle args = new Bundle();
            // String.valueOf turns a null URL into the text "null" rather than failing.
            args.putString( "site", String.valueOf( paymentUrl ));

            Intent intent = new Intent( context, WebViewPaymentActivity.class );
            // NEW_TASK lets a non-activity context start it; with CLEAR_TASK the payment screen
            // replaces any existing task stack.
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            intent.putExtras( args );

            context.startActivity( intent );
        }catch (Exception e){
            try{
                ServerApi.logException(e,"openPaymeUrlWebView",context);
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }
}
