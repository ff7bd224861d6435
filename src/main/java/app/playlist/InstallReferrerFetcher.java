/*
 * Reads the install referrer once per install. fetch checks a saved flag, keeps the context, and
 * starts a referrer-service connection on a shared single-thread executor. When setup reports code
 * 0, the listener checks the flag again and stores the referrer string under "utm_params". It then
 * calls ServerApi.saveNewUser, hands the string to the analytics campaign receiver on the main
 * thread, and sets the flag so later fetch calls return at once. Other response codes are not
 * acted on.
 */
package app.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.InstallReferrerClient;

import dralador.number.AppUtils;
import dralador.number.ServerApi;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InstallReferrerFetcher {
    /**
     * The flag is set only after the referrer has been saved and handed on, so a RemoteException
     * before that point leaves it unset and a later fetch tries again.
     */
    private final String prefsKey = "checkedInstallReferrer";
    /**
     * Static, so every instance shares one background thread and connection requests run one after
     * another off the caller's thread.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private void requestReferrer(final InstallReferrerClient client) {
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case 0:
                        try {
                            if(context ==null)
                                return;
                            // Checked again because fetch tested the flag before the asynchronous
                            // connection, so two quick fetch calls can both get this far.
                            if (AppUtils.getBoolean2(context,prefsKey,false))
                                return;
                            String referrerUrl = client.getInstallReferrer().getInstallReferrer();
                            AppUtils.saveString(context,"utm_params",referrerUrl);

                            ServerApi serverApi = new ServerApi();
                            serverApi.saveNewUser(context);

                            // Delivery is only posted here, so the flag below is set before the
                            // tracker has actually run.
                            deliverReferrer(referrerUrl);
                            AppUtils.saveBoolean(context,prefsKey,true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return;
                        } finally {
                            // Runs on every exit from this branch, including the early returns for
                            // a null context or an already-set flag.
                            client.endConnection();
                        }
                        break;

                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }
    private void deliverReferrer(final String referrerUrl) {
        // Posts to the main looper, so the receiver runs on the main thread whichever thread the
        // listener was called on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {

                    CampaignTrackingReceiver tracker = new CampaignTrackingReceiver();
                    // Builds a referrer broadcast intent by hand and calls the receiver's
                    // onReceive directly with the saved context.
                    Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
                    intent.putExtra("referrer",referrerUrl);
                    tracker.onReceive(context,intent);
                } catch (Exception e) {
                    // Receiver failures are logged to the server with an empty message and
                    // printed, not rethrown.
                    ServerApi.logException(e,"",context);
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Set by fetch and read later by the listener and the posted runnable; it stays null until
     * fetch gets past the flag check.
     */
    private Context context;
    public void fetch(final Context context) {

        try {
            boolean checkedReferrer = AppUtils.getBoolean2(context,prefsKey,false) ;
            if (checkedReferrer) {
                return;
            }
            this.context = context;

            // The client is built on the caller's thread; only the connection runs on the
            // executor.
            final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    requestReferrer(client);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failures reading the flag or building the client are logged and swallowed, so fetch
            // never throws.
            ServerApi.logException(e,"",context);
        }

    }
}
