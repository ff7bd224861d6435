package app.http.connection;

import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;

/**
 * Hands out leases on connections per route and owns the connections it creates.
 */
public interface ConnectionManager {

    /**
     * Obtains a connection request for the given route.
     *
     * @param route     the route for which to obtain a connection
     * @param state     state object, see
     *                  {@link ManagedConnection#setState(Object)}
     *
     * @return  the request for obtaining the connection
     */
    ConnectionRequest requestConnection(HttpRoute route, Object state);

    /**
     * Despite its name, this returns the SchemeRegistry, not HTTP parameters.
     */
    SchemeRegistry getParams();

    /**
     * Shuts down this connection manager.
     */
    void shutdown();
}
