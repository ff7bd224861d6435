/*
 * Waits for connectivity to retry the subscription check: on a connected event it unregisters the
 * receiver from the handler's context, then reruns checkSubscription with the handler's context
 * and callback; disconnected events are ignored.
 */
package app.ui2;

import dralador.number.service.InternetConnectionReceiver;

class ConnectivityListener implements InternetConnectionReceiver.InternetConnectionListener {
    private final InternetConnectionReceiver internetConnectionReceiver;
    final PaymeResponseHandler handler;
    ConnectivityListener(PaymeResponseHandler handler, InternetConnectionReceiver internetConnectionReceiver) {
        this.handler = handler;this.internetConnectionReceiver =internetConnectionReceiver;}
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            new InternetConnectionReceiver().removeListener(this);
            // Unregistering before the check stops later broadcasts from starting more checks.
            this.handler.context.unregisterReceiver(this.internetConnectionReceiver);
            this.handler.subscriptionManager.checkSubscription(this.handler.context, this.handler.callback);
        }
    }
}
