package app.http.connection;

import http.HttpConnection;
import routing.HttpRoute;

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
