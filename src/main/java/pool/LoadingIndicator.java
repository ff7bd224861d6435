package pool;

/**
 * Recycled-state flag of a pooled object; ResetPool sets it when the object leaves or re-enters
 * its pool.
 */
public interface LoadingIndicator {

    void setRecycled(boolean recycled);
}
