/*
 * Wraps a RateUsBuilder as a Play Core task completion listener, keeping it in a public final
 * field set once at construction.
 */
package app.tasks;

import com.google.android.play.core.tasks.OnCompleteListener;

public final class TaskCompleteListener implements OnCompleteListener {

    public final RateUsBuilder callback;

    public TaskCompleteListener(RateUsBuilder callback) {
        this.callback = callback;
    }

}
