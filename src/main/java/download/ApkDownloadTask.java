package download;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app's APK into the app's "app" files folder, named after the URL's last path
 * segment, then hands it to the package installer, which asks the user to confirm.
 */
public class ApkDownloadTask {
    private static final String TAG = "ApkDownloadTask";
    private static final String INSTALL_STATUS = "download.ApkDownloadTask.INSTALL_STATUS";

    private final Activity activity;

    public ApkDownloadTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts downloading the APK at url on a background thread.
     */
    public void execute(String url) {
        Context context = activity.getApplicationContext();
        File apk = new File(context.getExternalFilesDir("app"), url.substring(url.lastIndexOf('/') + 1));
        new Thread(() -> {
            try {
                download(url, apk);
                install(context, apk);
            } catch (IOException e) {
                Log.e(TAG, "APK download or install failed: " + url, e);
            }
        }).start();
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes the APK into an install session and commits it. The installer answers with a status
     * broadcast; when it needs the user's consent, its confirmation screen is opened.
     */
    private static void install(Context context, File apk) throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                copy(in, out);
                session.fsync(out);
            } catch (IOException e) {
                session.abandon();
                throw e;
            }
            ContextCompat.registerReceiver(context, new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent status) {
                    c.unregisterReceiver(this);
                    Intent confirm = status.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (status.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                            == PackageInstaller.STATUS_PENDING_USER_ACTION && confirm != null) {
                        c.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }, new IntentFilter(INSTALL_STATUS), ContextCompat.RECEIVER_NOT_EXPORTED);
            Intent statusIntent = new Intent(INSTALL_STATUS).setPackage(context.getPackageName());
            PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, statusIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
    }
}
