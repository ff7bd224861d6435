/*
 * Keeps app-wide audio focus state in static fields and does all focus changes on the main thread.
 * updateAudioFocus records the wanted state and returns early when it is unchanged; otherwise it
 * posts a task that fetches the AudioManager once, either requests transient duckable focus or
 * abandons focus, stores the result code and then fires the ReadyCallback. requestFocus posts a
 * full-gain request through the same listener without touching focusRequested. The shared
 * focusListener overwrites focusState with every focus change the system reports and logs it.
 */
package dralador.number;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class AudioFocusHelper {

    /**
     * Set on the calling thread before the posted task runs, so a second call made in between
     * already sees the new value.
     */
    static boolean focusRequested;
    /**
     * Holds whichever came last: the result code of a request or abandon call, or a focus change
     * passed to focusListener.
     */
    static int focusState;
    static AudioManager audioManager;

    public static void updateAudioFocus(final boolean requested, Context appContext, ReadyCallback callback) {
        try {
            // A repeated request fires the callback at once on the calling thread, while a
            // repeated release returns without calling it.
            if (focusRequested && requested) {
                if (callback != null) callback.onReady();
                return;
            } else if (!focusRequested && !requested) return;
            focusRequested = requested;
            // The request runs later on the main thread, so this method returns before focus
            // changes and callers should continue from the callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(appContext == null) return;
                    if( audioManager == null) {
                        // Cached from the application context and shared with requestFocus, so
                        // whichever runs first creates it.
                        audioManager = (AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    }
                    if (requested) {
                        focusState = audioManager.requestAudioFocus(focusListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

                    } else
                        focusState = audioManager.abandonAudioFocus(focusListener);
                    // Fires whether or not the request was granted; callers must read focusState
                    // to see the result.
                    if (callback != null) callback.onReady();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestFocus(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (audioManager == null)
                        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    // Neither focusRequested nor focusState is changed here; only later callbacks
                    // to focusListener update focusState.
                    audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    static AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            focusState = focusChange;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e("onAudioFocusChange", "AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };

    public interface ReadyCallback {
        void onReady();
    }
}
