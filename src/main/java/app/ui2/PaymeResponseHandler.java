/*
 * Callback for the server subscription fetch. A response with data and no error is parsed with
 * Gson, stored in the static SubscriptionManager.isSubscribed flag and in preferences, and passed
 * on; a host-resolution or timeout error instead registers an InternetConnectionReceiver whose
 * ConnectivityListener later reruns the check using this handler's fields.
 */
package app.ui2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.service.InternetConnectionReceiver;

/**
 * Handles the server's subscription response; on a network failure it waits for
 * connectivity and checks the subscription again.
 */
class PaymeResponseHandler implements AppUtils.ErrorResultCallback {
    final SubscriptionManager subscriptionManager;final Context context;
    final SubscriptionManager.SubscriptionCallback callback ;
    PaymeResponseHandler(SubscriptionManager subscriptionManager, Context context, SubscriptionManager.SubscriptionCallback callback){
        this.subscriptionManager =subscriptionManager;this.context=context;this.callback =callback;
    }

    public void onResultWithError(String data, Exception error) {
        try {
            if (data != null && error == null) {
                Gson gson = new Gson();
                Entities.SubscriptionResponsePayme response = gson.fromJson(data, Entities.SubscriptionResponsePayme.class);
                // Subscribed only when the JSON parses to a non-null object with a non-null
                // buyer_name: "{}" gives false, while {"buyer_name":"a"} gives true.
                SubscriptionManager.isSubscribed = response != null && response.buyer_name != null;
                AppUtils.saveBoolean( context, "isSubscribed", SubscriptionManager.isSubscribed);
                if (SubscriptionManager.isSubscribed == true) {
                    // The proversiontoken_aa preference is written as "true" when subscribed and
                    // removed otherwise, keeping it in step with the flag.
                    AppUtils.saveString(context, "proversiontoken_aa", "true");
                    Log.e( "checkProSubscription", "Server: " + SubscriptionManager.isSubscribed );
                } else {
                    AppUtils.removePreference(context, "proversiontoken_aa");
                }
                if(callback!=null)
                    callback.onResult( SubscriptionManager.isSubscribed);
            } else {
                String lowerCase = error.getMessage().toLowerCase();
                // Matching is on the lower-cased message; any other error is dropped without
                // calling the callback.
                if (lowerCase.contains("unable to resolve host") || lowerCase.contains("timeout")) {
                    InternetConnectionReceiver internetConnectionReceiver = new InternetConnectionReceiver();
                    internetConnectionReceiver.addListener(new ConnectivityListener(this, internetConnectionReceiver));
                    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    // API 33 and later use the registerReceiver overload that takes a flags
                    // argument, passed here as 2.
                    if (Build.VERSION.SDK_INT >= 33) {
                        context.registerReceiver(internetConnectionReceiver, intentFilter, 2);
                    } else {
                        context.registerReceiver(internetConnectionReceiver, intentFilter);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON, is only printed, so the callback is then
            // never called.
            e.printStackTrace();
        }
    }

}
