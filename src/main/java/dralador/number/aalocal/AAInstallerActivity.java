/*
 * Offers to download and install a companion APK, or to skip that step. An install tap either
 * sends the user to a web page or, on Android 8 and later, checks whether this app may install
 * packages. If it may not, a toast is shown, the unknown-sources settings screen opens, and
 * awaitingInstallPermission is set so onResume can start the download once the permission is
 * granted. resumeHandled limits that automatic start to one time. Skipping, and the web-page path,
 * record flags in preferences so the step is not offered again.
 */
package dralador.number.aalocal;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.R;

import analytics.Analytics;

import download.ApkDownloadTask;

public class AAInstallerActivity extends androidx.appcompat.app.AppCompatActivity
{
    LinearLayout contentLayout, footerLayout;
    boolean isFromIntro;
    /**
     * Set only when the user is sent to the unknown-sources settings; onResume reads it after the
     * user returns.
     */
    boolean awaitingInstallPermission;
    /**
     * Set once onResume has started the download, so later resumes of the same activity start no
     * second download.
     */
    boolean resumeHandled = false;

    private void openUnknownSourcesSettings()
    {
        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
    }

    private void downloadApk()
    {
        // The base URL comes from the system property aalocal.downloadBaseURL when it is set,
        // otherwise from the default; AppUtils.isCarGptVersion picks which of two APK paths is
        // appended.
        new ApkDownloadTask(AAInstallerActivity.this).execute(!AppUtils.isCarGptVersion(AAInstallerActivity.this) ? System.getProperty("aalocal.downloadBaseURL", "https://files.vendor.example/") + "miri_aa/miriaa.apk" : System.getProperty("aalocal.downloadBaseURL", "https://files.vendor.example/") + "CarGPT/apk/miriai_latest.apk");
        // The intro is marked complete as soon as the download starts, not when installation
        // finishes.
        AppUtils.saveBoolean(getApplicationContext(), "isCompleteIntro", true);
    }

    private void onInstallClick(View view)
    {
        // With the trial feature off, the installer is marked skipped, an external page opens, and
        // this screen closes instead of downloading.
        if(!AppUtils.isTrialFeatureEnabled())
        {
            AppUtils.saveBoolean(getApplicationContext(), "isSkipAAInstaller", true);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/miri-for-android-auto")));
            finish();
            return;
        }

        // canRequestPackageInstalls needs API 26, so on older versions this tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (!getPackageManager().canRequestPackageInstalls())
            {
                new AppUtils().showToast(AAInstallerActivity.this, getResources().getString(R.string.please_enable_toggle), "#f00000", 0);
                // Settings opens 1200 ms after the toast appears.
                new Handler().postDelayed(()->openUnknownSourcesSettings(), 1200);

                awaitingInstallPermission = true;

                Analytics.logEvent("AAInstallerActivity", "installCLick");
            }
            else
            {
                downloadApk();;
            }
        }
    }

    private void onSkipClick(View view)
    {
        Analytics.logEvent("AAInstallerActivity", "skip");

        AppUtils.saveBoolean(getApplicationContext(), "isSkipAAInstaller", true);
        AppUtils.saveBoolean(getApplicationContext(), "isCompleteIntro", true);
        AAInstallerActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LocaleHelper.applyLocale(LocaleHelper.getLanguage(AAInstallerActivity.this), AAInstallerActivity.this);

        setContentView(R.layout.activity_aa_installer);
        isFromIntro = getIntent().getBooleanExtra("isFromIntro", false);

        findViewById(R.id.installButton).setOnClickListener(view -> onInstallClick(view));
        findViewById(R.id.skipButton).setOnClickListener(view -> onSkipClick(view));

        contentLayout = findViewById(R.id.contentLayout);
        footerLayout = findViewById(R.id.footerLayout);

        Analytics.logScreen(AAInstallerActivity.this.getClass().getSimpleName());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // After one automatic download, every later resume returns here.
        if(resumeHandled)
            return;

        // Start the download once the user has allowed installing from this source
        if (awaitingInstallPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls())
        {
            // The flag is set before the download starts, so a resume during the download cannot
            // start another one.
            resumeHandled = true;
            downloadApk();
        }
    }
}
