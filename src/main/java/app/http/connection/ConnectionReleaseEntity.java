/*
 * Wraps a response entity so that finishing with its content hands the managed connection back.
 * getContent returns an EOF-sensing stream with this entity as its watcher, so reaching the end of
 * that stream, closing it or aborting it calls onEof, onClose or onAbort. writeTo ends in
 * finishWrite. Each finishing path either marks the connection reusable or, when shutdownAfterRead
 * is set, shuts it down, and then releases it in a finally block.
 */
package app.http.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.http.entity.HttpEntityWrapper;

import org.apache.http.HttpEntity;
import org.apache.http.util.Args;
import org.apache.http.util.EntityUtils;

public class ConnectionReleaseEntity
    extends HttpEntityWrapper
    implements Releasable, EofSensorWatcher {

    protected ManagedConnection managedConnection;

    /**
     * If true, the connection is shut down instead of being marked reusable.
     */
    protected final boolean shutdownAfterRead;

    public ConnectionReleaseEntity(final HttpEntity entity,
                                   final ManagedConnection connection,
                                   boolean shutdownAfterRead) {
        super(entity);
        // Args.notNull throws IllegalArgumentException for a null connection before any field is
        // set.
        Args.notNull(connection, "Connection");
        this.managedConnection = connection;
        this.shutdownAfterRead = shutdownAfterRead;
    }

    private void finishWrite() throws IOException {
        final ManagedConnection conn = managedConnection;
        if (conn == null) {
            return;
        }
        try {
            if (shutdownAfterRead) {
                // Drains whatever remains of the entity content before shutting the connection
                // down.
                EntityUtils.consume(wrappedEntity);
                managedConnection.shutdownConnection();
            } else {
                conn.markReusable();
            }
        } finally {
            // Runs even when consuming or shutting down throws, so the connection is still
            // released.
            releaseConnection();
        }
    }

    @Override
    public boolean onEof(final InputStream wrapped) throws IOException {
        try {
            final ManagedConnection conn = managedConnection;
            if (conn != null) {
                if (shutdownAfterRead) {
                    wrapped.close();
                    managedConnection.shutdownConnection();
                } else {
                    conn.markReusable();
                }
            }
        } finally {
            releaseConnection();
        }
        // Returns false so the sensor stream does not close the wrapped stream itself; the stream
        // was either closed above or left open for reuse.
        return false;
    }

    @Override
    public void abort() {
        if (managedConnection != null) {
            managedConnection.abort();
        }
    }

    @Override
    public boolean onAbort(final InputStream wrapped) {
        if (managedConnection != null) {
            managedConnection.abort();
        }
        // Returning false tells the sensor stream not to close the wrapped stream after the
        // connection has been aborted.
        return false;
    }

    @Override
    public boolean onClose(final InputStream wrapped) throws IOException {
        try {
            final ManagedConnection conn = managedConnection;
            if (conn != null) {
                if (shutdownAfterRead) {
                    // Close the logical stream before shutting down the connection;
                    // a SocketException only matters if the connection was open.
                    final boolean valid = conn.isOpen();
                    try {
                        wrapped.close();
                        managedConnection.shutdownConnection();
                    } catch (final SocketException ex) {
                        if (valid) {
                            throw ex;
                        }
                    }
                } else {
                    // In reuse mode the logical stream is closed before the connection is marked
                    // reusable.
                    wrapped.close();
                    conn.markReusable();
                }
            }
        } finally {
            releaseConnection();
        }
        return false;
    }

    protected void releaseConnection() {
        if (managedConnection != null) {
            managedConnection.release();
        }
    }

    @Override
    public void release() {
    }

    /**
     * Obtains the wrapped entity's content stream.
     */
    @Override
    public InputStream getContent() throws IOException {
        // Each call wraps a fresh content stream in a new sensor that reports back to this entity.
        return new EofSensorInputStream(wrappedEntity.getContent(), this);
    }

    @Override
    public boolean isRepeatable() {
        // Not repeatable, because finishing the content releases the connection.
        return false;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(outstream);
        // Runs only after super.writeTo returns normally; if writing throws, the connection is
        // neither marked nor released here.
        finishWrite();
    }
}
