/*
 * Plays MP3 audio given as a Base64 string, running on a worker thread and using SpeechPlayer's
 * shared static player and isPlaying flag. run wraps the data in a data URI, creates a new
 * MediaPlayer, prepares it asynchronously and starts it once it is prepared. When playback ends it
 * releases audio focus, turns the speakerphone off, frees the player and reports 0. If setup
 * throws, it cleans up and posts the callback to the main thread instead.
 */
package dralador.number;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class Base64AudioRunnable implements Runnable {
    final String savedBase64;
    final Context context;
    final SpeechPlayer.ResultCallback resultCallback;

    Base64AudioRunnable(String savedBase64, Context context, SpeechPlayer.ResultCallback resultCallback) {
        this.savedBase64 = savedBase64;
        this.context = context;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        // Quotes are stripped because the value may be a JSON string literal, e.g. "\"abc\""
        // becomes data:audio/mp3;base64,abc.
        String recordData = "data:audio/mp3;base64," + savedBase64.replace("\"", "");
        SpeechPlayer.player = new MediaPlayer();
        try {
            SpeechPlayer.isPlaying = true;
            SpeechPlayer.player.setDataSource(recordData);
            SpeechPlayer.player.prepareAsync();
            SpeechPlayer.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e2) {
            Log.e("flow:", "Step: Error: " + e2.getMessage());
            SpeechPlayer.setSpeakerphone(context, false);
            e2.printStackTrace();
            SpeechPlayer.isPlaying = false;
            SpeechPlayer.player.release();
            ServerApi.logException(e2, "", context);
            if (resultCallback != null) {
                // run executes on a worker thread, so the callback is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> resultCallback.onFinished(0));
            }
        }
        SpeechPlayer.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                AudioFocusHelper.updateAudioFocus(false, context, null);
                SpeechPlayer.setSpeakerphone(context, false);
                mediaPlayer.stop();
                mediaPlayer.release();
                SpeechPlayer.isPlaying = false;
                if (resultCallback != null) {
                    resultCallback.onFinished(0);
                }
            }
        });
    }
}
