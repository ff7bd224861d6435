/*
 * Runnable that sets one view to GONE, printing any exception; MessageAdapter posts it with a
 * ten-second delay to hide the art progress view.
 */
package app.gallery;

import android.view.View;

class HideViewTask implements Runnable {
    final MessageAdapter.ActionMessageHolder holder;
    final View view;

    HideViewTask(MessageAdapter.ActionMessageHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            view.setVisibility(View.GONE);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
