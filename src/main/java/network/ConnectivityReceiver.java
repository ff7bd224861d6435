package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its callback, on each connectivity broadcast, whether the device is online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface Callback {
        void onConnectivityChanged(boolean isConnected);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Drops the callback if it is the one set.
     */
    public void removeCallback(Callback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Callback current = callback;
        if (current == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        current.onConnectivityChanged(network != null && network.isConnected());
    }
}
