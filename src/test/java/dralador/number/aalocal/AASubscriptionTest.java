package dralador.number.aalocal;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.aa.WebViewPaymentActivity;
import dralador.number.activity.SettingsStatusActivity;
import standin.StandInServer;

import static dralador.number.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AASubscriptionTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    /** The subscription screen, once the server's web-payment plan has filled in its price. */
    private AASubscription openSubscription() throws InterruptedException {
        AASubscription activity = Robolectric.buildActivity(AASubscription.class).setup().get();
        TextView price = activity.findViewById(R.id.priceText);
        waitFor(() -> !price.getText().toString().contains("{"));
        return activity;
    }

    @Test
    public void showsTheServersPlanWithItsTrialAndNoStoreUpgrade() throws Exception {
        AASubscription activity = openSubscription();
        assertEquals("7 days free, then 99 a month", ((TextView) activity.findViewById(R.id.priceText)).getText().toString());
        assertEquals(app.getString(R.string.start_free_trial), ((Button) activity.findViewById(R.id.subscribeButton)).getText().toString());
        // the store can't be reached: no purchase to upgrade
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.monthlySubscribeContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.annualSubscribeContainer).getVisibility());
    }

    @Test
    public void webPaymentOpensThePaymentPageAndNoSuccessComes() throws Exception {
        AASubscription activity = openSubscription();
        activity.findViewById(R.id.subscribeButton).performClick();
        Intent payment = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewPaymentActivity.class.getName(), payment.getComponent().getClassName());
        String site = payment.getStringExtra("site");
        assertEquals(StandInServer.shared().baseUrl() + "pay/index.html?plan=annualAA", site);

        WebViewPaymentActivity page = Robolectric.buildActivity(WebViewPaymentActivity.class, payment).setup().get();
        WebView webView = page.findViewById(R.id.discover_rows_scroll);
        ShadowWebView shadowWebView = shadowOf(webView);
        // the online check asks an outside host: offline it shows the retry notice, online it loads the page
        waitFor(() -> page.findViewById(R.id.alert_no_network).getVisibility() == View.VISIBLE
                || site.equals(shadowWebView.getLastLoadedUrl()));
        assertFalse(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, site));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppUtils.getBoolean2(app, "isSubscribed", false));
    }

    @Test
    public void aStorePurchaseOffersTheAnnualUpgradeWhichEndsUnpaid() throws Exception {
        AASubscription activity = openSubscription();
        // the store reports an earlier purchase (set here by the test)
        Purchase earlier = new Purchase("{\"productId\":\"aa_pro_year\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "");
        activity.new PurchaseListener(activity).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(earlier));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.monthlySubscribeContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.annualSubscribeContainer).getVisibility());
        assertEquals(app.getString(R.string.subscribe_now), ((Button) activity.findViewById(R.id.subscribeButton)).getText().toString());

        activity.findViewById(R.id.subscribeButton).performClick();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the upgrade goes to the store, which is unavailable: no payment page, no Pro screen
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingFromTheIntroLeadsToSetupCompleteWhichAsksForMissingPermissions() throws Exception {
        AASubscription activity = Robolectric.buildActivity(AASubscription.class,
                new Intent(app, AASubscription.class).putExtra("isFromIntro", true)).setup().get();
        activity.findViewById(R.id.closeButton).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AASetupCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        AASetupCompleteActivity complete = Robolectric.buildActivity(AASetupCompleteActivity.class, next).setup().get();
        complete.findViewById(R.id.continueButton).performClick();
        assertEquals(SettingsStatusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.getBoolean2(app, "pass_intro", false));
        assertTrue(AppUtils.getBoolean2(app, "isAATried", false));

        // with the overlay and microphone allowed, it goes on to the main screen
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        complete = Robolectric.buildActivity(AASetupCompleteActivity.class, next).setup().get();
        complete.findViewById(R.id.continueButton).performClick();
        assertEquals(HeadsetCommandsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
