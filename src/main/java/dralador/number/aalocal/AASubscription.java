/*
 * Subscription upsell screen. onCreate plays a looping video, sets the button label from trial
 * eligibility, asks SubscriptionManager for the "annualAA" link data, and queries existing
 * purchases through BillingManager. The link data is parsed on the UI thread and fills the {days}
 * and {price} placeholders of priceText, and Subscribe then opens the payment URL from that data.
 * If purchases come back, PurchaseListener sets hasPurchases and replaces the view with an annual
 * offer whose button starts a billing purchase instead. Closing the screen or pressing back
 * returns to AASetupCompleteActivity when the screen was opened from the intro.
 */
package dralador.number.aalocal;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.google.gson.Gson;

import java.util.List;

import app.billing.BillingListener;
import app.ui2.SubscriptionManager;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.activity.CompleteProActivity;
import dralador.number.activity.ProActivity;

import billing.BillingManager;
import billing.ProPurchaseListener;

public class AASubscription extends androidx.appcompat.app.AppCompatActivity
{
    TextView priceText;
    Button subscribeButton;
    ImageView closeButton;
    boolean hasTrialEligibility;

    boolean isFromIntro;
    String productId;
    /**
     * Stays null until link data is parsed successfully; onSubscribeClick does nothing while it is
     * null.
     */
    Entities.SubscriptionLinkResultPayme linkResult;
    SubscriptionManager linkFetcher;
    /**
     * Set from the billing callback; it affects only link results handled after it is set, and
     * then stops the free-trial text from appearing.
     */
    boolean hasPurchases;
    boolean startBilling;

    /**
     * Returns true when either of the two stored token preferences holds any non-null value, and
     * false when neither is stored; the values themselves are not checked.
     */
    public static boolean hasProAccess(Context context)
    {
        String pur = AppUtils.getString2(context, "proversiontoken_aa_google_play", null);
        if (pur != null)
        {
            return true;
        }

        pur = AppUtils.getString2(context, "proversiontoken_aa", null);
        if (pur != null)
        {
            return true;
        }

        return false;
    }

    private void openProPage(View view)
    {
        startActivity(new Intent(AASubscription.this, ProActivity.class));
    }

    private void onLinkResult(Exception e, String data)
    {
        if(e != null)
        {
            // A fetch error only shows a toast, so priceText keeps its layout text and Subscribe
            // stays inactive.
            new AppUtils().showToast(getApplicationContext(), getResources().getString(R.string.error_occurred_toast), "#f00000", 0);
            return;
        }

        // Gson returns null for null or empty input, and the check below then leaves the screen
        // unchanged.
        linkResult = new Gson().fromJson(data, Entities.SubscriptionLinkResultPayme.class);
        if(linkResult != null)
        {
            String text;

            // The trial text is used only when the offer has a nonzero trial_days and no existing
            // purchase was reported; {days} is filled into whatever text priceText holds at this
            // point.
            if(linkResult.trial_days != 0 && !hasPurchases)
            {
                subscribeButton.setText(getResources().getString(R.string.start_free_trial));
                text = priceText.getText().toString().replace("{days}", "" + linkResult.trial_days);
            }
            else
            {
                // Without a trial, the text is first replaced by the plain subscription string, so
                // any {price} placeholder comes from that resource.
                priceText.setText(getResources().getString(R.string.aa_app_pro_subscription_next));
                text = priceText.getText().toString();
            }

            // sub_price is divided by 100 before it goes into the text; the result's string form
            // replaces {price}.
            text = text.replace("{price}", "" + linkResult.sub_price/100);
            priceText.setText(text);
        }
    }

    private void onLinkFetched(String data, Exception e)
    {
        // The fetch callback may arrive off the main thread, and onLinkResult changes views, so it
        // is posted to the UI thread.
        runOnUiThread(()->onLinkResult(e, data));
    }

    private void onSubscribeClick(View view)
    {
        if(linkResult == null)
            return;

        linkFetcher.openPaymentUrl(AASubscription.this, linkResult.sub_url);
    }

    private void onCloseClick(View view)
    {
        // The intro flow goes on to the setup-complete screen whether or not the user subscribed.
        AASubscription.this.finish();
        if(isFromIntro)
            startActivity(new Intent(AASubscription.this, AASetupCompleteActivity.class));
    }

    private void setupVideo()
    {
        VideoView videoView = findViewById(R.id.videoView);
        // An android.resource URI lets VideoView play the bundled raw video by resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.aa_sub_video));
        videoView.requestFocus();
        videoView.start();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Looping can only be set on the MediaPlayer once it is prepared, so it is enabled
                // in this callback.
                mp.setLooping(true);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        AASubscription.this.finish();

        if(isFromIntro)
            startActivity(new Intent(AASubscription.this, AASetupCompleteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(LocaleHelper.getLanguage(AASubscription.this), AASubscription.this);

        setContentView(R.layout.activity_aa_subscription);
        // startBilling and isFromIntro come from the launching intent and default to false.
        startBilling = getIntent().getBooleanExtra("startBilling", false);

        isFromIntro = getIntent().getBooleanExtra("isFromIntro", false);
        subscribeButton = findViewById(R.id.subscribeButton);
        closeButton = findViewById(R.id.closeButton);
        priceText = findViewById(R.id.priceText);

        setupVideo();

        findViewById(R.id.introTextView).setOnClickListener(view -> openProPage(view));
        linkFetcher = new SubscriptionManager();
        linkFetcher.fetchSubscriptionByToken(AASubscription.this, "annualAA", (data, e)-> onLinkFetched(data, e));
        subscribeButton.setOnClickListener(view -> onSubscribeClick(view));

        // This label is only the starting value; onLinkResult and showAnnualOffer may replace it
        // later.
        hasTrialEligibility = AppUtils.isAaTrialActive(AASubscription.this);
        if(!hasTrialEligibility)
        {
            productId = "aa_pro_year_no_trial";
            subscribeButton.setText(getResources().getString(R.string.subscribe_now));
        }
        else
        {
            productId = "aa_pro_year";
            subscribeButton.setText(getResources().getString(R.string.start_free_trial));
        }

        closeButton.setOnClickListener(view -> onCloseClick(view));
        // The listener holds this activity, so the billing result can update its views and fields.
        BillingManager.getInstance().queryPurchases(AASubscription.this, new PurchaseListener(AASubscription.this));
    }

    /**
     * Receives the existing purchases and, when there are any, turns the screen into an
     * annual-offer view whose purchase is handled by the inner callback.
     */
    class PurchaseListener implements BillingListener
    {
        final AASubscription subscription;
        PurchaseListener(AASubscription subscription)
        {
            this.subscription = subscription;;
        }

        // Upgrades the existing purchase to the annual subscription
        private void startPurchase(List<Purchase> purchases, View view)
        {
            // Only the first purchase's token is used, even if several purchases were returned.
            BillingManager.getInstance().purchaseSubscription(subscription, "aa_pro_annual_1", purchases.get(0).getPurchaseToken(), new PurchaseFlowCallback(PurchaseListener.this));
        }

        /**
         * Only a completed purchase does anything here; pending, dismissed, error and cancelled
         * results leave the screen as it is.
         */
        class PurchaseFlowCallback implements ProPurchaseListener
        {
            final PurchaseListener listener;
            PurchaseFlowCallback(PurchaseListener listener)
            {
                this.listener = listener;
            }

            @Override
            public void onPurchased()
            {
                Intent intent = new Intent(listener.subscription.getApplicationContext(), CompleteProActivity.class);
                // CLEAR_TASK with NEW_TASK makes the completion screen the only activity in its
                // task, so back cannot return to this offer.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                listener.subscription.startActivity(intent);
                listener.subscription.finish();
            }

            @Override
            public void onPending() {}

            @Override
            public void onDismissed() {}

            @Override
            public void onError(int code) {}

            @Override
            public void onCancelled() {}
        }

        /**
         * Replaces the subscribe listener, so after this the button starts a billing purchase
         * instead of opening the payment URL.
         */
        private void showAnnualOffer(List<Purchase> purchases)
        {
            subscription.findViewById(R.id.monthlySubscribeContainer).setVisibility(View.GONE);
            subscription.findViewById(R.id.annualSubscribeContainer).setVisibility(View.VISIBLE);

            subscription.priceText.setText(subscription.getResources().getString(R.string.aa_app_pro_subscription_next));
            subscription.subscribeButton.setText(subscription.getResources().getString(R.string.subscribe_now));

            subscription.subscribeButton.setOnClickListener(view -> startPurchase(purchases, view));
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
        {
            // Response code 0 is the billing library's OK code; a successful query with an empty
            // list changes nothing.
            if(billingResult.getResponseCode() == 0 && purchases.size() > 0)
            {
                subscription.hasPurchases = true;
                // The billing callback may arrive off the main thread, so view changes are posted
                // to the UI thread.
                subscription.runOnUiThread(()-> showAnnualOffer(purchases));
            }
        }
    }
}
