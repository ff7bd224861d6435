package app.http.connection;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.Args;

/**
 * Wraps a stream and reports end of stream, close or abort to the watcher once. After that,
 * wrapped is null: reads return -1 after EOF, while reads after close or abort throw.
 */
public class EofSensorInputStream extends InputStream implements Releasable {

    /** The wrapped input stream, while accessible. */
    protected InputStream wrapped;

    /** Indicates whether this stream is already closed. */
    private boolean closed;

    /** Watcher to be informed about stream events. */
    private final EofSensorWatcher watcher;

    /**
     * Creates a new EOF sensor.
     *
     * @param wrapped   the stream to wrap
     * @param watcher   the watcher for events, or
     *                  {@code null} for no notification
     */
    public EofSensorInputStream(final InputStream wrapped,
                                final EofSensorWatcher watcher) {
        super();
        Args.notNull(wrapped, "Wrapped stream");
        this.wrapped = wrapped;
        this.closed  = false;
        this.watcher = watcher;
    }

    /**
     * Checks whether the underlying stream can be read from.
     *
     * @return {@code true} if the underlying stream is accessible,
     *         {@code false} if this stream is closed
     */
    protected boolean isStreamOpen() throws IOException {
        // The closed flag is set only by close and abort. Reaching EOF just clears wrapped, so
        // reads after EOF return -1 instead of throwing.
        if (closed) {
            throw new IOException("Attempted read on closed stream.");
        }
        return wrapped != null;
    }


    // non-javadoc, see InputStream#read()
    @Override
    public int read() throws IOException {
        int l = -1;
        if (isStreamOpen()) {
            try {
                l = wrapped.read();
                checkEof(l);
            } catch (final IOException ex) {
                abortStream();
                throw ex;
            }
        }
        return l;
    }

    // non-javadoc, see InputStream#read(byte[], int, int)
    @Override
    public int read(final byte[] b, final int off, final int len)
            throws IOException {
        int l = -1;
        if (isStreamOpen()) {
            try {
                l = wrapped.read(b, off, len);
                checkEof(l);
            } catch (final IOException ex) {
                abortStream();
                throw ex;
            }
        }
        return l;
    }

    // non-javadoc, see InputStream#read(byte[])
    @Override
    public int read (final byte[] b) throws IOException  {
        // Delegates so that EOF detection and the abort-on-error handling live in one place.
        return read(b, 0, b.length);
    }

    // non-javadoc, see InputStream#available()
    @Override
    public int available() throws IOException {
        // Returns 0 once EOF has been reached or the stream has been released.
        int a = 0;
        if (isStreamOpen()) {
            try {
                a = wrapped.available();
            } catch (final IOException ex) {
                abortStream();
                throw ex;
            }
        }
        return a;
    }

    // non-javadoc, see InputStream#close()
    @Override
    public void close() throws IOException {
        // closed is set first, so later reads throw even if closeStream fails.
        closed = true;
        closeStream();
    }

    @Override
    public void abort() {
        closed = true;
        abortStream();
    }

    @Override
    public void release() {
    }

    /**
     * Detects EOF of the underlying stream.
     * If EOF is detected, the watcher will be notified and this stream
     * closed to prevent further access to the underlying stream.
     *
     * @param eof       the result of the calling read operation.
     *                  A negative value indicates that EOF is detected.
     */
    protected void checkEof(final int eof) throws IOException {
        // wrapped is nulled in finally, so onEof fires at most once, even when the watcher or
        // close throws. Any later read then skips the wrapped stream.
        if ((wrapped != null) && (eof < 0)) {
            try {
                boolean scws = true; // should close wrapped stream?
                if (watcher != null) {
                    scws = watcher.onEof(wrapped);
                }
                if (scws) {
                    wrapped.close();
                }
            } finally {
                wrapped = null;
            }
        }
    }

    /**
     * Detects stream close and notifies the watcher.
     */
    protected void closeStream() throws IOException {
        // Same once-only rule as checkEof, but for an explicit close.
        if (wrapped != null) {
            try {
                boolean scws = true; // should close wrapped stream?
                if (watcher != null) {
                    scws = watcher.onClose(wrapped);
                }
                if (scws) {
                    wrapped.close();
                }
            } finally {
                wrapped = null;
            }
        }
    }

    /**
     * Detects stream abort and notifies the watcher.
     */
    protected void abortStream() {
        // onAbort and abort declare no checked exceptions, but close can throw IOException. Any
        // failure is rethrown undeclared through sneakyThrow.
        try {
            if (wrapped != null) {
                try {
                    boolean scws = true; // should close wrapped stream?
                    if (watcher != null) {
                        scws = watcher.onAbort(wrapped);
                    }
                    if (scws) {
                        wrapped.close();
                    }
                } finally {
                    wrapped = null;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at run time. At call sites T is inferred as
        // unchecked. The return type lets callers write "throw sneakyThrow(x)" so flow analysis
        // sees the method end there.
        throw (T) thrown;
    }

}
