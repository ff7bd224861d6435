package recognition;

import android.content.Context;

/**
 * Stand-in for the music recognition SDK's configuration (the SDK and its recognition service are
 * not served). It holds what MusicRecognizer sets: the service's hosts and keys, the audio
 * settings, the device metadata, and where results go.
 */
public class RecognizerConfig {
    public RecognizerCallback listener;
    public Context context;
    public String host;
    public String accessKey;
    public String accessSecret;
    public String secondaryHost;
    public String secondaryAccessKey;
    public String secondaryAccessSecret;
    public RecognizerMetadata metadata;
    public final Settings settings = new Settings();

    /**
     * The audio the recorder would capture.
     */
    public static class Settings {
        public int sampleRate = 8000;
        public int channels = 1;
        public boolean humMode;
    }
}
