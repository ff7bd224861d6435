/*
 * Paywall screen that offers four plans, fills their labels with store prices and starts the
 * purchase of the chosen one. onCreate either sends the user on to AASubscription or builds the
 * screen: it reads the launch extras, wires the close button, the plan rows and the subscribe
 * button, then starts billing. Billing calls back through onReady into loadPrices, which runs two
 * async store queries (subscriptions and one in-app item) and swaps the "{price}" placeholders in
 * the layout text. The row click listeners and the subscribe button share selectedPlan. The static
 * startedHeadset flag links finishWithRedirect, onResume and onStop so that the "left from intro"
 * handling is skipped when this screen itself opens the headset screen.
 */
package dralador.number.activity;

import analytics.Analytics;
import billing.SkuDetailsListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.LanguageConfig;
import dralador.number.LocaleHelper;
import dralador.number.ProManager;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.aalocal.AASubscription;

import reminders.TaskNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per paywall visit; its state lives only in fields, since no instance state is
 * saved.
 */
public class ProActivity extends AppCompatActivity {
    Activity activity;
    /**
     * Set from the "isFromIntro" extra; decides whether exiting opens the headset screen and
     * whether onStop records leaving.
     */
    boolean fromIntro = false;
    /**
     * Set from the "fromEndTrial" extra and passed through unchanged to every startSubscription
     * call.
     */
    boolean fromEndTrial = false;
    /**
     * Plan codes: 0 = year, 1 = month, 2 = lifetime, 3 = aa year. Defaults to 0 to match the year
     * radio button that setupPlanSelectors checks at start.
     */
    int selectedPlan = 0;
    /**
     * Static, so it is shared by all instances; true only between finishWithRedirect launching the
     * headset screen and the next onResume.
     */
    public static boolean startedHeadset;
    /**
     * Written by the subscribe button to record which plan the last tap started; exactly one of
     * the four is true after a tap.
     */
    private boolean monthSelected, yearSelected;
    private boolean lifetimeSelected;
    private boolean aaYearSelected;
    /**
     * Looked up by the same id as the selected-plan title in setupPlanSelectors, so trial text and
     * plan title are written into one TextView.
     */
    TextView trialView;
    /**
     * Holds the trial text after its "{days}" placeholder was filled; the aa year product runs
     * second, so it wins if both have a trial.
     */
    private String trialText;
    /**
     * The price views start with layout text containing "{price}", which loadPrices replaces once;
     * a second replace finds no placeholder.
     */
    TextView monthlyPriceView;
    TextView annualPriceView;
    TextView aaPriceView;
    /**
     * Shared exit path for the back key and the close button.
     */
    private void finishWithRedirect() {
        if (fromIntro) {
            new AppUtils().showToast(activity, getResources().getString(R.string.exit_applyhs), "#F44336", 4000);
            // Set before startActivity because this activity's onStop runs once the new screen
            // covers it, and onStop must see the flag.
            startedHeadset = true;
            startActivity(new Intent(activity, HeadsetCommandsActivity.class));
        }
        // Finishes in both cases, so leaving the paywall never returns to it through the back
        // stack.
        finish();
    }

    private void handleExit() {
        finishWithRedirect();
    }

    @Override
    public void onBackPressed(){
        // The back key takes the same exit path as the close button instead of a plain finish.
        handleExit();
    }

    /**
     * Makes the four plan rows act as one radio group: each tap sets selectedPlan, checks only its
     * own radio button, gives only its own row the highlighted background and updates the title.
     * Any failure, such as a missing view id, is printed and leaves the rows without listeners.
     */
    private void setupPlanSelectors() {
        try {
            AppCompatRadioButton rbMonth = findViewById(R.id.rb_month_lifetime);
            AppCompatRadioButton rbYear = findViewById(R.id.rb_year_lifetime);
            AppCompatRadioButton rbLifetime = findViewById(R.id.rb_lifetime);
            AppCompatRadioButton rbAA = findViewById(R.id.rb_aa_year_lifetime);

            LinearLayout llMonth = findViewById(R.id.layout_month);
            LinearLayout llYear = findViewById(R.id.layout_pro);
            LinearLayout llLifetime = findViewById(R.id.layout_lifetime);
            LinearLayout llAA = findViewById(R.id.layout_aa_pro);
            TextView tvSelectedTitle = findViewById(R.id.selected_title_lifetime);

            // Starting state matches selectedPlan = 0; the aa radio button is not touched here and
            // keeps its layout state.
            rbYear.setChecked(true);
            rbLifetime.setChecked(false);
            rbMonth.setChecked(false);

            llMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPlan = 1;
                    rbLifetime.setChecked(false);
                    rbYear.setChecked(false);
                    rbAA.setChecked(false);
                    rbMonth.setChecked(true);
                    llLifetime.setBackgroundResource(R.drawable.bg_rec_round);
                    llYear.setBackgroundResource(R.drawable.bg_rec_round);
                    llAA.setBackgroundResource(R.drawable.bg_rec_round);
                    llMonth.setBackgroundResource(R.drawable.bg_reccolor_round);
                    tvSelectedTitle.setText(getResources().getString(R.string.monthly));
                }
            });

            llYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPlan = 0;
                    rbLifetime.setChecked(false);
                    rbMonth.setChecked(false);
                    rbAA.setChecked(false);
                    rbYear.setChecked(true);
                    llLifetime.setBackgroundResource(R.drawable.bg_rec_round);
                    llMonth.setBackgroundResource(R.drawable.bg_rec_round);
                    llAA.setBackgroundResource(R.drawable.bg_rec_round);
                    llYear.setBackgroundResource(R.drawable.bg_reccolor_round);
                    // Falls back to the monthly string when ProManager.lastPlan is null or empty,
                    // otherwise shows lastPlan as it is.
                    tvSelectedTitle.setText(TextUtils.isEmpty(ProManager.lastPlan) ? getResources().getString(R.string.monthly) : ProManager.lastPlan);
                }
            });

            llLifetime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPlan = 2;
                    rbYear.setChecked(false);
                    rbMonth.setChecked(false);
                    rbAA.setChecked(false);
                    rbLifetime.setChecked(true);
                    llYear.setBackgroundResource(R.drawable.bg_rec_round);
                    llMonth.setBackgroundResource(R.drawable.bg_rec_round);
                    llAA.setBackgroundResource(R.drawable.bg_rec_round);
                    llLifetime.setBackgroundResource(R.drawable.bg_reccolor_round);
                    tvSelectedTitle.setText(getResources().getString(R.string.monthly));
                }
            });

            llAA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPlan = 3;
                    rbYear.setChecked(false);
                    rbMonth.setChecked(false);
                    rbLifetime.setChecked(false);
                    rbAA.setChecked(true);
                    llYear.setBackgroundResource(R.drawable.bg_rec_round);
                    llMonth.setBackgroundResource(R.drawable.bg_rec_round);
                    llLifetime.setBackgroundResource(R.drawable.bg_rec_round);
                    llAA.setBackgroundResource(R.drawable.bg_reccolor_round);
                    tvSelectedTitle.setText(TextUtils.isEmpty(ProManager.lastPlan) ? getResources().getString(R.string.monthly) : ProManager.lastPlan);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only called from the billing onReady callback, so both queries run on a client that has
     * finished its setup.
     */
    public void loadPrices() {
        // The three ids here go to the store; the results are then picked out below by the shorter
        // keys passed to findSkuDetails.
        List skuList = new ArrayList();
        skuList.add("pro_annual_subscription_new");
        skuList.add("miri_monthly_subscription");
        skuList.add("aa_pro_annual_1");

        com.android.billingclient.api.SkuDetailsParams.Builder params = com.android.billingclient.api.SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("subs");
        ProManager.getInstance().getBillingClient().querySkuDetailsAsync(params.build(), new SkuDetailsListener() {
            @Override
            public void onSkuDetails(com.android.billingclient.api.BillingResult result, List list) {
                // View updates are moved onto the main thread, because the billing callback is not
                // assumed to run there.
                runOnUiThread(() -> {
                    // On an error code, a null list or an empty list, the layout keeps its raw
                    // "{price}" text.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) return;
                    if (list.size() == 0) return;

                    double yearPrice = 0;
                    double monthPrice = 0;
                    SkuDetails yearPro = ProManager.getInstance().findSkuDetails("year", list);
                    if (yearPro != null) {
                        if (annualPriceView != null) {
                            // Lowercases the whole template before the swap, e.g. "Only
                            // {price}/Year" with "$29.99" becomes "only $29.99/year".
                            String txtPrice = annualPriceView.getText().toString().toLowerCase().replace("{price}", yearPro.getPrice());
                            annualPriceView.setText(txtPrice);
                            annualPriceView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                            try {
                                if (!TextUtils.isEmpty(yearPro.getFreeTrialPeriod())) {
                                    // The trial period is an ISO 8601 string such as "P7D";
                                    // charAt(1) takes its second character, so "{days}" becomes
                                    // "7".
                                    String newTrial = trialView.getText().toString().toLowerCase().replace("{days}", String.valueOf(yearPro.getFreeTrialPeriod().charAt(1)));
                                    trialText = newTrial;
                                    trialView.setText(newTrial);
                                } else {
                                    trialView.setText(getResources().getString(R.string.monthly));
                                }
                            } catch (Exception e) {
                                // A malformed trial period is logged to the server and printed;
                                // the price text set above stays in place.
                                ServerApi.logException(e, "getFreeTrialPeriod", getApplicationContext());
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(yearPro.getPrice()))
                                yearPrice = Double.parseDouble(yearPro.getPrice().replaceAll("[^0-9\\.]", ""));

                        }
                    }


                    SkuDetails mounthPro = ProManager.getInstance().findSkuDetails("month", list);
                    if (mounthPro != null) {
                        if (monthlyPriceView != null) {
                            String txtPrice = monthlyPriceView.getText().toString().toLowerCase().replace("{price}", mounthPro.getPrice());
                            monthlyPriceView.setText(txtPrice);
                            monthlyPriceView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                            if (!TextUtils.isEmpty(mounthPro.getPrice()))
                                monthPrice = Double.parseDouble(mounthPro.getPrice().replaceAll("[^0-9\\.]", ""));
                        }
                    }

                    // This query runs after the year product, so its trial text replaces the year
                    // trial text in the shared view.
                    SkuDetails aaYearPro = ProManager.getInstance().findSkuDetails("aa_pro_year", list);
                    if (aaYearPro != null) {
                        if (aaPriceView != null) {
                            try {
                                if (!TextUtils.isEmpty(aaYearPro.getFreeTrialPeriod())) {
                                    String newTrial = trialView.getText().toString().toLowerCase().replace("{days}", String.valueOf(aaYearPro.getFreeTrialPeriod().charAt(1)));
                                    trialText = newTrial;
                                    trialView.setText(newTrial);
                                } else {
                                    trialView.setText(getResources().getString(R.string.monthly));
                                }
                            } catch (Exception e) {
                                ServerApi.logException(e, "getFreeTrialPeriod", getApplicationContext());
                                e.printStackTrace();
                            }

                            String txtPrice = aaPriceView.getText().toString().toLowerCase().replace("{price}", aaYearPro.getPrice());
                            aaPriceView.setText(txtPrice);
                            aaPriceView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);


                            aaPriceView.setText(txtPrice);
                        }
                    }

                    // Shown only when both prices parsed as positive numbers. Example: year 29.99,
                    // month 4.99 gives 4.99 × 12 = 59.88, 29.99 / 59.88 ≈ 0.5008, 100 − 50.08 =
                    // 49.92, cast to int gives "Save 49%" (the cast cuts off the fraction instead
                    // of rounding).
                    if (yearPrice > 0 && monthPrice > 0) {
                        TextView txtDiscount = findViewById(R.id.txt_percent_off);
                        txtDiscount.setText(getResources().getString(R.string.save) + " " + String.valueOf((int) (100 - ((yearPrice / (monthPrice * 12)) * 100))) + "%");
                    }
                });
            }
        });

        // The lifetime item is a one-time "inapp" product, so it needs its own query; store query
        // types cannot be mixed in one request.
        List skuList1 = new ArrayList();
        skuList1.add("lifetime_subscription");
        com.android.billingclient.api.SkuDetailsParams.Builder params1 = com.android.billingclient.api.SkuDetailsParams.newBuilder();
        params1.setSkusList(skuList1).setType("inapp");
        ProManager.getInstance().getBillingClient().querySkuDetailsAsync(params1.build(), new SkuDetailsListener() {
            @Override
            public void onSkuDetails(com.android.billingclient.api.BillingResult result, List list) {
                // Same early exits as the subscription query: on failure the lifetime price keeps
                // its placeholder.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) return;
                if (list.size() == 0) return;
                TextView txtLifetimePrice = findViewById(R.id.txt_lifetime_price);
                SkuDetails lifetime = ProManager.getInstance().findSkuDetails("lifetime", list);
                if (lifetime != null) {
                    if (txtLifetimePrice != null) {
                        String txtPrice = txtLifetimePrice.getText().toString().toLowerCase().replace("{price}", lifetime.getPrice());
                        txtLifetimePrice.setText(txtPrice);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When the trial feature is on, this screen only forwards to AASubscription; the
            // return skips every setup step below.
            if (AppUtils.isTrialFeatureEnabled()) {
                startActivity(new Intent(ProActivity.this, AASubscription.class));
                finish();
                return;
            }

            Bundle args = getIntent().getExtras();
            // The language is applied before setContentView so that the inflated layout takes its
            // strings from the chosen locale.
            LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(this), this);
            setContentView(R.layout.aa_subscription);

            // Stored in fields so that loadPrices can fill them when the async price results
            // arrive later.
            annualPriceView = findViewById(R.id.annual_price_lifetime);
            monthlyPriceView = findViewById(R.id.monthly_price_lifetime);
            trialView = findViewById(R.id.selected_title_lifetime);
            aaPriceView = findViewById(R.id.aa_annual_price_lifetime);

            activity = this;
            // Both extras are optional; with no extras both flags stay false.
            if (args != null && args.getBoolean("isFromIntro")) {
                fromIntro = true;
            }

            if (args != null && args.getBoolean("fromEndTrial")) {
                fromEndTrial = true;
            }

            View btnClose = findViewById(R.id.q_dialog_close_btn);
            btnClose.setVisibility(View.VISIBLE);
            findViewById(R.id.q_dialog_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleExit();
                }
            });

            // Wired before billing starts, so the user can pick a plan while prices are still
            // loading.
            setupPlanSelectors();

            Analytics.logScreen(getClass().getSimpleName());
            // Dispatches on selectedPlan; each branch passes its key to startSubscription as is,
            // logs a server event code and an analytics label, and records the plan flags.
            findViewById(R.id.subscribe_button_lifetime).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPlan == 0) {
                        ProManager.getInstance().startSubscription(activity, "year", fromEndTrial);
                        new ServerApi().insertEventByType(activity, "3000");
                        Analytics.logEvent("PRO", activity.getResources().getString(R.string.pro_year_price));
                        yearSelected = true;
                        monthSelected = false;
                        lifetimeSelected = false;
                        aaYearSelected = false;
                    }

                    if (selectedPlan == 1) {
                        // The key "mounth" is passed exactly as written.
                        ProManager.getInstance().startSubscription(activity, "mounth", fromEndTrial);
                        new ServerApi().insertEventByType(activity, "4000");
                        Analytics.logEvent("PRO", activity.getResources().getString(R.string.pro_mounth_price));
                        yearSelected = false;
                        monthSelected = true;
                        lifetimeSelected = false;
                        aaYearSelected = false;
                    }

                    if (selectedPlan == 2) {
                        ProManager.getInstance().startSubscription(activity, "lifetime", fromEndTrial);
                        new ServerApi().insertEventByType(activity, "6000");
                        Analytics.logEvent("PRO", activity.getResources().getString(R.string.lifetime));
                        yearSelected = false;
                        monthSelected = false;
                        lifetimeSelected = true;
                        aaYearSelected = false;
                    }

                    if (selectedPlan == 3) {
                        ProManager.getInstance().startSubscription(activity, "aa_pro_year", fromEndTrial);
                        // Plan 3 logs the same event code and analytics label as plan 0; only the
                        // key passed to startSubscription and the flags differ.
                        new ServerApi().insertEventByType(activity, "3000");
                        Analytics.logEvent("PRO", activity.getResources().getString(R.string.pro_year_price));
                        yearSelected = false;
                        monthSelected = false;
                        lifetimeSelected = false;
                        aaYearSelected = true;
                    }
                }
            });

            // Purchase results are not handled here (onResult is empty); the only job of this
            // listener is to start loadPrices once billing is ready.
            ProManager.getInstance().initBilling(activity, new ProManager.ProListener() {
                @Override
                public void onResult(com.android.billingclient.api.BillingResult result, List purchases) {

                }

                @Override
                public void onReady() {
                    loadPrices();
                }
            });

            // Logged on each creation that gets past the redirect and setup above.
            new ServerApi().insertEventByType(getApplicationContext(), "1000");


            try {
                // Screens with a diagonal above 6 inches get wider margins around the plan holders
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = getWindowManager().getDefaultDisplay();
                display.getMetrics(displayMetrics);
                // Screen size in inches from pixels over dots per inch, e.g. 1080×2340 px at 400
                // dpi gives 2.7 and 5.85 in, sqrt(7.29 + 34.22) ≈ 6.44, rounded to 6.4, which is
                // above 6.
                double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
                double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
                double diagonal = Math.sqrt(x + y);
                double roundedDiagonal = Math.round(diagonal * 10.0) / 10.0;
                if (roundedDiagonal > 6) {
                    LinearLayout llHolders = findViewById(R.id.layout_holders_lifetime);
                    int childs = llHolders.getChildCount();
                    // One LayoutParams object is shared by every holder, and it replaces their
                    // layout params with WRAP_CONTENT in both directions.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(AppUtils.dpToPx(15), AppUtils.dpToPx(23), AppUtils.dpToPx(15), 0);
                    for (int i = 0; i < childs; i++) {
                        View v = llHolders.getChildAt(i);
                        // Only LinearLayout children are changed; other child views keep their
                        // layout params.
                        if (v instanceof LinearLayout) {
                            LinearLayout llCurrent = (LinearLayout) v;
                            llCurrent.setLayoutParams(params);
                        }
                    }
                }

                // Wired inside the same try as the sizing code, so an exception there leaves the
                // video button with no listener.
                findViewById(R.id.watch_video_lifetime).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showIntroVideo();

                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For the language code "iw" it opens an external link with ACTION_VIEW; for any other
     * language it plays LanguageConfig.demoVideoUrl in a cancelable dialog. Errors are printed and
     * nothing is shown.
     */
    public void showIntroVideo() {
        try {
            if (AppUtils.getDefaultLanguage(activity).equals("iw")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=k-HXpT62dqY"));
                startActivity(browserIntent);
            } else {
                final Dialog introDialog = new Dialog(ProActivity.this, R.style.MyAlertDialogStyle);
                introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                introDialog.setContentView(R.layout.intro_video_dialog);
                introDialog.setCancelable(true);
                introDialog.getWindow().setBackgroundDrawableResource(R.color.transparent_black);

                WindowManager.LayoutParams introDialogWindowLayoutParams = new WindowManager.LayoutParams();
                // The attributes are copied before show and applied again after show on the same
                // window.
                introDialogWindowLayoutParams.copyFrom(introDialog.getWindow().getAttributes());

                VideoView videoView = introDialog.findViewById(R.id.videoView);
                Uri video = Uri.parse(LanguageConfig.demoVideoUrl);
                videoView.setVideoURI(video);
                videoView.requestFocus();
                // Playback is requested before the prepared listener is attached; the listener
                // then only sets looping and hides the progress view.
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setLooping(true);
                        // The progress view stays visible until the stream is prepared, so it
                        // marks loading.
                        introDialog.findViewById(R.id.pb).setVisibility(View.GONE);

                    }
                });
                introDialog.show();
                introDialog.getWindow().setAttributes(introDialogWindowLayoutParams);

                View.OnClickListener closeClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Wrapped in a try so that a failed dismiss is printed instead of
                            // crashing.
                            introDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                View closeBtn = introDialog.findViewById(R.id.q_dialog_close_btn);
                closeBtn.setOnClickListener(closeClickListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each return to the screen, so only a headset launch right before a stop skips
        // the onStop handling.
        startedHeadset = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop runs each time the screen is hidden, for example on the home key, so the block
        // below can run more than once per visit.
        if (!startedHeadset) {

            if (fromIntro) {
                // For users who came from the intro, this saves "isOut", logs an event and asks
                // TaskNotifier to schedule a next-day task.
                AppUtils.saveBoolean(activity, "isOut", true);
                new ServerApi().insertEventByType(activity, "809");
                TaskNotifier taskNotifier = new TaskNotifier();
                taskNotifier.scheduleTomorrowTask(activity);
            }


        }
    }
}
