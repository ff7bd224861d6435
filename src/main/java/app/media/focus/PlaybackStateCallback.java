package app.media.focus;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Subclasses must handle state changes; handling stop is optional and does nothing by default.
 */
public abstract class PlaybackStateCallback {

    /**
     * Called with the new playback state.
     *
     * @param state The new playback state.
     */
    public abstract void onPlaybackStateChanged2(PlaybackStateCompat state);


    /**
     * Called when playback stops. Does nothing by default.
     */
    public void onStop2() {
        // no-op
    }
}
