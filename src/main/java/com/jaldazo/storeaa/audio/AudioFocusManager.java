/*
 * Requests and releases transient exclusive audio focus for the music stream. Both methods lazily
 * create a shared main-looper Handler and cache the AudioManager from the first Context they
 * receive. They then post the focus call to that handler, so it runs on the main thread whatever
 * thread the caller is on. The static afChangeListener records the latest focus change in
 * currentFocus and logs it.
 */
package com.jaldazo.storeaa.audio;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AudioFocusManager {
    static AudioManager manager;
    private static AudioFocusManager instance;
    static int currentFocus;
    static AudioFocusRequest mFocusRequest;
    /**
     * Every change code is stored in currentFocus; codes other than the four listed, such as
     * AUDIOFOCUS_GAIN_TRANSIENT, are stored but not logged.
     */
    static AudioManager.OnAudioFocusChangeListener afChangeListener =
            focusChange -> {
                currentFocus = focusChange;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.e("onAudioFocusChange", "AUDIOFOCUS_GAIN");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS_TRANSIENT");
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        Log.e("onAudioFocusChange", "AUDIOFOCUS_LOSS");
                        break;
                }
            };
    Handler handler;

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    public void abandonAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Cached from the first context; contexts passed in later are ignored.
        if (manager == null) {
            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Posting keeps the order of calls: an abandon queued after a request runs after it. The
        // listener must be the same one used in the request for the system to match it.
        handler.post(() -> manager.abandonAudioFocus(listener));

    }

    public void requestAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (manager == null) {
            manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        handler.post(() -> {
            // The result is only logged and never returned, so a denied request leaves no trace
            // for the caller.
            int result =
                    manager.requestAudioFocus(listener,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
                    );
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e("requestAudioFocus", "AUDIOFOCUS_REQUEST_GRANTED");
            }
        });

    }
}
