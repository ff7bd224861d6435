/*
 * Receives media-button broadcasts and sends each key press either to the YouTube player service
 * or to the shared MusicService.mediaController. onReceive ignores everything until that
 * controller exists and consumes events that are not key-down. It offers each key-down first to
 * handleKeyEvent, which acts only while YoutubePlayerService.youtubeServiceRunning is set. Keys it
 * does not take go to the controller's transport controls. Every consumed press ends with
 * abortBroadcast, so lower-priority receivers of the ordered broadcast do not act on it as well;
 * MusicService registers this receiver at priority 1000.
 */
package dralador.number.mediasession.service;

import androidx.media.session.MediaButtonReceiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import dralador.number.ServerApi;
import dralador.number.service.RadioPlayer;
import dralador.number.service.YoutubePlayerService;

public class MediaButtonIntentReceiver extends MediaButtonReceiver {

    /**
     * Returns true only when it consumed the key: the YouTube service must be running, and the key
     * must be play, pause, stop, next or previous. Stop only pauses the player, next refreshes the
     * playlist index and previous restarts the queue. The combined play/pause key is not in the
     * list, so it always reaches the controller path in onReceive.
     */
    private boolean handleKeyEvent(int keyCode) {
        if (!YoutubePlayerService.youtubeServiceRunning) {
            return false;
        }
        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY
                && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE
                && keyCode != KeyEvent.KEYCODE_MEDIA_STOP
                && keyCode != KeyEvent.KEYCODE_MEDIA_NEXT
                && keyCode != KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                YoutubePlayerService.resumePlayback();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                YoutubePlayerService.pausePlayback();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                YoutubePlayerService.refreshPlaylistIndex();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                YoutubePlayerService.restartQueue();
                return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // With no controller from MusicService.initMediaSession there is nothing to forward
            // to, so the broadcast is left untouched for other receivers.
            if (MusicService.mediaController == null) return;
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
                return;

            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            // Only key-down acts. The matching key-up is still aborted, so no other receiver sees
            // the second half of a press this receiver handles.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                abortBroadcast();
                return;
            }

            int keycode = event.getKeyCode();
            if (handleKeyEvent(keycode)) {
                abortBroadcast();
                return;
            }
            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    MusicService.mediaController.transportControls().play();
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    MusicService.mediaController.transportControls().pause();
                    break;
                }
                // A headset's single play/pause key resumes what is paused, else pauses; the radio
                // comes first, as in the session's onPause and onPlay.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (RadioPlayer.radioActive ? MusicService.pausedForRadio : MusicService.paused) {
                        MusicService.mediaController.transportControls().play();
                    } else {
                        MusicService.mediaController.transportControls().pause();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    MusicService.mediaController.transportControls().skipToNext();
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    MusicService.mediaController.transportControls().skipToPrevious();
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_STOP: {
                    MusicService.mediaController.transportControls().stop();
                    break;
                }
            }
            // Every key-down that gets here is consumed, including key codes not listed in the
            // switch.
            abortBroadcast();
        } catch (Exception e) {
            // Failures are logged and not rethrown, so a failing press simply does nothing.
            ServerApi.logException(e,"", context);
            e.printStackTrace();
        }
    }
}
