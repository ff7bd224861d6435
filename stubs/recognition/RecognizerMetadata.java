package recognition;

/**
 * Stand-in for the music recognition SDK's device metadata (not served).
 */
public interface RecognizerMetadata {
    String getId();

    String getName();

    String getModel();

    String getVersion();
}
