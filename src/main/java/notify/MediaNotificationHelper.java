/*
 * Builds the media-style notification for MusicService by mixing the caller's title, description
 * and playing flag with static state read from RadioPlayer and YoutubePlayerService. The
 * constructor prepares the fixed transport and stop actions once. Each createNotification call
 * starts a fresh builder, ensures the channel on API 26 and up, and chooses artwork, title, tap
 * target and an optional overlay toggle. It then attaches a MediaStyle bound to the session token.
 * setProgress stores fields that the next build reads, so it must run before createNotification to
 * show up. The class never posts a notification itself.
 */
package notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import dralador.number.activity.PlaylistActivity;
import dralador.number.activity.RadioListActivity;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.RadioPlayer;
import dralador.number.service.YoutubePlayerService;

import androidx.media.session.MediaButtonReceiver;

import java.util.ArrayList;
import java.util.List;

public class MediaNotificationHelper {
    private static final String TAG = "f";
    private static final String MEDIA_NOTIFICATION_CHANNEL_ID = "Media";
    private final NotificationCompat.Action playAction;
    private final NotificationCompat.Action pauseAction;
    private final NotificationCompat.Action nextAction;
    private final NotificationCompat.Action previousAction;
    private final NotificationCompat.Action stopAction;
    private final PendingIntent stopIntent;
    private final MusicService service;
    private final NotificationManager notificationManager;
    /**
     * Overlay state from the previous build, null until the first build. It is used only to log
     * overlay changes once instead of on every rebuild. lastOverlayHidden is null whenever the
     * overlay action was left out.
     */
    private Boolean lastIncludeOverlay = null;
    private Boolean lastOverlayHidden = null;
    /**
     * Written by setProgress and read on each build. position is passed as the bar's maximum and
     * duration as its progress. Both start as an indeterminate bar with zeros.
     */
    private int position = 0;
    private int duration = 0;
    private boolean indeterminate = true;

    public MediaNotificationHelper(MusicService service) {
        this.service = service;
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each transport action has an empty label and a media-button PendingIntent. Its long
        // argument is the PlaybackStateCompat action flag that MediaButtonReceiver turns into a
        // media key for the session.
        playAction = new NotificationCompat.Action(2131231288, "", MediaButtonReceiver.buildMediaButtonPendingIntent(service, 4L));
        pauseAction = new NotificationCompat.Action(2131231284, "", MediaButtonReceiver.buildMediaButtonPendingIntent(service, 2L));
        nextAction = new NotificationCompat.Action(2131231262, "", MediaButtonReceiver.buildMediaButtonPendingIntent(service, 32L));
        previousAction = new NotificationCompat.Action(2131231292, "", MediaButtonReceiver.buildMediaButtonPendingIntent(service, 16L));
        Intent stopService = new Intent(service, MusicService.class);
        stopService.setAction("dralador.number.action.STOP_MEDIA_SERVICE");
        // Targeting Android 12 and later requires an explicit mutability flag on every
        // PendingIntent.
        int stopPendIntentFlags = PendingIntent.FLAG_IMMUTABLE;
        // This one PendingIntent serves both as the stop button and as the delete intent, so
        // swiping the notification away also sends STOP_MEDIA_SERVICE to MusicService.
        stopIntent = PendingIntent.getService(service, 502, stopService, stopPendIntentFlags);
        stopAction = new NotificationCompat.Action(2131230996, "", stopIntent);
        // Clears any notifications this app left showing, so a new helper starts with none
        // visible.
        this.notificationManager.cancelAll();
    }


    /**
     * Returns an unbuilt builder. The caller's title may be replaced by the YouTube title. context
     * is used only for the tap-target intents and task stacks.
     */
    private NotificationCompat.Builder buildNotification(MediaSessionCompat.Token token, boolean isPlaying, String title, String description, Context context) {
        // Channels exist only from API 26; below that NotificationCompat ignores the channel id
        // given to the builder.
        if (this.isChannelSupported()) {
            this.createChannel();
        }

        // Decoded on every build, even when a player's artwork replaces it just below.
        Bitmap largeIcon = BitmapFactory.decodeResource(this.service.getResources(), 2131231114); // default artwork
        // Only feeds setOngoing. With no player active it stays true. With a player active it is
        // true while paused; while playing it is false below API 30 and forced back to true from
        // API 30. So from API 30 the notification is always ongoing.
        boolean showPlayButton = true;

        // If radio is active, use its artwork; it takes precedence over YouTube.
        if (RadioPlayer.radioActive) {
            // Either player makes the flag given to setOngoing the inverse of isPlaying; otherwise it stays
            // true.
            showPlayButton = !isPlaying;
            // Assigned without a null check, unlike the YouTube thumbnail below.
            largeIcon = RadioPlayer.getInstance().artwork;
        }
        // Else if the YouTube service is running, use its thumbnail and title.
        else if (YoutubePlayerService.youtubeServiceRunning) {
            showPlayButton = !isPlaying;
            // The thumbnail and title are each taken only when present, so the default artwork and
            // the caller's title remain as fallbacks.
            if (YoutubePlayerService.thumbnail != null) largeIcon = YoutubePlayerService.thumbnail;
            if (!TextUtils.isEmpty(YoutubePlayerService.currentTitle)) {
                title = YoutubePlayerService.currentTitle;
            }
        }

        // On API 30+, force the flag on when a player service is active and isPlaying is set.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service, MEDIA_NOTIFICATION_CHANNEL_ID);
        // ytActive is true for radio as well as YouTube, so the API 30+ override covers both
        // players.
        boolean ytActive = YoutubePlayerService.youtubeServiceRunning || RadioPlayer.radioActive;
        if (ytActive && isPlaying && Build.VERSION.SDK_INT > 29) {
            showPlayButton = true;
        }

        Log.d(TAG, "buildNotification -> title=" + title + ", showPlayButton=" + isPlaying +
                ", radioRunning=" + RadioPlayer.radioActive +
                ", youtubeRunning=" + YoutubePlayerService.youtubeServiceRunning);

        // setOnlyAlertOnce keeps repeated rebuilds from alerting again. A null description becomes
        // empty text. Progress uses whatever setProgress stored last.
        builder.setColor(ContextCompat.getColor(this.service, 2131099744))
                .setOngoing(showPlayButton)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setSmallIcon(2131231114)
                .setContentTitle(title)
                .setContentText(description != null ? description : "")
                .setLargeIcon(largeIcon)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setProgress(this.position, this.duration, this.indeterminate)
                .setDeleteIntent(stopIntent);

        // Tapping the notification opens the active player's activity; radio wins if both are set.
        if (YoutubePlayerService.youtubeServiceRunning) {
            // Each branch builds a single-activity back stack behind an immutable PendingIntent
            // with request code 0. With neither player active, no content intent is set.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntent(new Intent(context, PlaylistActivity.class));
            builder.setContentIntent(taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE));
        }
        if (RadioPlayer.radioActive) {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntent(new Intent(context, RadioListActivity.class));
            builder.setContentIntent(taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE));
        }

        boolean overlaySupported = YoutubePlayerService.isOverlaySupported();
        // The overlay toggle is offered only when YouTube runs without radio and the service
        // reports overlay support. overlayHidden is forced false when the action is absent.
        boolean includeOverlayAction = YoutubePlayerService.youtubeServiceRunning && overlaySupported && !RadioPlayer.radioActive;
        boolean overlayHidden = includeOverlayAction && YoutubePlayerService.isOverlayHidden();

        Log.d(TAG, "buildNotification -> includeOverlayAction=" + includeOverlayAction +
                ", overlayHidden=" + overlayHidden + ", overlaySupported=" + overlaySupported);

        // Logs on the first build, or when the overlay state changes; the hidden flag counts only
        // while the action is included. Example: two builds with include=true and hidden=false log
        // once, and a third with hidden=true logs again. lastIncludeOverlay is null-checked first,
        // so unboxing it in the comparison cannot fail.
        if (this.lastIncludeOverlay == null || this.lastIncludeOverlay != includeOverlayAction
                || (includeOverlayAction && (this.lastOverlayHidden == null || !this.lastOverlayHidden.equals(overlayHidden)))) {
            Log.d("YTSeek", "Media notification overlay action include=" + includeOverlayAction +
                    ", hidden=" + overlayHidden +
                    ", running=" + YoutubePlayerService.youtubeServiceRunning +
                    ", toggleSupported=" + overlaySupported);
            this.lastIncludeOverlay = includeOverlayAction;
            this.lastOverlayHidden = includeOverlayAction ? overlayHidden : null;
        }

        // Compact-view entries index actions in the order they are added. compactIndex is the
        // offset, 0 or 1, by which the optional overlay action pushes the fixed actions.
        List<Integer> compactOrder = new ArrayList<>();
        int compactIndex = 0;
        if (includeOverlayAction) {
            // The icon and label follow the current hidden state, while the extra asks the service
            // for the opposite state.
            int overlayIcon = overlayHidden ? 2131231154 : 2131231153;
            int overlayLabelRes = overlayHidden ? 2131952274 : 2131952273;
            boolean targetHidden = !overlayHidden;
            Intent overlayIntent = new Intent(this.service, MusicService.class);
            overlayIntent.setAction("dralador.number.action.TOGGLE_OVERLAY_VISIBILITY");
            overlayIntent.putExtra("dralador.number.extra.OVERLAY_TARGET_HIDDEN", targetHidden);
            // FLAG_UPDATE_CURRENT matters because extras do not affect PendingIntent matching.
            // Without it, an existing intent with request code 503 would keep a stale
            // OVERLAY_TARGET_HIDDEN value.
            PendingIntent overlayPi = PendingIntent.getService(
                    this.service,
                    503,
                    overlayIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new NotificationCompat.Action(
                    overlayIcon,
                    this.service.getString(overlayLabelRes),
                    overlayPi));
            compactOrder.add(compactIndex);
            compactIndex++;
        }

        // The fixed actions go in this order: previous, play or pause, next, stop. Without the
        // overlay the compact view is [1, 3] (play or pause, then stop). With it the view is [0,
        // 2, 4] (overlay, play or pause, stop). That stays within MediaStyle's three compact
        // slots.
        builder.addAction(this.previousAction);
        builder.addAction(isPlaying ? this.playAction : this.pauseAction);
        compactOrder.add(compactIndex + 1);
        builder.addAction(this.nextAction);
        builder.addAction(this.stopAction);
        compactOrder.add(compactIndex + 3);

        // The token ties the notification's controls to the media session.
        MediaStyle style = new MediaStyle()
                .setMediaSession(token)
                .setShowCancelButton(true);
        if (!compactOrder.isEmpty()) {
            int[] compactIndices = new int[compactOrder.size()];
            for (int i = 0; i < compactOrder.size(); i++) {
                compactIndices[i] = compactOrder.get(i);
            }
            style.setShowActionsInCompactView(compactIndices);
        }

        builder.setStyle(style);
        return builder;
    }

    /**
     * Creates the "Media" channel only if none exists. The settings below therefore apply only at
     * first creation, and an existing channel is left as it is.
     */
    private void createChannel() {
        NotificationChannel channel;
        if (this.notificationManager.getNotificationChannel(MEDIA_NOTIFICATION_CHANNEL_ID) == null) {
            channel = new NotificationChannel(MEDIA_NOTIFICATION_CHANNEL_ID, "MediaSession", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("MediaSession and MediaPlayer");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Standard vibration pattern: values alternate wait and vibrate durations in
            // milliseconds, starting with a wait.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            this.notificationManager.createNotificationChannel(channel);
            Log.d(TAG, "createChannel: New channel created");
        } else {
            Log.d(TAG, "createChannel: Existing channel reused");
        }
    }

    /**
     * Notification channels were introduced in API 26.
     */
    private boolean isChannelSupported() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * Each call builds anew, so player state, overlay state and the latest setProgress values are
     * read at that moment. The argument order differs from buildNotification's.
     */
    public Notification createNotification(String contentTitle, MediaSessionCompat.Token token, String description, Context context, boolean isPlaying) {
        return this.buildNotification(token, isPlaying, contentTitle, description, context).build();
    }

    /**
     * The manager fetched in the constructor; this class itself only reads channels and cancels
     * through it.
     */
    public NotificationManager getNotificationManager() {
        return this.notificationManager;
    }

    /**
     * A non-positive current resets to an indeterminate bar with zeros. Otherwise position takes
     * current and duration takes total capped at position. For example, current 30 with total 200
     * gives max 30 and progress 30; total 10 gives max 30 and progress 10; a negative total gives
     * progress 0.
     */
    public void setProgress(int current, int total) {
        if (current <= 0) {
            indeterminate = true;
            position = 0;
            duration = 0;
        } else {
            indeterminate = false;
            position = Math.max(0, current);
            duration = Math.max(0, Math.min(total, position));
        }
    }
}
