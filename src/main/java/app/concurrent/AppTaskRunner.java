/*
 * TaskRunner whose main executor posts each Runnable to a Handler bound to the main Looper, so the
 * work runs on the UI thread. Background work goes through a DelegatingExecutor wrapping the
 * caller's Executor, and the coroutine dispatcher is built over that same wrapper, so
 * runInBackground and coroutines share one background path.
 */
package app.concurrent;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import executor.DelegatingExecutor;

public class AppTaskRunner implements TaskRunner {

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable r) { mainHandler.post(r); }
    };
    private final DelegatingExecutor backgroundExecutor;
    private final CoroutineDispatcher dispatcher;


    public AppTaskRunner(Executor executor) {
        backgroundExecutor = new DelegatingExecutor(executor);
        dispatcher = ExecutorsKt.from(backgroundExecutor);
    }


    // Getters
    @Override
    public Executor getMainExecutor() { return mainExecutor; }
    @Override
    public CoroutineDispatcher getDispatcher() { return dispatcher; }
    @Override
    public DelegatingExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

}
