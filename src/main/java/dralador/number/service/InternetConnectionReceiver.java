package dralador.number.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives connectivity changes, registered for CONNECTIVITY_ACTION by its users, and tells every
 * listener whether the device is online. The listeners are shared by all instances, so a listener
 * added through one instance hears the broadcasts of any registered one.
 */
public class InternetConnectionReceiver extends BroadcastReceiver {

    private static final CopyOnWriteArrayList<InternetConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private static InternetConnectionReceiver instance;

    public interface InternetConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    public static InternetConnectionReceiver getInstance() {
        if (instance == null) {
            instance = new InternetConnectionReceiver();
        }
        return instance;
    }

    public void addListener(InternetConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(InternetConnectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean isConnected = network != null && network.isConnected();
        for (InternetConnectionListener listener : listeners) {
            listener.onConnectionChanged(isConnected);
        }
    }
}
