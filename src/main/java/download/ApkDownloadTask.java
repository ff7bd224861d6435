package download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Downloads an app's APK with the system's download manager into the app's "app" files folder,
 * named after the URL's last path segment, and opens the package installer on it when done.
 */
public class ApkDownloadTask {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;

    public ApkDownloadTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the download of the APK at url.
     */
    public void execute(String url) {
        Context context = activity.getApplicationContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(APK_TYPE)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, "app", fileName);
        long id = manager.enqueue(request);
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) return;
                c.unregisterReceiver(this);
                install(c, manager.getUriForDownloadedFile(id));
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Opens the installer on the downloaded file; a failed download (no file) opens nothing.
     */
    private static void install(Context context, Uri apk) {
        if (apk == null) return;
        Intent install = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Intent.ACTION_INSTALL_PACKAGE : Intent.ACTION_VIEW)
                .setDataAndType(apk, APK_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
