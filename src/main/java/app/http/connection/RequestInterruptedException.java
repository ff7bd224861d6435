/*
 * Interrupted I/O exception with a target host field, which its one constructor leaves null.
 */
package app.http.connection;

import java.io.InterruptedIOException;

import org.apache.http.HttpHost;

public class RequestInterruptedException extends InterruptedIOException {

    private final HttpHost targetHost;

    public RequestInterruptedException(final String message) {
        super(message);
        this.targetHost = null;
    }

}
