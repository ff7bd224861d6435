/*
 * Media browser service that owns one MediaSessionCompat and the foreground notification with id
 * 412, shared by two players reached through static state: YoutubePlayerService and RadioPlayer.
 * onCreate publishes the static instance and goes foreground with a placeholder. It then builds
 * the session and the SessionController kept in the static mediaController, registers the
 * media-button and phone-state receivers, and notifies serviceListener. Transport commands arrive
 * in MediaSessionCallback, which serves the radio first and YouTube second and reposts the
 * notification through updateNotification. Position updates come in through updatePlaybackState,
 * and stopPlayback releases the controller, the session and the foreground state, stops the
 * service and clears the statics.
 */
package dralador.number.mediasession.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import mediaclient.MediaPlayerHolder;
import app.media.focus.NoisyAudioController;
import medialibrary.TrackMetadata;
import mediaplayback.PlayerHelper;
import notify.MediaNotificationHelper;
import app.media.focus.PlaybackStateCallback;

import dralador.number.AppUtils;
import dralador.number.LocaleHelper;
import dralador.number.MusicCallReceiver;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.bluetooth.BluetoothInputDeviceReceiver;
import dralador.number.service.RadioPlayer;
import dralador.number.service.YoutubePlayerService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MusicService extends MediaBrowserServiceCompat {

    /**
     * True after a notification is posted by updatePlaybackState or updateNotification. Reset in
     * stopPlayback; RadioPlayer and AppUtils set it too.
     */
    public static boolean isNotificationVisible;
    /**
     * Null until initMediaSession and again after stopPlayback; setMetadata, updatePlaybackState
     * and startTrack check it before use.
     */
    private MediaSessionCompat mediaSession;
    private static final String TAG = MusicService.class.getSimpleName();
    /**
     * Holds the PlayerHelper built in initMediaSession with a PlaybackStateListener, whose
     * callback copies each reported state into the session.
     */
    private NoisyAudioController noisyAudioController;
    private MediaNotificationHelper notificationHelper;
    /**
     * Set in onCreate and cleared at the end of stopPlayback. stopPlayback uses it as its guard,
     * so a second call skips the teardown block.
     */
    private static MusicService instance;
    /**
     * Created lazily by getOverlayService. Every other use in this class checks it for null first.
     */
    public static YoutubePlayerService overlayService;
    /**
     * YouTube pause state written by onPause and onPlay. It is passed to createNotification as the
     * flag that updateNotification logs as showPlayButton.
     */
    public static boolean paused = false;
    /**
     * Set when onPause pauses the radio and cleared by onPlay or stopPlayback.
     * MediaButtonIntentReceiver reads it to choose play or pause for the combined key while the
     * radio is active.
     */
    public static boolean pausedForRadio = false;
    /**
     * Written together with pausedForRadio and to the same value at every write in this class.
     */
    public static boolean isRadioPaused = false;
    /**
     * The session's own controller client, a SessionController; null before initMediaSession and
     * after stopPlayback, and MediaButtonIntentReceiver returns early while it is null.
     */
    public static MediaPlayerHolder mediaController;
    /**
     * Registered in onCreate and unregistered in onDestroy, like phoneStateReceiver below.
     */
    private MediaButtonIntentReceiver mediaButtonReceiver;
    BroadcastReceiver phoneStateReceiver;
    public interface ServiceReadyListener {
        void onReady();
    }

    /**
     * Called from onCreate once the session, controller and media-button receiver are set up, and
     * cleared by stopPlayback. To be notified, a caller must set it before the service is created.
     */
    public static ServiceReadyListener serviceListener;

    /**
     * Becomes true the first time a STATE_PLAYING state passes through PlaybackStateListener and
     * is never reset in this class.
     */
    private boolean playbackStarted = false;

    /**
     * Given to the PlayerHelper in initMediaSession. Each state it receives is copied into the
     * session, and states are dropped once stopPlayback has released the session.
     */
    public class PlaybackStateListener extends PlaybackStateCallback
    {
        class PlaybackStateTracker
        {
            private void markPlaybackStarted(PlaybackStateCompat state)
            {
                if (!playbackStarted) {
                    playbackStarted = true;
                }
            }
        }
        private final PlaybackStateTracker stateTracker;

        PlaybackStateListener()
        {
            super();
            stateTracker = new PlaybackStateTracker();
        }

        @Override
        public void onPlaybackStateChanged2(PlaybackStateCompat state) {
            if (mediaSession == null) {
                return;
            }

            mediaSession.setPlaybackState(state);

            if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                stateTracker.markPlaybackStarted(state);
            }
        }
    }

    /**
     * Builds the YouTube service object with new on first use and caches it in the static field
     * for later callers.
     */
    public static YoutubePlayerService getOverlayService() {
        if(overlayService == null)
            overlayService = new YoutubePlayerService();
        return overlayService;
    }

    public static boolean isNotificationVisible() {
        return isNotificationVisible;
    }

    /**
     * From Android 10 (Q) the call declares the media-playback foreground type explicitly; earlier
     * versions use the two-argument form.
     */
    private void startForegroundNotification(int id, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(id, notification);
        }
    }

    /**
     * Registered on the controller in initMediaSession, but it reacts to nothing: every override
     * is empty or defers to the superclass.
     */
    private class ControllerCallback extends MediaControllerCompat.Callback {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {

        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }
    }
    public void setMetadata(MediaMetadataCompat metadata) {
        if(mediaSession != null)
            mediaSession.setMetadata(metadata);
    }

    /**
     * Before Android 8 (O) it returns without going foreground. Otherwise it creates a
     * low-importance channel and enters the foreground at once with a minimal ongoing notification
     * under id 412, which later posts under the same id replace.
     */
    private void showStartNotification(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        NotificationChannel notificationChannel = new NotificationChannel("Music Start", "Music Start", NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) MusicService.this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "Music Start");
        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.picture)
                .setContentTitle(getString(R.string.blank))
                .setContentText("")
                .setCategory("service")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true).build();

        startForegroundNotification(412, notification);
    }

    public static MusicService getInstance() {
        return instance;
    }
    /**
     * Each phone-state broadcast is handed to a new MusicCallReceiver. On Android 13 and later
     * registerReceiver needs an export flag, and exported lets the system's phone-state broadcast
     * reach the receiver. Failures are logged, not thrown.
     */
    private void registerPhoneStateReceiver(Context context) {
        try {
            IntentFilter phoneStateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            phoneStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    MusicCallReceiver callReceiver = new dralador.number.MusicCallReceiver();
                    callReceiver.handleCallState(context, intent);
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(phoneStateReceiver, phoneStateFilter, Context.RECEIVER_EXPORTED);
            else
                registerReceiver(phoneStateReceiver, phoneStateFilter);
        } catch (Exception e) {
            ServerApi.logException(e, "", instance);
            e.printStackTrace();
        }
    }

    /**
     * Does its work only while mediaSession is null, so repeated calls do nothing. The session
     * gets its callback and flags, and its token is published and activated before the
     * notification is built, because createNotification is given getSessionToken(). The
     * PlayerHelper, the foreground notification and the controller are then set up in that order.
     */
    public void initMediaSession() {
        try {
            if (mediaSession == null) {
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
                mediaSession = new MediaSessionCompat(this, TAG);
                MediaSessionCallback mediaSessionCallback = new MediaSessionCallback();
                mediaSession.setCallback(mediaSessionCallback);
                int flags = MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS;
                flags |= MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS;
                mediaSession.setFlags(flags);
                setSessionToken(mediaSession.getSessionToken());
                mediaSession.setActive(true);
                notificationHelper = new MediaNotificationHelper(this);
                noisyAudioController = new PlayerHelper(MusicService.this, new PlaybackStateListener());
                Notification initialNotification = notificationHelper.createNotification(instance.getResources().getString(2131952591), getSessionToken(), "", getApplicationContext(), MusicService.paused);
                // A failed startForeground is only logged, so the controller below is still
                // created.
                try {
                    startForegroundNotification(412, initialNotification);
                } catch (Exception e) {
                    ServerApi.logException(e, "", getApplicationContext());
                    e.printStackTrace();
                }
                MusicService.mediaController = new SessionController(this);

                MusicService.mediaController.registerCallback(new ControllerCallback());
                MusicService.mediaController.connect();
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * A controller client bound to this same service class. Once the browser's children arrive it
     * asks the session to prepare, which reaches MediaSessionCallback.onPrepare and from there
     * play.
     */
    private class SessionController extends MediaPlayerHolder {
        private SessionController(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onControllerReady(MediaControllerCompat controller) {

        }

        @Override
        protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            mediaController().getTransportControls().prepare();
        }
    }
    /**
     * Session callback that keeps a local queue and a queueIndex, where -1 means empty, next to
     * the YouTube and radio players. The queue changes only through the add and remove queue
     * commands.
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {

        private final List<MediaSessionCompat.QueueItem> queue =
                new ArrayList<>();
        private MediaMetadataCompat currentMetadata;
        private int queueIndex = -1;

        /**
         * Handles key-down media keys itself by calling the matching transport method and
         * returning true; other keys and actions go to the superclass. The play/pause key toggles
         * on the PlayerHelper's isPlaying and does nothing, though it still returns true, while
         * that helper is null.
         */
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            if (mediaButtonEvent != null && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int action = keyEvent.getKeyCode();
                    switch (action) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            onPlay();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            onPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            onStop();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            onSkipToNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            onSkipToPrevious();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            if(noisyAudioController != null) {
                                if (noisyAudioController.isPlaying()) {
                                    onPause();
                                } else {
                                    onPlay();
                                }
                            }
                            break;
                        default:
                            return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                    return true;
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            // The target state comes from the extra that updatePlaybackState puts on the toggle
            // action. If there are no extras or no such key, the target is the opposite of the
            // current overlay state.
            if ("dralador.number.action.TOGGLE_OVERLAY_VISIBILITY".equals(action)) {
                boolean shouldHide = extras != null
                        ? extras.getBoolean("dralador.number.extra.OVERLAY_TARGET_HIDDEN",
                        !YoutubePlayerService.isOverlayHidden())
                        : !YoutubePlayerService.isOverlayHidden();
                Log.d("YTSeek", "MediaSession custom action -> toggle overlay targetHidden=" + shouldHide);
                YoutubePlayerService.handleOverlayVisibilityRequest(shouldHide, getApplicationContext());
            } else if ("dralador.number.action.STOP_MEDIA_SERVICE".equals(action)) {
                Log.d("YTSeek", "MediaSession custom action -> stop overlay playback");
                stopPlayback(false);
            } else {
                super.onCustomAction(action, extras);
            }
        }

        /**
         * The radio wins: if it is active and not already paused, only the radio is paused.
         * Otherwise a running YouTube player is paused. A second pause while the radio is already
         * paused therefore falls through to the YouTube branch.
         */
        @Override
        public void onPause() {
            if (RadioPlayer.radioActive && !pausedForRadio) {
                pausedForRadio = true;
                isRadioPaused = true;
                RadioPlayer.getInstance().stopOrPause(pausedForRadio);
                updateNotification(pausedForRadio, RadioPlayer.currentTitle);
            }
            else if(YoutubePlayerService.youtubeServiceRunning) {
                YoutubePlayerService.pausePlayback();
                MusicService.paused = true;
                if(overlayService != null)
                    overlayService.setPlaybackPaused(false);
                updateNotification(MusicService.paused, YoutubePlayerService.currentTitle);
                Log.d(TAG, "MusicService: onPause");
            }

        }

        @Override
        public void onPlay() {
            try {

                if(noisyAudioController != null)
                    noisyAudioController.setMetadata(currentMetadata);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (RadioPlayer.radioActive && pausedForRadio) {
                RadioPlayer.getInstance().playRadio(getApplicationContext());
                isRadioPaused = false;
                pausedForRadio = false;
                updateNotification(pausedForRadio, RadioPlayer.currentTitle);
            }
            else if(YoutubePlayerService.youtubeServiceRunning) {
                YoutubePlayerService.resumePlayback();
                MusicService.paused = false;
                if(overlayService != null)
                    overlayService.setPlaybackPaused(true);
                noisyAudioController.handlePlay();

                updateNotification(MusicService.paused, YoutubePlayerService.currentTitle);
                Log.d(TAG, "MusicService: onPlay");
            }
        }

        /**
         * Returns early only when the queue is empty and no index is set. Otherwise it loads
         * metadata for the current YouTube title, falling back to the radio title and then the
         * literal "blank", reactivates the session and issues play, which arrives at onPlay.
         */
        @Override
        public void onPrepare() {
            try {
                if (queueIndex < 0 && queue.isEmpty()) {
                    return;
                }
                String firstPlaylistItem = YoutubePlayerService.currentTitle;
                if(firstPlaylistItem == null)
                    firstPlaylistItem = RadioPlayer.currentTitle;
                if(firstPlaylistItem == null)
                    firstPlaylistItem = "blank";
                currentMetadata = TrackMetadata.load(MusicService.this, firstPlaylistItem);
                if (!mediaSession.isActive()) {
                    mediaSession.setActive(true);
                }
                MusicService.mediaController.transportControls().play();
            } catch (Exception e) {
                ServerApi.logException(e, "", getApplicationContext());
                e.printStackTrace();
            }
        }

        @Override
        public void onSeekTo(long position) {
            // The position is in milliseconds, and the YouTube player gets seconds as a float, for
            // example 90500 becomes 90.5.
            noisyAudioController.onSeekTo(position);
            if(YoutubePlayerService.youtubeServiceRunning)
                YoutubePlayerService.seekPlayer((float)position/(float)1000);
        }

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The item id is the description's hashCode. The first add moves the index from -1 to
            // 0, and later adds leave it unchanged.
            queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            queueIndex = (queueIndex == -1) ? 0 : queueIndex;
            if (mediaSession != null) {
                mediaSession.setQueue(queue);
            }
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            // Removes only the first entry whose media id matches. The index moves down when the
            // removed item sat before it or when it now points past the end; for example, with 3
            // items and index 2, removing item 2 leaves size 2 and index 1. An emptied queue
            // resets the index to -1.
            for (int i = 0; i < queue.size(); i++) {
                if (TextUtils.equals(queue.get(i).getDescription().getMediaId(), description.getMediaId())) {
                    queue.remove(i);
                    if (queueIndex > i || queueIndex >= queue.size()) {
                        queueIndex--;
                    }
                    break;
                }
            }
            queueIndex = (queue.isEmpty()) ? -1 : queueIndex;
            if (mediaSession != null) {
                mediaSession.setQueue(queue);
            }
        }

        @Override
        public void onSkipToNext() {
            // With the radio active it switches station and restarts the stream, and neither
            // YouTube nor the queue is touched.
            if(RadioPlayer.radioActive) {
                RadioPlayer.nextStation(getApplicationContext());
                RadioPlayer.getInstance().stopOrPause(false);
                RadioPlayer.getInstance().playRadio(getApplicationContext());
                return;
            }
            if(YoutubePlayerService.youtubeServiceRunning)
                YoutubePlayerService.refreshPlaylistIndex();
            // An empty queue stops here, after YouTube has already moved on. With 3 items, index 2
            // wraps to 0.
            if (queue.isEmpty()) {
                return;
            }
            //You can't simply increase the queueIndex here. You will need to check if
            //the queueIndex is the last index of the queue then reset it to zero.
            queueIndex = (++queueIndex % queue.size());
            currentMetadata = null;
            Log.d(TAG, "MusicService: onSkipToNext");
        }

        @Override
        public void onSkipToPrevious() {
            // Same radio handling as onSkipToNext, using the previous station.
            if(RadioPlayer.radioActive) {
                RadioPlayer.previousStation(getApplicationContext());
                RadioPlayer.getInstance().stopOrPause(false);
                RadioPlayer.getInstance().playRadio(getApplicationContext());
                return;
            }
            if(YoutubePlayerService.youtubeServiceRunning)
                YoutubePlayerService.restartQueue();

            //You can't simply decrease the queueIndex here. You will need to check if
            //the queueIndex is the first index of the queue then reset it to
            //the last index of the queue.
            queueIndex = (queueIndex > 0) ? queueIndex - 1 : queue.size() - 1;
            // Clearing currentMetadata means the next onPlay passes no metadata to the
            // PlayerHelper until onPrepare loads it again.
            currentMetadata = null;

            Log.d(TAG, "MusicService: onSkipToPrevious");
        }

        @Override
        public void onStop() {
            try {
                if (noisyAudioController != null) {
                    noisyAudioController.stopPlayback();
                }
                AppUtils.stopRecognition();
                RadioPlayer.currentTitle = null;
                YoutubePlayerService.currentTitle = null;
                stopPlayback(false);
            } catch (Exception e) {
                ServerApi.logException(e, "", getApplicationContext());
                e.printStackTrace();
            }
        }
    }

    /**
     * The first block resets the radio flags and titles and ignores any failure, so teardown still
     * runs. The second block runs only while instance is set. The controller and session are
     * released and set to null before the service leaves the foreground, and instance is cleared
     * last. Any exception in that block is logged and ends the process with System.exit(1). The
     * release argument is passed only to the overlay service.
     */
    public void stopPlayback(boolean release) {
        try {
            AppUtils.stopRecognition();
            pausedForRadio = false;
            isRadioPaused = false;
            RadioPlayer.currentTitle = null;
            YoutubePlayerService.currentTitle = null;
        } catch (Exception ignored) {}
        try {
            if (getInstance() != null) {
                if(YoutubePlayerService.youtubeServiceRunning && overlayService != null)
                    overlayService.releaseResources(release);
                if (MusicService.mediaController != null) {
                    MusicService.mediaController.release();
                    MusicService.mediaController = null;
                }
                if (mediaSession != null) {
                    mediaSession.setActive(false);
                    mediaSession.release();
                    mediaSession = null;
                }
                stopForeground(true);
                isNotificationVisible = false;
                if (overlayService != null) {
                    overlayService.refreshButtons();
                }
                stopSelf();
                serviceListener = null;
                instance = null;
            }        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            System.exit(1);
        }
    }

    /**
     * Rebuilds the whole session state on each call. It offers all six transport actions and sets
     * playing or paused at speed 1 or 0 from the caller's flag. Negative positions are clamped to
     * 0, and seek-bar progress is carried in extras. The elapsedRealtime timestamp lets
     * controllers advance the position between updates while playing.
     */
    public void updatePlaybackState(long positionMs, long durationMs, long bufferedPositionMs, boolean playing, String title) {
        try {
            if (mediaSession == null) return;
            PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
            long actions = PlaybackStateCompat.ACTION_PLAY |
                    PlaybackStateCompat.ACTION_PAUSE |
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackStateCompat.ACTION_STOP |
                    PlaybackStateCompat.ACTION_SEEK_TO;
            builder.setActions(actions);
            builder.setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                    Math.max(0, positionMs), playing ? 1f : 0f, SystemClock.elapsedRealtime());
            builder.setBufferedPosition(Math.max(0, bufferedPositionMs));

            Bundle extras = new Bundle();
            extras.putBoolean("android.media.playbackstate.extra.ALWAYS_RESERVE_SPACE_FOR.ACTION_SEEK_BAR", true);
            extras.putLong("android.media.playbackstate.extra.PROGRESS", Math.max(0, positionMs));
            extras.putLong("android.media.playbackstate.extra.PROGRESS_BUFFERED", Math.max(0, bufferedPositionMs));
            extras.putLong("android.media.playbackstate.extra.PROGRESS_MAX", Math.max(0, durationMs));
            builder.setExtras(extras);

            // Toggle and close buttons appear only while the YouTube service runs and supports the
            // overlay. The toggle's extra holds the opposite of the current hidden state, which
            // onCustomAction then applies.
            if (YoutubePlayerService.youtubeServiceRunning && YoutubePlayerService.isOverlaySupported()) {
                boolean overlayHidden = YoutubePlayerService.isOverlayHidden();
                int toggleIcon = overlayHidden ? R.drawable.youtube_show_overlay : R.drawable.youtube_hide_overlay;
                CharSequence toggleTitle = getString(overlayHidden ? R.string.youtube_show_overlay : R.string.youtube_hide_overlay);
                Bundle toggleExtras = new Bundle();
                toggleExtras.putBoolean("dralador.number.extra.OVERLAY_TARGET_HIDDEN", !overlayHidden);
                PlaybackStateCompat.CustomAction toggleAction = new PlaybackStateCompat.CustomAction.Builder(
                        "dralador.number.action.TOGGLE_OVERLAY_VISIBILITY",
                        toggleTitle.toString(),
                        toggleIcon)
                        .setExtras(toggleExtras)
                        .build();
                builder.addCustomAction(toggleAction);

                PlaybackStateCompat.CustomAction closeAction = new PlaybackStateCompat.CustomAction.Builder(
                        "dralador.number.action.STOP_MEDIA_SERVICE",
                        getString(R.string.youtube_close_overlay),
                        R.drawable.cancel)
                        .build();
                builder.addCustomAction(closeAction);
            }
            mediaSession.setPlaybackState(builder.build());
            if (notificationHelper != null) {
                // Progress is in whole seconds, and the current value is capped at the duration.
                // For example, durationMs 215000 with positionMs 230000 gives 215 of 215. An
                // unknown duration of 0 shows 0 of 0.
                int maxSeconds = durationMs > 0 ? (int) Math.min(Integer.MAX_VALUE, durationMs / 1000) : 0;
                int currentSeconds = maxSeconds > 0 ? (int) Math.min(maxSeconds, positionMs / 1000) : 0;
                notificationHelper.setProgress(maxSeconds, currentSeconds);
                // The title falls back to the current YouTube title and then to the blank string
                // resource.
                String notificationTitle = !TextUtils.isEmpty(title) ? title : YoutubePlayerService.currentTitle;
                if (notificationTitle == null) {
                    notificationTitle = getString(R.string.blank);
                }
                // Reposted with notify, not startForeground, so the foreground state is unchanged.
                // The button state comes from MusicService.paused, not from the playing argument.
                Notification updated = notificationHelper.createNotification(notificationTitle, getSessionToken(), null, MusicService.this.getApplicationContext(), MusicService.paused);
                notificationHelper.getNotificationManager().notify(412, updated);
                isNotificationVisible = true;
                if (overlayService != null) {
                    overlayService.refreshButtons();
                }
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * Callers pass their own pause flag, pausedForRadio or paused, and the title to show. If
     * notificationHelper is not yet created, the failure is only logged.
     */
    public void updateNotification(boolean isEnabled, String title) {
        Log.d(TAG, "updateNotification called -> text=" + title + ", showPlayButton=" + isEnabled
                + ", radioRunning=" + RadioPlayer.radioActive
                + ", youtubeRunning=" + YoutubePlayerService.youtubeServiceRunning);
        try {
            // Stays in the foreground and reposts the notification under the same id 412.
            Notification music = notificationHelper.createNotification(title, getSessionToken(), null, getApplicationContext(), isEnabled);
            startForegroundNotification(412, music);
            isNotificationVisible = true;
            if(overlayService != null)
                overlayService.refreshButtons();
            Log.d(TAG, "updateNotification completed -> notification visible=" + isNotificationVisible);
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }
    /**
     * Does nothing unless the session exists and is active. It registers a track whose id and
     * title are both trackId and loads it back as session metadata. It then posts a notification
     * naming the track and asks the controller to play, which reaches onPlay. Each step catches
     * and logs its own failure, so the later steps still run.
     */
    public void startTrack(Context context, String trackId, int coverResId) {
        if (mediaSession == null || !mediaSession.isActive()) return;
        TrackMetadata.build(trackId, trackId, "", "",
                "", coverResId, TimeUnit.SECONDS,
                "",
                2131230930, "");
        try {
            MediaMetadataCompat mp = TrackMetadata.load(context, trackId);
            mediaSession.setMetadata(mp);
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
        if (getInstance() != null && notificationHelper != null){
            try {
                @SuppressLint("RestrictedApi") Notification music = notificationHelper.createNotification(trackId, mediaSession.getSessionToken(), trackId, context.getApplicationContext(), MusicService.paused);
                notificationHelper.getNotificationManager().notify(412, music);
            } catch (Exception e) {
                ServerApi.logException(e, "", getApplicationContext());
                e.printStackTrace();
            }
        }

        try {
            if(MusicService.mediaController != null)
                MusicService.mediaController.transportControls().play();
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());

            e.printStackTrace();
        }
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new MediaBrowserServiceCompat.BrowserRoot(TrackMetadata.getRootId(), null);
    }


    @Override
    public void onLoadChildren(String parentMediaId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(TrackMetadata.getChildren());
    }

    /**
     * instance is set before showStartNotification and initMediaSession, because initMediaSession
     * reads resources through instance. The placeholder notification puts the service in the
     * foreground before the session work can fail.
     */
    @Override
    public void onCreate() {
        try {
            super.onCreate();
            LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(this), MusicService.this);
            instance = this;

            this.showStartNotification();
            this.initMediaSession();
            IntentFilter mediaButtonFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonReceiver = new MediaButtonIntentReceiver();
            // Priority 1000 places this receiver ahead of default-priority receivers of the
            // ordered media-button broadcast, so its abortBroadcast calls stop them from seeing
            // handled keys.
            mediaButtonFilter.setPriority(1000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                this.registerReceiver(mediaButtonReceiver, mediaButtonFilter, Context.RECEIVER_EXPORTED);
            else
                this.registerReceiver(mediaButtonReceiver, mediaButtonFilter);
            // Called after initMediaSession, so a listener can already use mediaController. The
            // phone-state receiver is registered only after this call.
            if (serviceListener != null) {
                serviceListener.onReady();
            }
            registerPhoneStateReceiver(this);
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            unregisterReceiver(this.mediaButtonReceiver);
            unregisterReceiver(this.phoneStateReceiver);
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        Log.d(TAG, "MusicService: onStartCommand");
        if (intent == null) {
            stopSelf();
        } else {

            String intentAction = intent.getAction();
            if ("dralador.number.action.STOP_MEDIA_SERVICE".equals(intentAction)) {
                stopPlayback(false);
                return START_NOT_STICKY;
            }
            if ("dralador.number.action.TOGGLE_OVERLAY_VISIBILITY".equals(intentAction)) {
                Log.d("YTSeek", "MusicService received overlay toggle action");
                boolean shouldHide = intent.getBooleanExtra("dralador.number.extra.OVERLAY_TARGET_HIDDEN",
                        !YoutubePlayerService.isOverlayHidden());
                YoutubePlayerService.handleOverlayVisibilityRequest(shouldHide, getApplicationContext());
                return START_NOT_STICKY;
            }

            Bundle b = intent.getExtras();

        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if(!BluetoothInputDeviceReceiver.isBluetoothProfileConnected())
            AppUtils.shutdownApp(getApplicationContext(), true);
    }


}
