/*
 * Update prompt for the companion APK. On Android 8 and later, Update either downloads the APK or,
 * without install permission, opens the unknown-sources settings and sets installPending so
 * onResume tries again once. The download deletes any earlier miriaa.apk under the external "app"
 * files directory and starts ApkDownloadTask with the same URL choice as the installer. The
 * forceUpdate extra hides Later, shows a notice, blocks dismissal by an outside touch, and calls
 * AppUtils.shutdownApp.
 */
package dralador.number.aalocal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.R;

import java.io.File;

import download.ApkDownloadTask;

public class AAUpdateApp extends androidx.appcompat.app.AppCompatActivity
{
    LinearLayout contentLayout, footerLayout;
    boolean forceUpdate;
    boolean installPending;

    private void deleteDownloadedApk()
    {
        // getExternalFilesDir("app") is app-specific external storage, so deleting this file needs
        // no storage permission.
        File apkFile = new File(getApplicationContext().getExternalFilesDir("app"), "miriaa.apk");
        if (apkFile.exists()) apkFile.delete();
    }

    private void downloadUpdate()
    {
        // The old file is deleted on its own thread, away from the UI thread.
        new Thread(()-> deleteDownloadedApk()).start();
        new ApkDownloadTask(AAUpdateApp.this).execute(!AppUtils.isCarGptVersion(AAUpdateApp.this) ? System.getProperty("aalocal.downloadBaseURL", "https://files.vendor.example/") + "miri_aa/miriaa.apk" : System.getProperty("aalocal.downloadBaseURL", "https://files.vendor.example/") + "CarGPT/apk/miriai_latest.apk");
    }

    private void onLaterClick(View view)
    {
        AAUpdateApp.this.finish();
        // Under a forced update, leaving without updating also shuts the app down.
        if(forceUpdate)
            AppUtils.shutdownApp(getApplicationContext(), true);
    }

    private void openUnknownSourcesSettings()
    {
        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
    }

    private void onUpdateClick(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();

            if (!canInstall)
            {
                new AppUtils().showToast(AAUpdateApp.this, getResources().getString(R.string.please_enable_toggle), "#f00000", 0);
                new Handler().postDelayed(()->openUnknownSourcesSettings(), 1200);
                installPending = true;
            }
            else
                downloadUpdate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LocaleHelper.applyLocale(LocaleHelper.getLanguage(AAUpdateApp.this), AAUpdateApp.this);

        setContentView(R.layout.activity_aa_update_app);
        forceUpdate = getIntent().getBooleanExtra("forceUpdate", false);

        if(forceUpdate)
        {
            // A touch outside the window will not close the screen while an update is forced.
            setFinishOnTouchOutside(false);

            findViewById(R.id.laterButton).setVisibility(View.GONE);
            findViewById(R.id.forceUpdateNotice).setVisibility(View.VISIBLE);

            AppUtils.shutdownApp(getApplicationContext(), false);
        }

        findViewById(R.id.laterButton).setOnClickListener(view -> onLaterClick(view));
        findViewById(R.id.updateButton).setOnClickListener(view -> onUpdateClick(view));

        contentLayout = findViewById(R.id.contentLayout);
        footerLayout = findViewById(R.id.footerLayout);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Returning from the unknown sources settings screen
        if (installPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The flag is cleared before the check, so if the permission is still off the user has
            // to tap Update again.
            installPending = false;
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            if (canInstall) downloadUpdate();
        }
    }
}
