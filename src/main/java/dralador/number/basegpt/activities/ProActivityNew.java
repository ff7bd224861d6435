/*
 * Shows a subscription paywall with monthly, three-month and yearly plan cards, fills their prices
 * from billing callbacks and starts a purchase for the chosen plan. onCreate inflates the layout
 * and must run before the other setup steps, because binding views, wiring clicks and registering
 * billing callbacks all need the inflated views. Price callbacks fill the labels and then select
 * the yearly card by simulating a click. The intro flag, resolved once at startup, decides whether
 * closing, going back or a successful purchase leads to ChatActivity or simply finishes the
 * screen.
 */
package dralador.number.basegpt.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import billing.BillingCallback;
import billing.BillingManager;
import billing.PurchaseListener;

import com.android.billingclient.api.Purchase;

import app.assistant.BaseActivity;
import app.assistant.CloseListener;
import app.assistant.DialogHelper;

import dralador.number.basegpt.R;

import java.util.List;

import products.BillingProducts;

public class ProActivityNew extends AppCompatActivity {

    RadioButton monthlyRadio, threeMonthRadio, annualRadio;
    RelativeLayout monthlyLayout, threeMonthLayout, annualLayout;

    /**
     * Written nowhere in this class; which plan is selected is read from the radio buttons
     * instead.
     */
    int selectedIndex = 0;

    TextView monthlyPrice, threeMonthPrice, annualPrice;
    private TextView trialNoteText;
    private ImageView closeButton;
    TextView threeMonthMonthly, annualMonthly;
    TextView footerText;


    LinearLayout purchaseButton;
    /**
     * Holds the token of the first purchase reported by onPurchasesUpdated, and is passed to every
     * launchPurchase call from this screen.
     */
    String purchaseToken;

    PurchaseListener purchaseListener;

    private String selectedPriceText;

    /**
     * Filled by onRawPrices from the billing callback; trialDays is the only one of these read
     * here, by updateTrialNote.
     */
    private int rawMonthly;
    private int rawThreeMonth;
    private int trialDays;
    private OnBackPressedCallback backCallback;
    boolean isPromoShown = false;
    boolean promoActive = false;
    String promoMessage;
    boolean introPending = false;


    boolean isFromIntro = false;


    /**
     * Set when the user accepts the promo dialog, just before the monthly purchase starts.
     */
    boolean promoPurchased = false;

    /**
     * Forwards the product-loading result to onPurchasesUpdated, so an owned purchase shows the
     * success layout.
     */
    private void observeProducts() {

        BillingProducts.getInstance().loadProducts(this, (billingResult, billingProducts) -> {
            onPurchasesUpdated(billingResult, billingProducts);
        });

    }

    private void applyWindowInsets() {

        View root = findViewById(R.id.mainContainer);
        if (root == null) return;

        // The layout's own padding is captured once, so each inset pass adds the bars to the
        // original values; with a top padding of 16 and a 24 px status bar, the top stays 40 on
        // every pass and does not keep growing.
        final int initialLeft = root.getPaddingLeft();
        final int initialTop = root.getPaddingTop();
        final int initialRight = root.getPaddingRight();
        final int initialBottom = root.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) ->
                applyInsets(initialLeft, initialTop, initialRight, initialBottom, v, insets));

        // Asks for an inset pass right away, so the padding is set without waiting for the next
        // system-driven dispatch.
        ViewCompat.requestApplyInsets(root);
    }

    private static WindowInsetsCompat applyInsets(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        v.setPadding(
                paddingLeft + bars.left,
                paddingTop + bars.top,
                paddingRight + bars.right,
                paddingBottom + bars.bottom
        );

        // Returning the insets unconsumed leaves them available to child views.
        return insets;
    }


    private void setupPurchaseClick() {
        purchaseButton.setOnClickListener(this::onPurchaseClicked);

    }

    /**
     * Reads the radio state rather than a stored index; only the monthly and yearly radios are
     * tested here, and any other state launches nothing.
     */
    private void onPurchaseClicked(View v) {

        if (monthlyRadio.isChecked()) {

            BillingManager.getInstance().launchPurchase(
                    this,
                    purchaseToken,
                    BillingManager.PlanType.MONTHLY,
                    purchaseListener
            );

        } else if (annualRadio.isChecked()) {

            BillingManager.getInstance().launchPurchase(
                    this,
                    purchaseToken,
                    BillingManager.PlanType.ANNUAL,
                    purchaseListener
            );

        }

    }


    /**
     * Must run after setContentView, otherwise every findViewById here returns null; it also wires
     * the continue button, so purchaseButton has to be found first.
     */
    private void bindViews() {

        monthlyRadio = findViewById(R.id.monthlyRadio);
        threeMonthRadio = findViewById(R.id.threeMonthRadio);
        annualRadio = findViewById(R.id.annualRadio);

        monthlyLayout = findViewById(R.id.monthlyLayout);
        threeMonthLayout = findViewById(R.id.threeMonthLayout);
        annualLayout = findViewById(R.id.annualLayout);

        monthlyPrice = findViewById(R.id.monthlyPrice);
        threeMonthPrice = findViewById(R.id.threeMonthPrice);
        annualPrice = findViewById(R.id.annualPrice);
        trialNoteText = findViewById(R.id.trialNoteText);
        closeButton = findViewById(R.id.closeButton);


        threeMonthMonthly = findViewById(R.id.threeMonthMonthly);
        annualMonthly = findViewById(R.id.annualMonthly);
        footerText = findViewById(R.id.footerText);


        purchaseButton = findViewById(R.id.btnContinue);

        setupPurchaseClick();

    }

    private void showPurchaseSuccess() {
        findViewById(R.id.purchaseSuccessLayout)
                .setVisibility(View.VISIBLE);
    }

    /**
     * Only a response code of 0 with at least one purchase counts; the list must be non-null,
     * because size() is called on it, and only the first purchase's token is kept.
     */
    private void onPurchasesUpdated(
            com.android.billingclient.api.BillingResult result,
            List<Purchase> purchases) {

        // response code 0 means OK
        if (result.getResponseCode() == 0
                && purchases.size() > 0) {

            purchaseToken = purchases.get(0).getPurchaseToken();
            // The billing result may arrive off the main thread, so the view change is posted to
            // the UI thread.
            runOnUiThread(this::showPurchaseSuccess);
        }
    }


    private void onCloseClicked(View v) {

        // The screen opened from the intro, or the only activity in its task, opens chat on close
        // instead of finishing into an empty back stack.
        if (shouldLaunchChat()) {
            Log.d("intro", "Close button tapped while intro/root stack, launching chat");
            launchChat();
        } else {
            Log.d("intro", "Close button tapped in normal mode, finishing");
            finish();
        }

    }


    /**
     * The radio buttons and the cards share the same select and trial-note steps, so either one
     * keeps the radios, the backgrounds and the note in step.
     */
    private void onAnnualClicked(View v) {
        selectAnnual();
        updateTrialNote("Yearly");


    }

    private void onThreeMonthClicked(View v) {
        selectThreeMonth();
        updateTrialNote("3 Months");

    }

    private void onMonthlyClicked(View v) {
        selectMonthly();
        updateTrialNote("Monthly");


    }

    private void onMonthlyCardClicked(View v) {
        selectMonthly();
        updateTrialNote("Monthly");
    }

    private void onThreeMonthCardClicked(View v) {
        selectThreeMonth();
        updateTrialNote("3 Months");
    }

    private void onAnnualCardClicked(View v) {
        selectAnnual();
        updateTrialNote("Yearly");
    }


    private void setupBilling() {

        // The callback is registered before observeProducts runs in onCreate, so prices that
        // arrive early are not missed.
        BillingManager.getInstance().setCallback(this, new BillingCallback() {

            @Override
            public void onPricesReady(int monthly, int weekly, int annual, String currency) {

                runOnUiThread(() -> {

                    // Amounts arrive in cents and are turned into a decimal string, and a trailing
                    // ".0" is removed; 499 becomes "USD 4.99", while 1000 gives 10.0 and is shown
                    // as "USD 10".
                    String monthlyText = currency + " " + (monthly / 100.0);
                    if (monthlyText.endsWith(".0")) {
                        monthlyText = monthlyText.substring(0, monthlyText.length() - 2);
                    }
                    monthlyPrice.setText(monthlyText);
                    String unit = getString(R.string.unit_month);
                    selectedPriceText = currency + " " + (annual / 100.0);

                    if (selectedPriceText.endsWith(".0")) {
                        selectedPriceText = selectedPriceText.substring(0, selectedPriceText.length() - 2);
                    }
                    annualPrice.setText(selectedPriceText);
                    // The three-month card is filled from the parameter named weekly, and that
                    // amount is also split over 3 months below.
                    String threeMonthText = currency + " " + (weekly / 100.0);

                    if (threeMonthText.endsWith(".0")) {
                        threeMonthText = threeMonthText.substring(0, threeMonthText.length() - 2);
                    }
                    threeMonthPrice.setText(threeMonthText);
                    threeMonthMonthly.setText(
                            formatMonthlyPrice(weekly, 3, currency) + "/" + unit
                    );

                    annualMonthly.setText(
                            formatMonthlyPrice(annual, 12, currency) + "/" + unit
                    );
                    // annual default select
                    annualLayout.performClick();

                });

            }

            @Override
            public void onRawPrices(int monthly, int weekly, int trialDays) {

                rawMonthly = monthly;
                rawThreeMonth = weekly;
                // The qualified name is needed because the parameter trialDays hides the
                // activity's field.
                ProActivityNew.this.trialDays = trialDays;
            }

        });

        purchaseListener = new PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean success, String sku) {


                if (success) {
                    // On success the screen finishes; when it came from the intro, ChatActivity is
                    // also started with NEW_TASK and CLEAR_TOP so the user lands in chat.
                    finish();
                    if (isFromIntro) {

                        startActivity(
                                new Intent(ProActivityNew.this, ChatActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        );

                    }
                }
            }

        };

    }

    /**
     * Each select method checks exactly one radio and gives only its card the selected background,
     * so the radios and the card highlight always match.
     */
    private void selectAnnual() {

        monthlyRadio.setChecked(false);
        threeMonthRadio.setChecked(false);
        annualRadio.setChecked(true);

        monthlyLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_bg
                )
        );

        threeMonthLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_bg
                )
        );

        annualLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_selected_bg
                )
        );

    }

    private void selectMonthly() {

        monthlyRadio.setChecked(true);
        threeMonthRadio.setChecked(false);
        annualRadio.setChecked(false);

        monthlyLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_selected_bg
                )
        );

        threeMonthLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_bg
                )
        );

        annualLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_bg
                )
        );

    }

    private void selectThreeMonth() {

        monthlyRadio.setChecked(false);
        threeMonthRadio.setChecked(true);
        annualRadio.setChecked(false);

        monthlyLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_bg
                )
        );

        threeMonthLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_selected_bg
                )
        );

        annualLayout.setBackground(
                androidx.core.content.ContextCompat.getDrawable(
                        this,
                        R.drawable.pricing_bg
                )
        );

    }

    private void setupCardClicks() {

        monthlyLayout.setOnClickListener(this::onMonthlyCardClicked);
        threeMonthLayout.setOnClickListener(this::onThreeMonthCardClicked);
        annualLayout.setOnClickListener(this::onAnnualCardClicked);

        monthlyRadio.setOnClickListener(this::onMonthlyClicked);
        threeMonthRadio.setOnClickListener(this::onThreeMonthClicked);
        annualRadio.setOnClickListener(this::onAnnualClicked);

    }

    /**
     * The note is hidden first, so a switch away from the yearly plan hides an old note. It shows
     * only for "Yearly" with a positive trialDays, after putting the day count in place of
     * "{days}" in the string resource; 7 days turns "{days}" into "7".
     */
    private void updateTrialNote(String planType) {

        String baseText = getString(R.string.trial_text);

        trialNoteText.setVisibility(View.GONE); // empty by default

        if (planType.equals("Yearly") && trialDays > 0) {

            String finalText = baseText.replace("{days}", String.valueOf(trialDays));
            trialNoteText.setVisibility(View.VISIBLE); // show only when valid
            trialNoteText.setText(finalText);

        }

    }

    /**
     * Back presses reach handleBack from two places: this override passes true and the dispatcher
     * callback passes false.
     */
    @Override
    public void onBackPressed() {
        handleBack(true);
    }

    private void setupBackCallback() {

        // Created enabled, so the dispatcher sends back events to handleBack while this activity
        // is running.
        backCallback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                handleBack(false);
            }

        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);

    }

    private void resolveIntroFlag() {

        // The intent extra takes priority and also resets the stored chat route; only when the
        // extra is missing does consumeChatRoute decide.
        if (getIntent() != null && getIntent().getBooleanExtra("isFromIntro", false)) {

            isFromIntro = true;
            ChatRouteFlag.resetChatRoute(this);

            Log.d("intro", "ProActivityNew resolved intro flag from intent extras");

        } else if (ChatRouteFlag.consumeChatRoute(this)) {

            isFromIntro = true;
            Log.d("intro", "ProActivityNew restored intro flag from tracker fallback");

        } else {

            isFromIntro = false;
            Log.d("intro", "ProActivityNew running in normal mode, taskRoot=" + isTaskRoot());

        }

        Log.d(
                "intro",
                "ProActivityNew initialized, isFromIntro=" + isFromIntro + ", taskRoot=" + isTaskRoot()
        );

    }

    private boolean shouldLaunchChat() {
        // Being the task root counts as intro context too, so a paywall launched alone never
        // closes to nothing.
        return isFromIntro || isTaskRoot();
    }

    private void handleBack(boolean callSuper) {

        // The promo dialog comes first; showPromoDialog clears promoActive, so the next back press
        // falls through to the other branches.
        if (promoActive) {

            Log.d("intro", "Back pressed while promo active");

            showPromoDialog(true);

        } else if (shouldLaunchChat()) {

            Log.d("intro", "Back pressed with intro/root context, launching chat");

            launchChat();

        } else {

            Log.d("intro", "Back pressed in normal flow");

            // callSuper picks the framework's default back handling; without it the screen simply
            // finishes.
            if (callSuper) {
                super.onBackPressed();
            } else {
                finish();
            }

        }

    }

    private void launchChat() {

        Log.d("intro", "launchChatAfterIntro called, starting ChatActivity/MainChatActivity host");

        Intent i = new Intent(this, ChatActivity.class);

        // NEW_TASK with CLEAR_TOP starts chat on top of the task or brings an existing instance
        // forward, and finish() then removes the paywall.
        i.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
        );

        startActivity(i);

        finish();

    }

    /**
     * Splits a total in cents over a number of months and rounds to two decimals; 2999 over 12
     * gives 2.4991…, which rounds to 2.5 and formats as "USD 2.5", with no padding to two places.
     */
    private String formatMonthlyPrice(int totalCents, int months, String currency) {

        double monthly = totalCents / 100.0 / months;

        double rounded = Math.round(monthly * 100.0) / 100.0;

        return String.format("%s %s", currency, rounded);

    }

    private void showPromoDialog(boolean closeActivity) {

        // Cleared before the dialog opens, so back presses during or after it are not sent to the
        // promo again.
        promoActive = false;

        DialogHelper.getInstance()
                .showMessageDialog(BaseActivity.wrap(this), promoMessage, new CloseListener() {

                    @Override
                    public void onAccept() {

                        // Accepting always buys the monthly plan, whatever card is selected.
                        promoPurchased = true;

                        BillingManager.getInstance().launchPurchase(
                                ProActivityNew.this,
                                purchaseToken,
                                BillingManager.PlanType.MONTHLY,
                                purchaseListener
                        );

                    }

                    @Override
                    public void onClose() {

                        // Only the back-press path passes true, so dismissing the dialog then also
                        // closes the paywall.
                        if (closeActivity) {
                            finish();
                        }

                    }

                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Night mode is read from the current configuration and chooses the bar colours and icon
        // contrast below.
        boolean isDarkMode =
                (getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES;

        if (isDarkMode) {
            // With edge-to-edge on, transparent bars in dark mode let the layout show behind them,
            // while light mode paints them white.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().setNavigationBarColor(Color.WHITE);
        }

// Icon color control
        WindowInsetsControllerCompat controller =
                ViewCompat.getWindowInsetsController(getWindow().getDecorView());

        if (controller != null) {
            // Light-appearance bars draw dark icons, needed on the white bars; in dark mode they
            // stay light.
            controller.setAppearanceLightStatusBars(!isDarkMode);
            controller.setAppearanceLightNavigationBars(!isDarkMode);
        }

        setContentView(R.layout.new_pro_layout);

        applyWindowInsets();
        bindViews();
        setupCardClicks();
        setupBilling();
        // Product loading starts only after the billing callback and purchase listener exist.
        observeProducts();

        // Runs before the close button is wired, so isFromIntro is already set when a tap can
        // happen.
        resolveIntroFlag();

        setupBackCallback();


        closeButton.setOnClickListener(this::onCloseClicked);

    }


}
