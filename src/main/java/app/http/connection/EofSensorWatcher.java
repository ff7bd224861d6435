package app.http.connection;

import java.io.IOException;
import java.io.InputStream;

/**
 * Callbacks from EofSensorInputStream. Each stream calls at most one of them, at most once,
 * because the sensor drops the wrapped stream afterwards. The result decides whether the sensor
 * closes the stream itself.
 */
public interface EofSensorWatcher {

    /**
     * Indicates that EOF of the wrapped stream has been detected.
     *
     * @param wrapped   the underlying stream which has reached EOF
     *
     * @return  {@code true} if {@code wrapped} should be closed,
     *          {@code false} if it should be left alone
     *
     * @throws IOException      for an IO problem
     */
    boolean onEof(InputStream wrapped) throws IOException;

    /**
     * Indicates that the EofSensorStream is aborted.
     * @param wrapped the underlying stream
     * @return true if wrapped can be closed in this abort method,
     *         false otherwise
     */
    boolean onAbort(InputStream wrapped);

    /**
     * Indicates that the EofSensorStream is closed.
     * @param wrapped the underlying stream
     * @return true if wrapped can be closed in this close method,
     *         false otherwise
     * @throws IOException in case of an IO problem
     */
    boolean onClose(InputStream wrapped) throws IOException;
}
