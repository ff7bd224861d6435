package app.ui2;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dralador.number.AppUtils;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutStorePurchaseOrServerSubscriptionTheUserIsNotSubscribed() throws Exception {
        // left over from an earlier web subscription (set here by the test)
        SubscriptionManager.isSubscribed = true;
        AppUtils.saveString(app, "proversiontoken_aa", "true");

        Boolean[] result = {null};
        new SubscriptionManager().checkSubscription(app, subscribed -> result[0] = subscribed);
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the store is unavailable and the server's second host holds no subscription
        assertEquals(Boolean.FALSE, result[0]);
        assertFalse(SubscriptionManager.isSubscribed);
        assertFalse(AppUtils.getBoolean2(app, "isSubscribed", true));
        assertNull(AppUtils.getString2(app, "proversiontoken_aa", null));
        assertFalse(AppUtils.isProUser(app));
    }
}
