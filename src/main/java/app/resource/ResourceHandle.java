package app.resource;

import recognition.RecognizerConfig;

/**
 * Readiness, release and config acceptance are separate calls; content and its size come back as
 * bytes.
 */
public interface ResourceHandle {
    boolean isReady();
    void release();

    boolean accept(RecognizerConfig config);

    // Returns the byte content of the resource
    byte[] getBytes();

    // Returns the size of the resource
    int getSize();
}
