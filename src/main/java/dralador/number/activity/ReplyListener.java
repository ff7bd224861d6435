/*
 * Receives the reply from SpeechPlayer and posts it to the main thread as a PostReplyRunnable tied
 * to the originating task; onComplete does nothing.
 */
package dralador.number.activity;

import android.os.Handler;
import android.os.Looper;

import dralador.number.SpeechPlayer;

class ReplyListener implements SpeechPlayer.SoundCallback
{
    final SendMessageTask sendTask;

    ReplyListener(SendMessageTask task)
    {
        sendTask = task;
    }

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onSoundReady(final String reply)
    {
        new Handler(Looper.getMainLooper()).post(new PostReplyRunnable(ReplyListener.this, reply));
    }
}
