/*
 * Joins route access, a secure inet connection, and release and abort into one contract. It adds
 * per-connection state, reuse marking, shutdown, opening and connecting along a route.
 */
package app.http.connection;

import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public interface ManagedConnection extends ManagedRouteHolder, SecureConnection, Releasable {

    void setState(Object state);

    void markReusable();

    void shutdownConnection();

    void openConnection(HttpParams context, HttpContext params);

    void connectTo(HttpRoute route, HttpParams context, HttpContext  params);

    @Override
    HttpRoute getRoute();
}
