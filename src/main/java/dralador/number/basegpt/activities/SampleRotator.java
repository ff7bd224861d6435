/*
 * Rotates sample prompts in the chat screen every five seconds, fading each one out and the next
 * one in. It stops when the last sample is reached, a request has been sent, or the samples are
 * hidden.
 */
package dralador.number.basegpt.activities;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

class SampleRotator implements Runnable {
    final ChatActivity2 chat;
    final TextView samplesView;

    final String[] samples;
    final Handler handler;
    int index;



    SampleRotator(ChatActivity2 chat, TextView samplesView, String[] samples, Handler handler) {
        this.chat = chat;
        this.samplesView = samplesView;
        this.samples = samples;
        this.handler = handler;
        this.index = 0;
    }

    @Override
    public void run() {
        // fade OUT
        this.samplesView.animate().alpha(0f).setDuration(1000).withEndAction(new SampleFadeInTask(this));

        index++;

        // Example with four samples: the ticks raise index to 1, 2, then 3, which equals length -
        // 1, so the view is hidden.
        if (index == samples.length - 1 || chat.sessionCount > 0 || !chat.samplesVisible) {
            samplesView.setVisibility(View.GONE);
            return;
        }

        handler.postDelayed(this, 5000);
    }
}
