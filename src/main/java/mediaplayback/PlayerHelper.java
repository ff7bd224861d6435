package mediaplayback;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.media.focus.NoisyAudioController;
import app.media.focus.PlaybackStateCallback;
import dralador.number.mediasession.service.MusicService;

/**
 * The media session's view of the player: the radio or the YouTube overlay plays, while this
 * keeps the session's playback state (playing, paused, stopped, and the position) and reports each
 * change to the listener. Headphones unplugged pause the player through the session.
 */
public class PlayerHelper extends NoisyAudioController {
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SEEK_TO;

    private final PlaybackStateCallback listener;
    private MediaMetadataCompat metadata;
    private int state = PlaybackStateCompat.STATE_NONE;
    private long position;

    public PlayerHelper(Context context, PlaybackStateCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onPlay() {
        report(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    protected void onPause() {
        if (MusicService.mediaController != null) MusicService.mediaController.transportControls().pause();
        report(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    protected void onStop() {
        position = 0;
        report(PlaybackStateCompat.STATE_STOPPED);
        listener.onStop2();
    }

    @Override
    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    @Override
    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    @Override
    public void onSeekTo(long position) {
        this.position = position;
        report(state);
    }

    private void report(int newState) {
        state = newState;
        float speed = newState == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f;
        listener.onPlaybackStateChanged2(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(newState, position, speed, SystemClock.elapsedRealtime())
                .build());
    }
}
