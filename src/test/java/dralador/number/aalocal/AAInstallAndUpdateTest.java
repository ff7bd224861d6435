package dralador.number.aalocal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.VoiceCommandHandler;
import dralador.number.basegpt.car.ServiceCar;
import standin.StandInServer;

import static dralador.number.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AAInstallAndUpdateTest {
    private Application app;

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    /** The update screen as the Android Auto page opens it, for a server version of 12.0 and the given minimum. */
    private Intent updateIntentFor(float minVersion) {
        AppUtils.saveBoolean(app, "isAAVersion", true);
        AppUtils.saveFloat(app, "appAAVersion", 12F);
        AppUtils.saveFloat(app, "minAppAAVersion", minVersion);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new VoiceCommandHandler().checkForUpdate(page, null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AAUpdateApp.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void installOpensTheAndroidAutoWebPage() {
        AAInstallerActivity activity = Robolectric.buildActivity(AAInstallerActivity.class).setup().get();
        activity.findViewById(R.id.installButton).performClick();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor.example/miri-for-android-auto", page.getDataString());
        assertTrue(AppUtils.getBoolean2(app, "isSkipAAInstaller", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipClosesTheInstallerForGood() {
        AAInstallerActivity activity = Robolectric.buildActivity(AAInstallerActivity.class).setup().get();
        activity.findViewById(R.id.skipButton).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AppUtils.getBoolean2(app, "isSkipAAInstaller", false));
        assertTrue(AppUtils.getBoolean2(app, "isCompleteIntro", false));
    }

    @Test
    public void optionalUpdateDownloadsTheApkAndInstallsItOnceAllowed() throws Exception {
        ActivityController<AAUpdateApp> controller = Robolectric.buildActivity(AAUpdateApp.class, updateIntentFor(11F)).setup();
        AAUpdateApp activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laterButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.forceUpdateNotice).getVisibility());

        boolean[] installed = {false};
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            public void onCreated(int id) {}
            public void onBadgingChanged(int id) {}
            public void onActiveChanged(int id, boolean active) {}
            public void onProgressChanged(int id, float progress) {}
            public void onFinished(int id, boolean success) { installed[0] = success; }
        }, new Handler(Looper.getMainLooper()));

        activity.findViewById(R.id.updateButton).performClick();
        assertEquals(app.getString(R.string.please_enable_toggle),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        File apk = new File(app.getExternalFilesDir("app"), "miriaa.apk");
        waitFor(() -> installed[0]);
        assertTrue(apk.length() > 0);
    }

    @Test
    public void forcedUpdateHidesLaterAndStopsTheApp() {
        AAUpdateApp activity = Robolectric.buildActivity(AAUpdateApp.class, updateIntentFor(12F)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.laterButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forceUpdateNotice).getVisibility());
        // the app's background work is stopped
        assertEquals(ServiceCar.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
