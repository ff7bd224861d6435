package app.http.connection;

import params.HttpParams;
import protocol.HttpContext;
import routing.HttpRoute;

/**
 * A leased connection. ConnectionReleaseEntity chooses between markReusable and
 * shutdownConnection, then calls release.
 */
public interface ManagedConnection extends ManagedRouteHolder, SecureConnection, Releasable {

    void setState(Object state);

    void markReusable();

    void shutdownConnection();

    void openConnection(HttpParams context, HttpContext params);

    void connectTo(HttpRoute route, HttpParams context, HttpContext  params);

    @Override
    HttpRoute getRoute();
}
