/*
 * Socket address that also carries the HttpHost it was made for. The host is required, and the
 * getter returns the same object.
 */
package app.http.connection;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.http.HttpHost;
import org.apache.http.util.Args;

/**
 * Adds information about an HTTP host to {@link InetSocketAddress}.
 *
 */
public class HttpInetSocketAddress extends InetSocketAddress {

    private final HttpHost targetHost;

    public HttpInetSocketAddress(
            final HttpHost targetHost,
            final InetAddress serverAddress,
            final int port) {
        super(serverAddress, port);
        Args.notNull(targetHost, "HTTP host");
        this.targetHost = targetHost;
    }

    public HttpHost getTargetHost() {
        return targetHost;
    }

    @Override
    public String toString() {
        // Prints the HttpHost's name with this socket's port instead of the IP address, so host
        // "shop" with port 8080 gives "shop:8080".
        return targetHost.getHostName() + ":" + getPort();
    }

}
