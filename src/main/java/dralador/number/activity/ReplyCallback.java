/*
 * Receives the speech reply for one trial message and posts it to the main looper as a PostReply,
 * since the chat views are changed there.
 */
package dralador.number.activity;

import android.os.Handler;
import android.os.Looper;

import dralador.number.SpeechPlayer;

class ReplyCallback implements SpeechPlayer.SoundCallback {

    public ReplyCallback(SendTrialMessage trial) {

        this.trial = trial;
    }

    final SendTrialMessage trial;

    @Override
    public void onComplete() {

    }

    @Override
    public void onSoundReady(String speech) {
        new Handler(Looper.getMainLooper()).post(new PostReply(this, speech));
    }
}
