package app.concurrent;

import dispatch.Dispatcher;

import java.util.concurrent.Executor;

public interface TaskRunner {
    default void runInBackground(Runnable runnable) {
        getBackgroundExecutor().execute(runnable);
    }

    Executor getMainExecutor();
    Dispatcher getDispatcher();
    TrackingExecutor getBackgroundExecutor();
}
