/*
 * Screen that shows a user's subscription and lets them cancel it. On create it draws edge to edge
 * behind transparent bars and pads the root view by the system-bar insets. It then starts two
 * lookups: SubscriptionManager returns a JSON string that showSubscriptionInfo maps onto the text
 * views through Gson, and BillingManager's purchase query fills the created and price views. The
 * cancel button leads to manageSubscription, which either sends the email and code to
 * cancelSubscription or opens the Play subscriptions page. Callback results are moved onto the UI
 * thread with runOnUiThread before any view is touched.
 */
package dralador.number.billing;

import billing.BillingManager;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import listeners.PurchasesCallback;
import app.ui2.SubscriptionManager;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ManageSubscriptionActivity extends AppCompatActivity {

    /**
     * Instance used for fetching and cancelling; the isSubscribed flag is read statically from the
     * class instead.
     */
    private SubscriptionManager subscriptionManager;
    /**
     * Two sources write these views, the fetched JSON and the purchase query, so for createdView
     * and priceView whichever answers last is what stays shown.
     */
    TextView typeView;
    TextView priceView;
    TextView createdView;
    TextView nextDateView;
    TextView currencyView;
    /**
     * Inputs checked in manageSubscription before a cancellation request is sent.
     */
    AppCompatEditText emailInput;
    AppCompatEditText codeInput;
    RoundedImageView avatarImage;

    /**
     * Captures the root's layout padding once, so each insets pass adds the bar sizes to that base
     * rather than to padding already enlarged by an earlier pass.
     */
    private void applyInsets() {
        final View container = findViewById(R.id.root);
        // A layout without an R.id.root view gets no inset handling.
        if (container == null) {
            return;
        }
        final int leftPadding = container.getPaddingLeft();
        final int topPadding = container.getPaddingTop();
        final int rightPadding = container.getPaddingRight();
        final int bottomPadding = container.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(container, (view, windowInsets) ->
                applyInsetPadding(leftPadding, topPadding, rightPadding, bottomPadding, view, windowInsets)
        );

        // Forces a first dispatch, so padding is applied even if insets were dispatched before the
        // listener was set.
        ViewCompat.requestApplyInsets(container);
    }

    /**
     * Example: a base top padding of 16 px plus a 63 px status bar gives a top padding of 79 px.
     * The insets are returned unconsumed, so child views still receive them.
     */
    private static WindowInsetsCompat applyInsetPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding, View view, WindowInsetsCompat windowInsetsCompat) {
        final Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(leftPadding + insets.left,
                topPadding + insets.top,
                rightPadding + insets.right,
                bottomPadding + insets.bottom);

        return windowInsetsCompat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the status and navigation bars; applyInsets then pads the root
        // so its contents stay clear of them.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);

        this.getWindow().setNavigationBarColor(Color.TRANSPARENT);

        final WindowInsetsControllerCompat windowInsetsController =
                ViewCompat.getWindowInsetsController(this.getWindow().getDecorView());
        // Passing false asks for light bar icons instead of dark ones.
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightStatusBars(false);

            windowInsetsController.setAppearanceLightNavigationBars(false);
        }

        // The content view must be set before applyInsets and the findViewById calls, which would
        // otherwise find nothing.
        setContentView(R.layout.activity_manage_subscription);

        applyInsets();
        subscriptionManager = new SubscriptionManager();

        // The callback goes to postSubscriptionInfo, which moves to the UI thread;
        // showSubscriptionInfo then writes to the view fields assigned below.
        subscriptionManager.fetchSubscriptionData(this, this::postSubscriptionInfo);

        this.nextDateView = findViewById(R.id.payme_next_date);
        this.priceView = findViewById(R.id.payme_price);
        this.currencyView = findViewById(R.id.payme_currency);
        this.typeView = findViewById(R.id.payme_type);
        this.createdView = findViewById(R.id.payme_created);
        this.avatarImage = findViewById(R.id.avatar_image);
        this.emailInput = findViewById(R.id.subscription_email_input_edit_text);
        this.codeInput = findViewById(R.id.subscription_code_input_edit_text);

        this.nextDateView = findViewById(R.id.payme_next_date);
        this.priceView = findViewById(R.id.payme_price);
        this.typeView = findViewById(R.id.payme_type);

        // The back button only reveals the progress view; it does not close the screen.
        findViewById(R.id.back_button).setOnClickListener(this::showProgress);
        // The cancel button starts manageSubscription.
        findViewById(R.id.cancel_button).setOnClickListener(this::onSubmitClick);

        // Response code 0 is the billing library's OK code; for any other code the views keep
        // their current text.
        BillingManager.getInstance().queryPurchases(this, new PurchasesCallback() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                if (billingResult.getResponseCode() == 0) {
                    // Each purchase overwrites the same two views, so when there are several
                    // purchases the last one in the list is shown; priceView receives the purchase
                    // quantity as text.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        createdView.setText(AppUtils.formatDateTimeMillis(purchase.getPurchaseTime()));
                        priceView.setText("" + purchase.getQuantity());
                    }
                }
            }
        });

    }

    private void showProgress(View view) {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    private void onSubmitClick(View view) {
        manageSubscription();
    }

    private void manageSubscription() {
        // Three outcomes: a subscribed user must enter an email containing '@' and a code of at
        // least four characters before a cancel request is sent; otherwise a stored pro token from
        // either of two sources opens the Play page; with neither, nothing happens.
        if (SubscriptionManager.isSubscribed) {
            // Example: email 'a@b' with code '123' fails the length check, so the toast shows and
            // cancelSubscription is not called.
            if (!this.emailInput.getText().toString().contains("@") || this.codeInput.getText().toString().length() < 4) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_details), Toast.LENGTH_LONG).show();
            } else {
                // postResult is the completion callback; it moves the outcome onto the UI thread.
                subscriptionManager.cancelSubscription(getApplicationContext(), this.emailInput.getText().toString(), this.codeInput.getText().toString(), this::postResult);
            }
        } else if(AppUtils.hasProVersionToken(this)
                || AppUtils.getString2(this, "proversiontoken_aa_google_play", null) != null) {
            // Google Play subscription: open the store's subscriptions page
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
            startActivity(intent);
        }
    }

    /**
     * A null exception means the cancellation succeeded, so the success toast shows and the screen
     * closes; any exception shows the failure toast and keeps the screen open.
     */
    private void showErrorResult(Exception e) {
        if (e != null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_cancel_subscription), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.subscription_canceled), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The result string is ignored, and only the exception decides the outcome; runOnUiThread lets
     * the toast and finish run on the main thread whatever thread the callback arrives on.
     */
    private void postResult(String result, Exception e) {
        runOnUiThread(() -> {
            showErrorResult(e);
        });
    }

    /**
     * On error nothing is shown and the views keep their previous text; otherwise the JSON is
     * mapped onto Entities.SubscriptionResponsePayme and its five sub_ fields are copied into the
     * views.
     */
    private void showSubscriptionInfo(Exception e, String json) {
        if (e == null) {
            Gson gson = new Gson();
            Entities.SubscriptionResponsePayme resp = gson.fromJson(json, Entities.SubscriptionResponsePayme.class);
            this.nextDateView.setText(resp.sub_next_date);
            this.typeView.setText(resp.sub_type);
            this.createdView.setText(resp.sub_created);
            this.priceView.setText(resp.sub_price);
            this.currencyView.setText(resp.sub_currency);
        }
    }

    /**
     * Swaps the manager's (json, exception) callback order into showSubscriptionInfo's (exception,
     * json) order and runs it on the UI thread.
     */
    private void postSubscriptionInfo(String jsonResult, Exception e) {
        runOnUiThread(() -> showSubscriptionInfo(e, jsonResult));
    }

}
