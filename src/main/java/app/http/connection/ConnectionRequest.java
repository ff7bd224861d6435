package app.http.connection;

import java.util.concurrent.TimeUnit;

/**
 * A pending lease. leaseConnection waits up to the given timeout, and cancel abandons the request.
 */
public interface ConnectionRequest {

    /**
     * Obtains a connection within given period of time.
     *
     * @param timeout timeout.
     * @param tunit time unit of the {@code timeout} argument.
     * @return a connection that can be used to communicate
     *         along the given route
     */
    ManagedConnection leaseConnection(long timeout, TimeUnit tunit);

    /**
     * Cancels the connection request.
     */
    void cancel();

}
