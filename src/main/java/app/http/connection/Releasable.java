package app.http.connection;

/**
 * Two ways to end use of a resource: release after normal completion, and abort after a failure.
 */
public interface Releasable {

    /**
     * Releases the held resources.
     */
    void release();

    /**
     * Aborts the wrapped connection.
     */
    void abort();

}
