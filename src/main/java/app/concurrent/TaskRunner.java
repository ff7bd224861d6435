/*
 * Supplies main, background and coroutine executors; runInBackground just forwards the Runnable to
 * the background TrackingExecutor.
 */
package app.concurrent;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface TaskRunner {
    default void runInBackground(Runnable runnable) {
        getBackgroundExecutor().execute(runnable);
    }

    Executor getMainExecutor();
    CoroutineDispatcher getDispatcher();
    TrackingExecutor getBackgroundExecutor();
}
