package app.http.connection;

import org.apache.http.HttpConnection;
import org.apache.http.conn.routing.HttpRoute;

/**
 * A connection that can report the route it was opened along.
 */
public interface ManagedRouteHolder extends HttpConnection {

    /**
     * Returns the route for this connection.
     *
     * @return the route of this connection
     */
    HttpRoute getRoute();

}
