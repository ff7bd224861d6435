/*
 * Inet HTTP connection that also exposes the SSL session it uses.
 */
package app.http.connection;

import javax.net.ssl.SSLSession;

import org.apache.http.HttpConnection;
import org.apache.http.HttpInetConnection;

public interface SecureConnection extends HttpInetConnection, HttpConnection {

    SSLSession getSslSession();
}
