package mediaclient;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of a media browser service: connects to it, holds a controller of its session, and
 * puts the children of the service's root into the session's queue.
 */
public class MediaPlayerHolder {
    private static final String TAG = "MediaPlayerHolder";

    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    private MediaBrowserCompat browser;
    private MediaControllerCompat controller;

    public MediaPlayerHolder(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    /**
     * Connects to the service; does nothing while a connection is open.
     */
    public void connect() {
        if (browser != null) return;
        browser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass),
                new ConnectionCallback(), null);
        browser.connect();
    }

    /**
     * Drops the controller's callbacks and disconnects.
     */
    public void release() {
        if (controller != null) {
            for (MediaControllerCompat.Callback callback : callbacks) {
                controller.unregisterCallback(callback);
            }
            controller = null;
        }
        if (browser != null) {
            browser.disconnect();
            browser = null;
        }
    }

    /**
     * Adds a callback of the session's controller, now or once connected.
     */
    public void registerCallback(MediaControllerCompat.Callback callback) {
        if (callback == null) return;
        callbacks.add(callback);
        if (controller != null) controller.registerCallback(callback);
    }

    /**
     * The session's transport controls.
     *
     * @throws IllegalStateException before the connection is made
     */
    public MediaControllerCompat.TransportControls transportControls() {
        return mediaController().getTransportControls();
    }

    /**
     * The session's controller.
     *
     * @throws IllegalStateException before the connection is made
     */
    protected MediaControllerCompat mediaController() {
        if (controller == null) throw new IllegalStateException("not connected to " + serviceClass.getSimpleName());
        return controller;
    }

    /**
     * Called once the controller is there. Does nothing here.
     */
    protected void onControllerReady(MediaControllerCompat controller) {
    }

    /**
     * Puts each child of the service's root into the session's queue.
     */
    protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
        for (MediaBrowserCompat.MediaItem item : children) {
            mediaController().addQueueItem(item.getDescription());
        }
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            controller = new MediaControllerCompat(context, browser.getSessionToken());
            for (MediaControllerCompat.Callback callback : callbacks) {
                controller.registerCallback(callback);
            }
            onControllerReady(controller);
            browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                    MediaPlayerHolder.this.onChildrenLoaded(parentId, children);
                }
            });
        }

        @Override
        public void onConnectionFailed() {
            Log.w(TAG, "could not connect to " + serviceClass.getSimpleName());
            browser = null;
        }
    }
}
