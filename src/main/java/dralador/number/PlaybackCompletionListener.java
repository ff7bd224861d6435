/*
 * Completion handler for a MediaPlayer: it turns the speakerphone off, stops and releases the
 * player, clears SpeechPlayer.isPlaying, drops audio focus and reports 0 to an optional callback.
 */
package dralador.number;

import android.content.Context;
import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final Context context;
    final SpeechPlayer.ResultCallback resultCallback;

    PlaybackCompletionListener(Context context, SpeechPlayer.ResultCallback resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        SpeechPlayer.setSpeakerphone(context, false);
        mediaPlayer.stop();
        mediaPlayer.release();
        SpeechPlayer.isPlaying = false;
        AudioFocusHelper.updateAudioFocus(false, context, null);
        if (resultCallback != null) {
            resultCallback.onFinished(0);
        }
    }
}
