package com.jaldazo.storeaa;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static dralador.number.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainCarActivityTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private boolean storeWasAsked() {
        return shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.jaldazo.miristore.VERIFY_APP".equals(i.getAction())
                        && app.getPackageName().equals(i.getStringExtra("packageName")));
    }

    @Test
    public void proAppAsksTheStoreAndShowsUpgradeWhenItSaysNotPro() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.jaldazo.miristore";
        shadowOf(app.getPackageManager()).installPackage(store);

        MainCarActivity activity = Robolectric.buildActivity(MainCarActivity.class).setup().get();
        // the verification step: the loader shows while the server and then the store app answer
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnr_loading).getVisibility());
        waitFor(this::storeWasAsked);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnr_loading).getVisibility());

        app.sendBroadcast(new Intent("com.jaldazo.miristore.PRO_USER_VERIFIED")
                .putExtra("token", "t1").putExtra("userId", "u1").putExtra("isProUser", false));
        waitFor(() -> activity.findViewById(R.id.lnr_verify).getVisibility() == View.VISIBLE);

        assertEquals(app.getString(R.string.pro_not_verified), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.upgrade), ((Button) activity.findViewById(R.id.btn_verify)).getText().toString());
        assertNull("no page without Pro", activity.findViewById(R.id.lnrOnConnected));
        assertEquals("u1", Helper.getUserId(app));
    }

    @Test
    public void withoutTheStoreAppItAsksToLogInToIt() throws Exception {
        MainCarActivity activity = Robolectric.buildActivity(MainCarActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.lnr_verify).getVisibility() == View.VISIBLE);

        assertEquals(app.getString(R.string.app_not_verified), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_verify).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.jaldazo.miristore", market.getDataString());
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdateThroughTheStore() throws Exception {
        // this copy is older than the catalog's version code (110)
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.setLongVersionCode(100);
        shadowOf(app.getPackageManager()).installPackage(installed);

        // the first visit keeps the app's catalog entry; the next one checks for an update
        MainCarActivity first = Robolectric.buildActivity(MainCarActivity.class).setup().get();
        waitFor(() -> first.findViewById(R.id.lnr_verify) != null && first.findViewById(R.id.lnr_verify).getVisibility() == View.VISIBLE);
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(MainCarActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.cancel_button).getVisibility());
        update.findViewById(R.id.ok_button).performClick();
        assertEquals("market://details?id=com.jaldazo.miristore", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
