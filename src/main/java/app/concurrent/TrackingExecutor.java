/*
 * Executor that also reports, through isActive, whether it is active.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public interface TrackingExecutor extends Executor {
    boolean isActive();
}
