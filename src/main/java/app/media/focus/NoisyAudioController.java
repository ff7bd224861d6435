/*
 * Base class for a media player that ties audio focus to the audio-becoming-noisy broadcast, such
 * as headphones being unplugged. handlePlay requests focus and, only if it is granted, registers
 * the noisy receiver and calls onPlay; stopPlayback and onBecomingNoisy unregister the receiver
 * and call onStop or onPause. The registered flag makes registering and unregistering idempotent.
 * pausedByFocusLoss is set by the focus listener on a transient loss while playing and keeps
 * onBecomingNoisy from abandoning focus. Subclasses supply the actual playback through the
 * abstract hooks.
 */
package app.media.focus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;

public abstract class NoisyAudioController {

    private static final IntentFilter becomingNoisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final Context context;
    private final AudioManager audioManager;
    private final AudioFocusListener focusListener;
    private boolean registered = false;
    private boolean pausedByFocusLoss = false;

    public NoisyAudioController(Context context) {
        // The application context is kept, so the receiver registration is not bound to whatever
        // shorter-lived context was passed in.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();
    }

    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // The broadcast is ignored when nothing is playing, so an idle player is neither
                // paused nor made to give up focus.
                if (isPlaying()) {
                    onBecomingNoisy();
                }
            }
        }
    };

    private void registerReceiver() {
        if (!registered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the exported flag is passed explicitly; older releases only have the
                // two-argument overload.
                context.registerReceiver(noisyReceiver, becomingNoisyFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(noisyReceiver, becomingNoisyFilter);
            }
            registered = true;
        }
    }

    private void unregisterReceiver() {
        if (registered) {
            // unregisterReceiver throws for a receiver that is not registered, hence the flag
            // check.
            context.unregisterReceiver(noisyReceiver);
            registered = false;
        }
    }

    public final void onBecomingNoisy() {
        // Focus is abandoned only if the pause was not caused by a transient focus loss; after
        // such a loss the focus request stays in place.
        if (!pausedByFocusLoss) {
            focusListener.abandonFocus();
        }
        unregisterReceiver();
        onPause();
    }

    public final void handlePlay() {
        // Requests audio focus before playing, also while other music is already active.
        if (focusListener.requestFocus()) {
            registerReceiver();
            onPlay();
        }
    }

    public final void stopPlayback() {
        focusListener.abandonFocus();
        unregisterReceiver();
        onStop();
    }


    protected abstract void onPlay();

    protected abstract void onPause();

    protected abstract void onStop();

    public abstract boolean isPlaying();

    public abstract void setMetadata(MediaMetadataCompat metadata);

    public abstract void onSeekTo(long position);


    /**
     * Helper class for encapsulating interactions with {@link AudioManager}
     * for requesting and abandoning audio focus.
     */
    private final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        private boolean requestFocus() {
            // Asks for lasting focus on the music stream; any result other than granted counts as
            // refused, so handlePlay starts nothing.
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        private void abandonFocus() {
            audioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Focus regained; clear the transient-loss flag.
                    pausedByFocusLoss = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Whether we were playing or not doesn't matter, stop.
                    pausedByFocusLoss = false;
                    // stopPlayback runs inside the focus callback and abandons focus, unregisters
                    // the receiver and calls onStop.
                    stopPlayback();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Remember that playback was interrupted by a transient focus loss.
                    if (isPlaying()) {
                        pausedByFocusLoss = true;
                    }
                    break;
                // Other changes, such as a transient loss that allows ducking, leave playback and
                // the flag unchanged.
                default:
                    break;
            }
        }
    }
}
