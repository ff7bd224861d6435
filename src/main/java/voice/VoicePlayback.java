package voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import dralador.number.AppUtils;
import dralador.number.AudioFocusHelper;
import dralador.number.SpeechPlayer;

/**
 * The assistant's spoken answers in the chat: the chat they play in, the language they are
 * spoken in, and stopping the one that plays.
 */
public class VoicePlayback {
    private static VoicePlayback instance;
    private Context appContext;

    public static synchronized VoicePlayback getInstance() {
        if (instance == null) {
            instance = new VoicePlayback();
        }
        return instance;
    }

    /**
     * The chat that plays the answers; stopping one gives the audio focus back through it.
     */
    public void attach(Context chat) {
        appContext = chat.getApplicationContext();
    }

    /**
     * Answers are spoken in language from now on. Recorded answers kept from another language are
     * dropped, so that they are fetched again in this one.
     */
    public void setLanguage(Context context, String language) {
        String previous = AppUtils.getString2(context, "voiceLanguage", null);
        if (previous != null && !previous.equals(language)) {
            context.getSharedPreferences("records", Context.MODE_PRIVATE).edit().clear().apply();
        }
        AppUtils.saveString(context, "voiceLanguage", language);
    }

    /**
     * Stops the answer that is playing, if any, and gives the audio focus back.
     */
    public void stopPlayback() {
        MediaPlayer player = SpeechPlayer.player;
        if (player != null && SpeechPlayer.isPlaying) {
            try {
                player.stop();
                player.release();
            } catch (IllegalStateException e) {
                Log.w("VoicePlayback", "player already stopped", e);
            }
        }
        SpeechPlayer.isPlaying = false;
        if (appContext != null) {
            AudioFocusHelper.updateAudioFocus(false, appContext, null);
        }
    }
}
