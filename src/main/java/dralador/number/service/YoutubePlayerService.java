package dralador.number.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;


import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;
import dralador.number.activity.PlaylistActivity;
import dralador.number.basegpt.activities.ChatActivity2;
import dralador.number.mediasession.service.MusicService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import app.playlist.Playlist;
import app.playlist.PlaylistAdapter;
import app.playlist.PlaylistManager;

import app.ui2.BaseActivity;
import app.ui2.VideoPanel;

public class YoutubePlayerService {

    // UI/context
    boolean landscape = false;
    private Context appContext;

    // Core playback state
    public static boolean playerReady;
    static boolean overlayHidden;

    public static boolean isOverlayHidden() {
        return overlayHidden;
    }

    public static void pausePlayback() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public static void resumePlayback() {
        if (playerView != null) {
            playerView.play();
        }
    }

    static YoutubePlayerViewNew playerView;

    static Handler handler;

    // Playlist/state
    public static boolean paused = true;
    public static boolean startMessageShown;
    public static String currentTitle;
    public static Bitmap thumbnail;

    // Views/layout
    static WindowManager windowManager;

    static FrameLayout overlayContainer;

    LinearLayout panelLayout;
    static String overrideTitle;
    static ViewGroup overlayParent;
    static boolean overlaySupported;

    public static ImageView playPauseButton;
    public static ImageView playlistButton;
    public static ImageView nextButton;
    public static ImageView previousButton;
    ProgressBar loadingIndicator;
    ProgressBar timeProgressBar;
    TextView timeLabel;
    TextView titleView;
    TextView marqueeTitleView;
    ImageView extraButtonA;
    ImageView extraButtonB;
    ImageView extraButtonC;
    ImageView panelToggleButton;
    ImageView overlayEyeButton;
    private static ArrayList queuedVideos = new ArrayList<>();
    LinearLayout playlistPanel;
    LinearLayout bottomBar;
    private static Boolean pendingOverlayHidden = null;
    private boolean overlayUpdatePending = false;
    // Controls
    private PlaylistAdapter playlistAdapter;

    static PlaylistManager playbackController;
    CardView overlayCard;
    SeekBar seekBar;
    WindowManager.LayoutParams layoutParams;
    long lastSeekTime;
    public static boolean youtubeServiceRunning;

    private void restoreOverlayHidden(Context ctx) {
        Context app = ctx != null ? ctx.getApplicationContext() : null;
        if (app == null) {
            overlayHidden = false;
            return;
        }
        try {
            SharedPreferences sp = app.getSharedPreferences("yt_overlay_prefs", Context.MODE_PRIVATE);
            overlayHidden = sp.getBoolean("overlay_hidden", false);
            Log.d("YTSeek","restoreOverlayHiddenPreference hidden=" + overlayHidden);
        } catch (Exception e) {
            overlayHidden = false;
        }
    }

    private void saveOverlayHidden(boolean hidden) {
        Context app = appContext != null ? appContext.getApplicationContext() : null;
        if (app == null) return;
        try {
            app.getSharedPreferences("yt_overlay_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("overlay_hidden", hidden)
                    .apply();
        } catch (Exception ignored) {}
    }

    void restoreOverlayPosition() {
        try {
            Context ctx = appContext;
            if (ctx == null || layoutParams == null) return;
            SharedPreferences sp = ctx.getSharedPreferences("yt_overlay_prefs", Context.MODE_PRIVATE);
            int x = sp.getInt("overlay_x", Integer.MIN_VALUE);
            int y = sp.getInt("overlay_y", Integer.MIN_VALUE);
            if (x != Integer.MIN_VALUE) layoutParams.x = x;
            if (y != Integer.MIN_VALUE) layoutParams.y = y;
        } catch (Exception ignored) {}
    }

    private void saveOverlayPosition() {
        try {
            Context ctx = appContext;
            if (ctx == null || layoutParams == null) return;
            ctx.getSharedPreferences("yt_overlay_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("overlay_x", layoutParams.x)
                    .putInt("overlay_y", layoutParams.y)
                    .apply();
        } catch (Exception ignored) {}
    }

    private void clampOverlayPosition(View targetView) {
        // Ensure overlay stays within screen bounds centered region
        int screenW = Resources.getSystem().getDisplayMetrics().widthPixels;

        int viewW = 0;
        if (overlayContainer != null && overlayContainer.getWidth() > 0) viewW = overlayContainer.getWidth();
        else if (targetView != null) viewW = targetView.getWidth();

        int halfAllowed = Math.max(0, (screenW - viewW) / 2);
        // Horizontal: gravity is centered horizontally, so x is an offset from center; allow [-half, +half]
        if (layoutParams.x < -halfAllowed) layoutParams.x = -halfAllowed;
        else if (layoutParams.x > halfAllowed) layoutParams.x = halfAllowed;

        // Vertical: y is an offset from the top; clamp to [0, maxY]
        int screenH = Resources.getSystem().getDisplayMetrics().heightPixels;
        int overlayH = 0;
        if (overlayContainer != null && overlayContainer.getHeight() > 0) overlayH = overlayContainer.getHeight();
        else if (targetView != null) overlayH = targetView.getHeight();
        int maxY = Math.max(0, screenH - overlayH);
        if (layoutParams.y < 0) layoutParams.y = 0;
        else if (layoutParams.y > maxY) layoutParams.y = maxY;
    }
    ImageView closeButton;

    public static boolean isOverlaySupported() {
        return overlaySupported;
    }

    private void resetAndApplyOverlay() {
        overlayUpdatePending = false;
        applyPendingOverlayVisibility();
    }

    final void applyPendingOverlayVisibility() {
        Boolean pending = pendingOverlayHidden;
        if (pending == null) {
            overlayUpdatePending = false;
            return;
        }
        if (!overlaySupported || appContext == null || overlayContainer == null || !playerReady) {
            if (!overlayUpdatePending) {
                overlayUpdatePending = true;
                mainHandler.postDelayed(this::resetAndApplyOverlay, 300);
            }
            return;
        }
        if (overlayHidden == pending) {
            Log.d("YTSeek","Pending overlay visibility request matches current state -> clearing");
            pendingOverlayHidden = null;
            overlayUpdatePending = false;
            return;
        }
        overlayUpdatePending = false;
        pendingOverlayHidden = null;
        Log.d("YTSeek","Applying pending overlay visibility from notification toggle (hidden=" + pending + ")");
        setOverlayHidden(pending);
    }

    boolean panelVisible = false;
    boolean overlayReady;
    private boolean backgroundToggled=false;

    boolean userAdvance = false;

    private String cachedTitle = null;
    private MediaMetadataCompat pendingMetadata = null;
    private boolean pendingNotifySync = false;
    private boolean serviceStartPending = false;

    int currentSeconds = 0;
    int durationSeconds = 1;
    // Last known non-zero values
    int lastNonZeroSeconds = 0;
    int lastNonZeroDuration = 1;
    float bufferFraction = 0f;
    boolean seeking = false;

    View dragHandle;
    private String searchQuery;
    GestureDetector gestureDetector;
    VideoItem currentVideo;

    // Ad detection helpers
    boolean adSkipAttempted = false;

    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());


    private Runnable pendingResume;

    private final Runnable adRetryTask = new Runnable() {
        @Override
        public void run() {
            if (!adPlaying) {
                return;
            }
            scheduleAdSkip("ad-retry");
            mainHandler.postDelayed(this, 700);
        }
    };

    boolean adPlaying = false;
    private boolean resumeAfterAd = false;

    private boolean advanceAfterAd = false;

    private boolean endedDuringAd = false;
    private long lastAdActionTime = 0L;
    public static String pendingSongTitle = null;

    void onAdStateChanged(boolean isAdPlaying) {
        boolean previous = adPlaying;
        adPlaying = isAdPlaying;
        int uiSeconds = currentSeconds > 0 ? currentSeconds : lastNonZeroSeconds;
        int uiDuration = durationSeconds > 0 ? durationSeconds : lastNonZeroDuration;
        Log.d("YTSeek","onAdStateChanged isAdPlaying=" + isAdPlaying + " previous=" + previous + " shouldResumeAfterAd=" + resumeAfterAd + " isPaused=" + paused + " currentSong=" + (currentTitle != null ? currentTitle : "<none>") + " currentSeconds=" + uiSeconds + " videoDuration=" + uiDuration);
        if (isAdPlaying) {
            resumeAfterAd = !paused;
            if (isNearTrackEnd() && !advanceAfterAd) {
                advanceAfterAd = true;
                Log.d("YTSeek","Ad start detected near track end -> will advance after ad");
            }
            Log.d("YTSeek","Ad start detected -> shouldResumeAfterAd=" + resumeAfterAd + " pendingSongTitle=" + (pendingSongTitle != null ? pendingSongTitle : "<none>"));
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
            String overlayText = "Ads skipping...";
            updateTitle(overlayText);
            updateNotificationState(overlayText);
            scheduleAdSkip("ad-detected");
            mainHandler.removeCallbacks(adRetryTask);
            mainHandler.postDelayed(adRetryTask, 700);
            cancelPendingResume();
        } else {
            mainHandler.removeCallbacks(adRetryTask);
            String restoreTitle = pendingSongTitle != null ? pendingSongTitle : currentTitle;
            if (advanceAfterAd || endedDuringAd) {
                Log.d("YTSeek","Ad finished with pending advance (flagged=" + advanceAfterAd + " endedWhileAdActive=" + endedDuringAd + ")");
                boolean advanced = playNextVideo();
                Log.d("YTSeek","Ad-finish advance result=" + advanced);
                if (advanced) {
                    resumeAfterAd = false;
                    pendingSongTitle = null;
                    updateNotification();
                    pushPlaybackState(true);
                    return;
                }
            }
            Log.d("YTSeek","Ad finished -> restoreTitle=" + restoreTitle + " resumePending=" + resumeAfterAd);
            updateTitle(restoreTitle);
            updateNotification();
            if (resumeAfterAd) {
                Log.d("YTSeek","Scheduling playback resume after ad");
                schedulePlaybackResume();
            }
        }
    }


    private static final Set removedVideoIds = new HashSet();

    private int spareCounterT = 0;
    private int spareCounterU = 0;

    // Notifications
    private long lastNotifyTime = 0L;

    boolean noSeekBar = false;

    private boolean playNextVideo() {
        final int[] previousIndexHolder = {-1};
        advanceAfterAd = false;
        endedDuringAd = false;
        if (playbackController == null) {
            playbackController = PlaylistManager.getInstance(appContext);
            Log.d("YTSeek","playNextVideo: controller was null -> " + (playbackController != null));
        }
        Playlist effectivePlaylist = playbackController != null ? playbackController.getPlaylist() : null;
        boolean usingFallbackPlaylist = false;
        if ((effectivePlaylist == null || effectivePlaylist.getItems() == null || effectivePlaylist.getItems().isEmpty())) {
            Playlist svcPlaylist = PlaylistManager.playlist;
            if (svcPlaylist != null && svcPlaylist.getItems() != null && !svcPlaylist.getItems().isEmpty()) {
                effectivePlaylist = svcPlaylist;
                usingFallbackPlaylist = true;
                Log.d("YTSeek","playNextVideo: using service playlist fallback (size=" + svcPlaylist.getItems().size() + ")");
                if (playbackController != null) {
                    playbackController.setPlaylist(svcPlaylist);
                }
            }
        }
        if (playbackController == null || effectivePlaylist == null || effectivePlaylist.getItems() == null || effectivePlaylist.getItems().isEmpty()) {
            int videoCount = (effectivePlaylist != null && effectivePlaylist.getItems() != null) ? effectivePlaylist.getItems().size() : 0;
            Log.d("YTSeek","playNextVideo: aborting (controllerNull=" + (playbackController == null) + ", playlistPresent=" + (effectivePlaylist != null) + ", videoCount=" + videoCount + ")");
            return false;
        }
        List playlistItems = effectivePlaylist.getItems();
        int total = playlistItems.size();
        int currentIndex = playbackController.getCurrentIndex();
        int previousIndex = currentIndex;
        if (previousIndex == -1 || previousIndex >= total) {
            Log.d("YTSeek","playNextVideo: resetting invalid controller index " + previousIndex + " (total=" + total + ")");
            previousIndex = -1;
        }
        previousIndexHolder[0] = previousIndex;
        int nextIndex = (previousIndex + 1) % total;
        boolean looped = previousIndex != -1 && nextIndex == 0 && total > 0;
        VideoItem nextVideo = (nextIndex >= 0 && nextIndex < playlistItems.size()) ? (VideoItem) playlistItems.get(nextIndex) : null;
        String nextTitle = (nextVideo != null && nextVideo.getTitle() != null) ? nextVideo.getTitle() : "<unknown>";
        String nextId = (nextVideo != null && nextVideo.getId() != null) ? nextVideo.getId() : "<unknown>";
        Log.d("YTSeek","playNextVideo: total=" + total + " currentIndex=" + previousIndexHolder[0] + " nextIndex=" + nextIndex + " loopedToStart=" + looped + " fallbackUsed=" + usingFallbackPlaylist + " nextTitle=" + nextTitle + " nextId=" + nextId);
        currentSeconds = 0;
        durationSeconds = 0;
        lastNonZeroSeconds = 0;
        lastNonZeroDuration = 0;
        adPlaying = false;
        resumeAfterAd = false;
        advanceAfterAd = false;
        endedDuringAd = false;
        adSkipAttempted = false;
        mainHandler.removeCallbacks(this.adRetryTask);
        cancelPendingResume();
        playbackController.setCurrentIndex(nextIndex);
        MusicService.paused = false;
        pushPlaybackState(true);
        updateNotification();
        showTimeLabel(true);
        return true;
    }

    public static void restartQueue() {
        if(playbackController!=null&&PlaylistManager.playlist!=null&&PlaylistManager.playlist.getItems()!=null)
        playbackController.playPrevious();
    }

    public static void refreshPlaylistIndex() {
        if (playbackController != null&&PlaylistManager.playlist!=null&&PlaylistManager.playlist.getItems()!=null) {
            playbackController.insertItem(null, PlaylistManager.playlist.getItems().size());
        }
    }

    private boolean isTouchInsideView(MotionEvent event) {
        if (seekBar == null) {
            return false;
        }
        int[] location = new int[2];
        seekBar.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + seekBar.getWidth()
                && y >= location[1] && y <= location[1] + seekBar.getHeight();
    }

    boolean isCarContext(Context context) {
        if (context instanceof ChatActivity2) return ((app.assistant.BaseActivity) context).getMode() == app.assistant.BaseActivity.AppMode.CAR;
        TextView messageView = BaseActivity.messageView;
        return false;
    }

    private static void showFirstPlayMessage(Context ctx) {
        if (!startMessageShown) {
            new AppUtils().showToast(ctx,ctx.getResources().getString(R.string.now_playing), "#f00000", 0);
            SpeechPlayer.playPrompt("playing2", null, ctx, null);
            startMessageShown=true;
        }
    }

    private static void showAnnounceToast(Context ctx, String title) {
        new AppUtils().showToast(ctx, ctx.getString(R.string.announce_next_video, title), "#333333", 0);
    }
    private void scheduleAdToast() {
        if (appContext == null) {
            return;
        }
        mainHandler.post(this::showWaitToast);
    }

    private void showWaitToast() {
        new AppUtils().showToast(appContext.getApplicationContext(),appContext.getString(R.string.youtube_ads_wait_message),"#333333",0);
    }
    void configureAdLayout() {
    }
    void scheduleOverlayUpdate() {
        if (!overlaySupported || appContext == null) {
            Log.d("YTSeek","applyOverlayVisibilityState skipped (supported=" + overlaySupported + ", contextNull=" + (appContext == null) + ")");
            return;
        }
        mainHandler.post(this::applyOverlayVisibility);
    }
    private void applyOverlayVisibility() {
        View overlay = overlayContainer;
        if (overlay == null) {
            Log.d("YTSeek","applyOverlayVisibilityState aborted because container is null");
            return;
        }
        float targetAlpha = overlayHidden ? 0f : 1f;
        overlayContainer.setVisibility(View.VISIBLE);
        overlayContainer.setAlpha(targetAlpha);
        overlayContainer.setClickable(!overlayHidden);
        overlayContainer.setFocusable(!overlayHidden);
        overlayContainer.setFocusableInTouchMode(!overlayHidden);
        overlayContainer.setEnabled(!overlayHidden);
        overlayContainer.setImportantForAccessibility(overlayHidden ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        if (layoutParams != null && windowManager != null) {
            if (overlayHidden) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            try {
                windowManager.updateViewLayout(overlayContainer, layoutParams);
            } catch (Exception e) {
                Log.d("YTSeek","applyOverlayVisibilityState update failed: " + e.getMessage());
            }
        }
        Log.d("YTSeek","applyOverlayVisibilityState hidden=" + overlayHidden + ", alpha=" + targetAlpha);
    }
    void pushPlaybackState(boolean force) {
        try {
            MusicService s = MusicService.getInstance();
            if (s == null) {
                return;
            }
            long now = System.currentTimeMillis();
            if (!force && now - lastNotifyTime < 1000) {
                return;
            }
            long durMs = Math.max(0, durationSeconds * 1000L);
            long posMs = Math.max(0, currentSeconds * 1000L);
            long bufferedMs = durMs > 0 ? (long) (Math.max(0f, Math.min(1f, bufferFraction)) * durMs) : 0;
            String title = currentTitle;
            s.updatePlaybackState(posMs, durMs, bufferedMs, !paused, title);
            lastNotifyTime = now;
        } catch (Exception ignored) {}
    }

    private void scheduleAdSkip(String source) {

            if (playerView == null) return;
            long now = SystemClock.uptimeMillis();
            if (now - lastAdActionTime < 400) return;
            lastAdActionTime = now;
            mainHandler.post(() -> attemptAdSkip(source));

    }

    private void attemptAdSkip(String source) {
        if (playerView == null) return;
        Log.d("YTSeek","Attempting ad skip ("+source+")");
        if (!adSkipAttempted) {
            scheduleAdToast();
            adSkipAttempted = true;
        }
        playerView.skipAd();
    }

   void bindListeners() {
        // Seek
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.d("YTSeek","SeekBar change progress="+progress+" fromUser="+fromUser);
                    if (!fromUser || durationSeconds == 0) return;
                    lastSeekTime = System.currentTimeMillis();
                    currentSeconds = progress;
                    float target = progress;
                    if (seeking) playerView.seekTo(target, false); else playerView.seekTo(target, true);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { seeking = true; }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    currentSeconds = seekBar.getProgress();
                    Log.d("YTSeek","SeekBar stop progress="+currentSeconds);
                    playerView.seekTo(currentSeconds, true);
                }
            });
        }

        // Buttons
        playPauseButton.setOnClickListener(v -> {
            if ( playerView == null) return;
            if (paused) {
                playerView.play();
                paused = false;
                updatePlayPauseIcon(true);
                MusicService.paused=paused;
                updateNotification();
                if (adPlaying) {
                    resumeAfterAd = true;
                }
            } else {
                playerView.pause();
                paused = true;
                updatePlayPauseIcon(false);
                MusicService.paused=paused;
                updateNotification();
                resumeAfterAd = false;
                cancelPendingResume();
            }
        });
        if (playlistButton != null) {
            if(!isCarContext(appContext)&&playlistButton.getId()!=R.id.car_playlist_button) {
                playlistButton.setOnClickListener(v -> {
                    backgroundToggled = !backgroundToggled;
                    if(!isCarContext(appContext))
                    setBottomBarBackground(backgroundToggled);
                });
            }else{
                playlistButton.setOnClickListener(v -> {
                    try {
                        if (isCarContext(appContext)) {
                            VideoPanel.getInstance().show(appContext,playlistPanel, queuedVideos);
                        } else {
                            Intent intent = new Intent(appContext, PlaylistActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                });
            }
        }
        previousButton.setOnClickListener(v -> {
            userAdvance = true;
            if(currentSeconds>5)
                playbackController.runPendingAction();
            else
                playbackController.playPrevious();
            showTimeLabel(true);
        });
        nextButton.setOnClickListener(v -> {
            userAdvance = true;
            playNextVideo();
        });
        closeButton.setOnClickListener(v -> {
            releaseResources(true);
        });
       if (extraButtonA != null) extraButtonA.setVisibility(View.GONE);
       if (extraButtonB != null) extraButtonB.setVisibility(View.GONE);
       if (extraButtonC != null) extraButtonC.setVisibility(View.GONE);
       if (overlayEyeButton != null) {
           overlayEyeButton.setOnClickListener(v -> {
               Log.d("YTSeek","Overlay eye pressed -> hide overlay");
               setOverlayHidden(true);
           });
       }
       if (panelToggleButton != null) {
           panelToggleButton.setOnClickListener(v -> {
               togglePanel();
           });
       }
    }

    void updateNotification() {
        updateNotificationState(null);
    }

    private void updateNotificationState(String overrideTitle) {
        if(!youtubeServiceRunning){
            Log.d("YoutubePlayerService","updateNotificationState skipped because service not running");
            return;
        }
        Log.d("YoutubePlayerService","updateNotificationState invoked, overrideTitle=" + overrideTitle + ", running=" + youtubeServiceRunning + ", isPaused=" + paused);
        try {
            MusicService s = MusicService.getInstance();
            if (s != null) {
                String titleToUse = !TextUtils.isEmpty(overrideTitle) ? overrideTitle : (adPlaying ? "Ads skipping..." : currentTitle);
                if (TextUtils.isEmpty(titleToUse)) {
                    titleToUse = "";
                }
                Log.d("YoutubePlayerService","Updating notification from YoutubePlayerService with title=" + titleToUse);
                s.updateNotification(MusicService.paused, titleToUse);
            }
        } catch (Exception ignored) {}
    }

    void syncMetadata(MediaMetadataCompat metadata, boolean notify) {
        MusicService service = MusicService.getInstance();
        if (service == null) {
            ensureMusicServiceRunning();
            if (metadata != null) {
                pendingMetadata = metadata;
                Log.d("YTSeek","Queued metadata while waiting for MusicService (title=" + metadata.getDescription().getTitle() + ")");
            }
            if (notify) {
                pendingNotifySync = true;
            }
            Log.d("YTSeek","MusicService context null -> scheduling deferred metadata/notification sync");
            mainHandler.removeCallbacks(syncTask);
            mainHandler.postDelayed(syncTask, 500);
            return;
        }
        if (serviceStartPending) {
            Log.d("YTSeek","MusicService start confirmed -> clearing pending flag");
            serviceStartPending = false;
        }
        if (metadata != null) {
            service.setMetadata(metadata);
            pendingMetadata = null;
        } else if (pendingMetadata != null) {
            service.setMetadata(pendingMetadata);
            pendingMetadata = null;
        }
        if (notify || pendingNotifySync) {
            service.updateNotification(false, currentTitle);
            pendingNotifySync = false;
        }
    }

    private void ensureMusicServiceRunning() {
        if (MusicService.getInstance() != null) {
            serviceStartPending = false;
            return;
        }
        if (appContext == null || serviceStartPending) {
            return;
        }
        try {
            Log.d("YTSeek","Requesting MusicService start because context is null");
            ContextCompat.startForegroundService(appContext.getApplicationContext(),
                    new Intent(appContext.getApplicationContext(), MusicService.class));
            serviceStartPending = true;
        } catch (Exception e) {
            Log.e("YTSeek","Failed to request MusicService start: " + e.getMessage());
        }
    }

    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            if (pendingMetadata == null && !pendingNotifySync) {
                return;
            }
            syncMetadata(pendingMetadata, pendingNotifySync);
        }
    };

    void createLayoutParams(boolean addView) {
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                landscape ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; // top-center by default
        TextView messageView = BaseActivity.messageView;
        if (landscape)
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    void setupDragging() {
        int touchSlop = ViewConfiguration.get(appContext).getScaledTouchSlop();
        View.OnTouchListener dragListener = new View.OnTouchListener() {
            private int startX;
            private int startY;
            private float lastRawX;
            private float lastRawY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTouchInsideView(event)) {
                    return false;
                }
               if (playerView != null) {
                   playerView.showOverlay();
               }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastRawX;
                        float dy = event.getRawY() - lastRawY;
                        if (!moved) {
                            if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                                return false;
                            }
                            moved = true;
                        }
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        layoutParams.x += (int) dx;
                        layoutParams.y += (int) dy;
                        clampOverlayPosition(v);
                        if (windowManager != null) {
                            windowManager.updateViewLayout(overlayContainer, layoutParams);
                            saveOverlayPosition();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            v.performClick();
                        }
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        moved = false;
                        return true;
                }
                return false;
            }
        };
        attachTouchListener(panelLayout, dragListener);
        attachTouchListener(dragHandle, dragListener);
        attachTouchListener(overlayCard, dragListener);
        attachTouchListener(playerView, dragListener);
    }

    private void attachTouchListener(View view, View.OnTouchListener listener) {
        if (view == null || listener == null) return;
        if(view!=seekBar)
        view.setOnTouchListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachTouchListener(group.getChildAt(i), listener);
            }
        }
    }

    private void togglePanel() {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            hidePanel();
            createLayoutParams(true);
        } else {
            panelLayout.setVisibility(View.VISIBLE);
            createLayoutParams(true);
        }
        if (windowManager != null) {
            windowManager.updateViewLayout(overlayContainer, layoutParams);
        }
    }

    private void hidePanel() {
        panelLayout.setVisibility(View.GONE);
        if (playlistPanel != null) {
            playlistPanel.setVisibility(View.GONE);
        }
    }

    void showTimeLabel(boolean video) {
        if (timeProgressBar == null || timeLabel == null) {
            return;
        }
        // Ensure UI updates on main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                showTimeLabel(video);
            });
            return;
        }
        timeProgressBar.setVisibility(video ? View.VISIBLE : View.GONE);
        timeLabel.setVisibility(!video ? View.VISIBLE : View.GONE);
    }

   void announceTitle(String title) {
        if (appContext == null || TextUtils.isEmpty(title)) return;
        Context ctx = appContext.getApplicationContext();
        if (ctx == null || !AppUtils.isBluetoothHeadsetConnected(ctx)) return;
        mainHandler.post(() -> showAnnounceToast(ctx, title));
    }

    private void removeHiddenVideos(ArrayList<VideoItem> videos) {
        try{
            if(videos!=null&&!videos.isEmpty()){
                if(removedVideoIds.isEmpty()){
                    return;
                }
                for (int i = videos.size() - 1; i >= 0; i--) {
                    VideoItem item = videos.get(i);
                    if(item!=null&&item.getId()!=null)
                    if (removedVideoIds.contains(item.getId())) {
                        videos.remove(i);
                    }
                }
            }
        }catch (Exception ex){

        }
    }

    public static ArrayList filterByChannel(ArrayList<VideoItem> allVideos,String ctitle) {
            try{
                for (int i = 1; i < allVideos.size(); i++) {
                    if (!(allVideos.get(i)).getChannelTitle().equals(ctitle)) {
                        allVideos.remove(i);
                        i--;
                    }
                }
            }catch (Exception ex){

            }
        return allVideos;
    }

    public static void loadThumbnail(final String videoThumbUrl) {
        final String url = videoThumbUrl;
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    URL thumbnailUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) thumbnailUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    thumbnail = BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    thumbnail = null;
                }
            }
        });
        t.start();
        try {
            t.join(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String findMostFrequentChannel(List<VideoItem> items) {
        try {
            String mostFrequentChannel = "";
            int maxCount = 0;

            for (int i = 0; i < items.size(); i++) {
                int count = 0;
                String channelTitle = "";

                for (int j = 0; j < items.size(); j++) {
                    if (i != j && items.get(i).getChannelTitle().equals(items.get(j).getChannelTitle())) {
                        count++;
                        channelTitle = items.get(i).getChannelTitle();
                    }
                }

                if (count > maxCount) {
                    maxCount = count;
                    mostFrequentChannel = channelTitle;
                }
            }

            if (maxCount > 2) {
                return mostFrequentChannel;
            } else {
                return "";
            }
        }catch (Exception ex){
            return "";
        }
    }

    void setBottomBarBackground(boolean panelOpen) {
        if (bottomBar == null) return;
        bottomBar.setBackgroundResource(panelOpen ? R.drawable.bottom_curved_bg : R.drawable.rounded_bg_bottombar);
    }

    void updateTitle(String title) {
        if (TextUtils.isEmpty(title)) return;
        if (adPlaying && !"Ads skipping...".equals(title)) {
            pendingSongTitle = title;
            return;
        }
        if (!"Ads skipping...".equals(title)) {
            pendingSongTitle = null;
        }
        setTitleText(title);
    }
    private void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (marqueeTitleView != null) {
            marqueeTitleView.setVisibility(View.VISIBLE);
            marqueeTitleView.setText(title);
        }
    }
    void hideExtraButton(){
        if (!isCarContext(appContext)) return;
        if (extraButtonA != null) extraButtonA.setVisibility(View.GONE);
    }

    private void logPlaybackStats() {
        if (playerView == null) return;
        try {
            playerView.getCurrentTime();
            playerView.getDuration();
            playerView.getVideoLoadedFraction();
        } catch (Exception ignored) {}
    }

    private ArrayList mergeWithSavedPlaylist(Context context, ArrayList videos) {
        ArrayList saved = Playlist.loadStored(context.getApplicationContext(), "sharedPlaylist1");
        if (saved == null) saved = new ArrayList();
        VideoItem first = (VideoItem) videos.get(0);
        if (!Playlist.containsItem(context, first, saved)) {
            saved.add(0, first);
            Playlist.saveStored(saved, context.getApplicationContext(), "sharedPlaylist1");
        }
        ArrayList result = new ArrayList();
        java.util.Set seen = new java.util.HashSet();
        for (int i = 0; i < videos.size(); i++) {
            VideoItem v = (VideoItem) videos.get(i);
            result.add(v);
            if (v != null && v.getId() != null) seen.add(v.getId());
        }
        for (int j = 0; j < saved.size(); j++) {
            VideoItem sv = (VideoItem) saved.get(j);
            if (sv == null) continue;
            String id = sv.getId();
            if (id != null && seen.contains(id)) continue;
            result.add(sv);
            if (id != null) seen.add(id);
        }
        return result;
    }

    private boolean isNearTrackEnd() {
        int total = durationSeconds > 0 ? durationSeconds : lastNonZeroDuration;
        int elapsed = currentSeconds > 0 ? currentSeconds : lastNonZeroSeconds;
        if (total < 20 || elapsed <= 0) {
            return false;
        }
        int remaining = Math.max(0, total - elapsed);
        return remaining <= 2;
    }

    private void schedulePlaybackResume() {
        cancelPendingResume();
        Log.d("YTSeek","schedulePlaybackResume requested (shouldResumeAfterAd=" + resumeAfterAd + ", playerViewNull=" + (playerView == null) + ", adActive=" + adPlaying + ")");
        if (!resumeAfterAd || playerView == null) {
            return;
        }
        pendingResume = new Runnable() {
            int attempts = 0;

            @Override
            public void run() {
                if (playerView == null || adPlaying || !resumeAfterAd) {
                    Log.d("YTSeek","schedulePlaybackResume: cancelling pending run (playerViewNull=" + (playerView == null) + ", adActive=" + adPlaying + ", shouldResumeAfterAd=" + resumeAfterAd + ")");
                    pendingResume = null;
                    return;
                }
                int state = playerView.getPlaybackState();
                // 1 = playing
                if (state == 1 && !paused) {
                    pendingResume = null;
                    resumeAfterAd = false;
                    logPlaybackStats();
                } else {
                    Log.d("YTSeek","Resuming playback after ad skip (attempt " + (attempts + 1) + ")");
                    playerView.play();
                    paused = false;
                    MusicService.paused = paused;
                    updatePlayPauseIcon(true);
                    updateNotification();
                    if ((state != 1 || paused) && attempts < 4) {
                        attempts++;
                        mainHandler.postDelayed(this, 400);
                    } else {
                        pendingResume = null;
                        resumeAfterAd = false;
                        logPlaybackStats();
                    }
                }
            }
        };
        mainHandler.postDelayed(pendingResume, 400);
    }

    private void cancelPendingResume() {
        if (pendingResume != null) {
            mainHandler.removeCallbacks(pendingResume);
            pendingResume = null;
        }
    }
    void onSongStarted(){
    }

    boolean durationMetadataSent=false;
    int pendingSeekSeconds=0;
    private void onPlayStateChanged(boolean isPlaying) {
        paused = !isPlaying;
        updatePlayPauseIcon(isPlaying);
        pushPlaybackState(true);
        if (paused) {
            resumeAfterAd = false;
            cancelPendingResume();
        } else if (adPlaying) {
            resumeAfterAd = true;
        }
    }

    void updatePlayPauseIcon(boolean isPlaying) {
        if (playPauseButton == null || appContext == null) return;
        int iconRes = isPlaying ? R.drawable.ic_play : R.drawable.ic_pause_icon;
        playPauseButton.setImageDrawable(ResourcesCompat.getDrawable(appContext.getResources(), iconRes, null));
    }

    private void onPlayerReady() {
        if(overlayContainer!=null&&playbackController!=null)
        playbackController.runPendingAction();
        loadingIndicator.setVisibility(View.GONE);
        updatePlayPauseIcon(false);
        playerReady = true;
        updateOverlayButtonState();
    }

    private synchronized void onPlaybackStateChanged() {
        if (playerView == null) {
            return;
        }
        int state = playerView.getPlaybackState();
        String tagTitle = currentTitle != null ? currentTitle : "<none>";
        Log.d("YTSeek","onPlaybackStateChange: state=" + state + " adActive=" + adPlaying + " isPaused=" + paused + " shouldResumeAfterAd=" + resumeAfterAd + " currentSong=" + tagTitle + " currentSeconds=" + currentSeconds + " duration=" + durationSeconds);
        if (adPlaying) {
            if (state == 0 && !endedDuringAd) {
                endedDuringAd = true;
                Log.d("YTSeek","onPlaybackStateChange: ENDED detected while ad active");
            }
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.GONE);
            }
            Log.d("YTSeek","onPlaybackStateChange: ignoring state=" + state + " while ad is active");
            return;
        }
        switch (state) {
            case 1: // playing
                loadingIndicator.setVisibility(View.GONE);
                updatePlayPauseIcon(true);
                paused = false;
                MusicService.paused = paused;
                updateNotification();
                pushPlaybackState(true);
                showTimeLabel(false);
                break;
            case 2: // paused
                loadingIndicator.setVisibility(View.GONE);
                if (resumeAfterAd) {
                    Log.d("YTSeek","PAUSED state ignored because resume-after-ad is pending");
                } else {
                    updatePlayPauseIcon(false);
                    paused = true;
                    MusicService.paused = paused;
                    updateNotification();
                    pushPlaybackState(true);
                    showTimeLabel(false);
                }
                break;
            case 5: // cued
                loadingIndicator.setVisibility(View.VISIBLE);
                showTimeLabel(true);
                break;
            case 3: // buffering
                if (!paused) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                }
                pushPlaybackState(false);
                showTimeLabel(true);
                break;
            case 0: // ended
                loadingIndicator.setVisibility(View.GONE);
                updatePlayPauseIcon(false);
                Log.d("YTSeek","onPlaybackStateChange: ENDED for " + tagTitle);
                boolean advanced = playNextVideo();
                Log.d("YTSeek","onPlaybackStateChange: ENDED advanced=" + advanced + " controllerPos=" + (playbackController != null ? playbackController.getCurrentIndex() : -1));
                if (!advanced && playbackController != null) {
                    playbackController.playNext();
                    MusicService.paused = false;
                    updateNotification();
                } else if (!advanced) {
                    MusicService.paused = true;
                    updateNotification();
                }
                pushPlaybackState(true);
                showTimeLabel(false);
                break;
            default:
                break;
        }
    }

    void handlePlayerError(Context ctx, int code) {
        Log.e("YoutubePlayerService", "Player error code: " + code);
        if (isRetryableError(code)) {
            String videoId = null;
            try {
                if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getId())) {
                    videoId = currentVideo.getId();
                } else {
                    try {
                        if (playbackController != null && playbackController.getPlaylist() != null) {
                            Playlist pl = playbackController.getPlaylist();
                            int ci = playbackController.getCurrentIndex();
                            if (pl.getItems() != null && ci >= 0 && ci < pl.getItems().size()) {
                                VideoItem item = (VideoItem) pl.getItems().get(ci);
                                if (item != null && !TextUtils.isEmpty(item.getId())) videoId = item.getId();
                            }
                            if (TextUtils.isEmpty(videoId) && pl.getItems() != null && !pl.getItems().isEmpty()) {
                                VideoItem any = (VideoItem) pl.getItems().get(0);
                                if (any != null && !TextUtils.isEmpty(any.getId())) videoId = any.getId();
                            }
                        }
                    } catch (Exception ignored) {}
                }
            } catch (Exception e) {}

            try {
                stopPlaybackNotification(ctx);
                if (!TextUtils.isEmpty(videoId)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        ctx.getApplicationContext().startActivity(intent);
                    } catch (Exception e) {
                        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.getApplicationContext().startActivity(web);
                    }
                } else if (!TextUtils.isEmpty(searchQuery)) {
                    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(searchQuery)));
                    web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.getApplicationContext().startActivity(web);
                }
            } catch (Exception e) { e.printStackTrace(); }
            return;
        }

        if (currentVideo != null && errorRetryCount < MAX_RETRY_COUNT) {
            errorRetryCount++;
            new Handler(Looper.getMainLooper()).postDelayed(this::retryLoad, 500);
            return;
        }
        errorRetryCount = 0;
        showErrorToast(ctx, R.string.youtube_player_error_unable);
    }

    private boolean isRetryableError(int code) {
        return code == 14 || code == 15 || code == 101 || code == 150 || code == 152;
    }

    private void retryLoad() {
        try {
            playerView.loadVideo(currentVideo.getId(), 0f);
            playerView.play();
        } catch (Exception e) {
            Log.e("YoutubePlayerService", "Retry load failed", e);
        }
    }

    private void stopPlaybackNotification(Context ctx) {
        try {
            if (MusicService.getInstance() != null) {
                MusicService.getInstance().stopPlayback(true);
            } else {
                releaseResources(true);
            }
        } catch (Exception ignored) {}
        try {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) nm.cancel(412);
        } catch (Exception ignored) {}
    }

    int errorRetryCount = 0;
    private static final int MAX_RETRY_COUNT = 2;

    private void showErrorToast(Context ctx, int resId) {
        try {
            String msg = ctx.getString(resId);
            new AppUtils().showToast(ctx.getApplicationContext(), msg, "#F44336", 4000);
        } catch (Exception e) {
            ServerApi.logException(e, "", ctx);
            e.printStackTrace();
        }
    }


    public void bindPlayerCallbacks() {
        playerView.setOnPlayerReadyRunnable(this::onPlayerReady);
        playerView.setOnPlaybackStateChange(this::onPlaybackStateChanged);
    }

    public void startYoutubeService(Context appContext){
        RadioPlayer.getInstance().stopOrPause(false);
        if(AppUtils.isServiceRunning(MusicService.class,appContext)&&MusicService.getInstance()!=null)
            MusicService.getInstance().initMediaSession();
        else {
            ContextCompat.startForegroundService(appContext, new Intent(appContext, MusicService.class));
        }
        playlistAdapter=new PlaylistAdapter();
        playbackController = PlaylistManager.getInstance(appContext);
        playbackController.setAdapter(playlistAdapter);
        playlistAdapter.notifyDataSetChanged();
        MusicService.serviceListener = new MusicService.ServiceReadyListener() {
            @Override
            public void onReady() {
                MusicService.getOverlayService();
            }
        };
    }
   public void startService(Context ctx) {
        Log.d("YoutubePlayerService","Start requested");
        stopRadioPlayback(ctx);
        currentTitle = null;
        pendingSongTitle = null;
        showLoadingNotification(ctx);
        HeadsetCommandsActivity.isKeepAlive=true;
        youtubeServiceRunning = true;
        appContext=ctx;
        restoreOverlayHidden(ctx);
        overlaySupported = false;
        Log.d("Service","onCreate");
        new android.os.Handler(Looper.getMainLooper()).post(new YoutubeSetupTask(this,ctx));
    }

    public void playSavedPlaylist(Context ctx){
        ensureServiceStarted(ctx);
        PlaylistManager.currentIndex=0;
        PlaylistManager.playlist = PlaylistManager.loadPlaylist(ctx);
        if(PlaylistManager.playlist.getItems()!=null&&PlaylistManager.playlist.getItems().size()>0) {
            PlaylistManager.currentIndex = new Random().nextInt(PlaylistManager.playlist.getItems().size());
            PlaylistManager.getInstance(ctx).addItem((VideoItem) PlaylistManager.playlist.getItems().get(PlaylistManager.currentIndex));
        }else{
                Intent intent = new Intent(ctx, PlaylistActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
    }

    public void refreshButtons(){
        updateOverlayButtonState();
    }

    public void playPlaylist(Context ctx, ArrayList videos, VideoItem playitem){
        ensureServiceStarted(ctx);
        showFirstPlayMessage(ctx);
         Playlist created = PlaylistManager.playlist=new Playlist(videos,"Playlist");
         if(playitem==null) PlaylistManager.currentIndex = new Random().nextInt(PlaylistManager.playlist.getItems().size());
         else PlaylistManager.currentIndex = Playlist.indexOfId(ctx,created.getItems(),playitem.id);
         PlaylistManager.getInstance(ctx).addItem(null);
    }

    private boolean ensureServiceStarted(Context ctx) {
        Log.d("YoutubePlayerService","checkServiceAndStart invoked");
        if (MusicService.serviceListener == null) {
            MusicService.serviceListener = new MusicService.ServiceReadyListener() {
                @Override
                public void onReady() {
                    Context appCtx = ctx;
                    YoutubePlayerService service = MusicService.getOverlayService();
                    Log.d("YoutubePlayerService","MusicService ready callback -> starting Youtube service");
                    service.startService(appCtx);
                }
            };
            try {
                Log.d("YoutubePlayerService","Starting MusicService to bootstrap Youtube player");
                ContextCompat.startForegroundService(ctx, new Intent(ctx, MusicService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
       if(MusicService.overlayService == null) {
           Log.d("YoutubePlayerService","No youtubePlayerService instance. Creating via ensure.");
           YoutubePlayerService service = MusicService.getOverlayService();
           service.startService(ctx);
       }else if (!youtubeServiceRunning) {
            Log.d("YoutubePlayerService","Reusing existing YoutubePlayerService instance");
            MusicService.overlayService.startService(ctx);
        } else {
            Log.d("YoutubePlayerService","YoutubePlayerService already running");
        }
        return true;
    }

    private void stopRadioPlayback(Context ctx) {
        Log.d("YoutubePlayerService","Attempting to stop radio playback before starting Youtube");
        RadioPlayer player = RadioPlayer.currentInstance();
        if (player != null&&RadioPlayer.radioActive) {
            Log.i("YoutubePlayerService","Stopping RadioPlayerService before Youtube playback");
            player.suppressNextNotification();
            player.destroy();
        } else {
            Log.d("YoutubePlayerService","No radio service instance detected");
        }
        RadioPlayer.radioActive=false;
    }

    private void showLoadingNotification(Context ctx) {
        if (ctx == null) {
            return;
        }
        try {
            MusicService music = MusicService.getInstance();
            if (music != null) {
                Log.d("YoutubePlayerService","Showing loading notification for Youtube");
                MusicService.paused = false;
                String loadingText = ctx.getString(R.string.loading);
                music.updateNotification(false, loadingText);
            }
        } catch (Exception e) {
            Log.w("YoutubePlayerService","Unable to show loading notification", e);
        }
    }

    public boolean releaseResources(boolean stopMusic) {
        try {
            Log.d("YoutubePlayerService","onDestroy called, isCloseMedia=" + stopMusic);
            overlayHidden = false;
            adPlaying = false;
            mainHandler.removeCallbacks(adRetryTask);
            mainHandler.removeCallbacks(syncTask);
            pendingOverlayHidden = null;
            overlayUpdatePending = false;
            if (playerView != null) {
                playerView.resetToBlank();
            }
            if (playerView != null && windowManager != null) windowManager.removeView(overlayContainer);
            if (playerView != null) playbackController.clearPendingAction();
            if (handler != null) handler.removeCallbacksAndMessages(null);
            youtubeServiceRunning=false;
            MusicService.overlayService=null;
            playerReady=false;
            updateOverlayButtonState();
            HeadsetCommandsActivity.isKeepAlive=false;
            MusicService.paused = false;
            playerView=null;
            windowManager=null;
            playbackController=null;
            handler=null;
            currentTitle=null;
            if (stopMusic && MusicService.mediaController != null) {
                MusicService.mediaController.transportControls().stop();
            }
            if (appContext != null) {
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(412);
            }
            if (isCarContext(appContext)) {
                clearContainer();
                overlayParent = null;
            }
            return true;
        } catch (Exception ex) {
            ServerApi.logException(ex, "", appContext);
            ex.printStackTrace();
            return false;
        }
    }

    void clearContainer() {
        if (overlayParent != null) {
            overlayParent.removeAllViews();
        }
    }


    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    public void playVideoById(Context ctx, final String youtubeId) {
        final VideoItem video = new VideoItem();
        video.id = youtubeId;
        video.title = "";
        video.thumbnailURL = "https://i.ytimg.com/vi/" + youtubeId + "/hqdefault.jpg";
        Playlist.addToStored(video, ctx, "sharedPlaylist1");
        playPlaylist(ctx, Playlist.loadStored(ctx, "sharedPlaylist1"), video);
    }

    public void searchAndPlay(final Context ctx, final String q) {
        if(TextUtils.isEmpty(q)){
            Intent intent = new Intent(ctx, PlaylistActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else {
            queuedVideos.clear();
            PlaylistManager.currentIndex = 0;
            try {
                        new YoutubeHelper().openYoutubeSearch(ctx, q, new YoutubeHelper.VideoListCallback() {
                            @Override
                            public void onResult(ArrayList videos, Exception error) {
                                try {
                                    if (videos == null || videos.size() == 0) {
                                        String msg = ctx.getResources().getString(R.string.youtube_no_videos_found);
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AppUtils().showToast(ctx, msg, "#ff7979", 0);
                                            }
                                        });
                                        return;
                                    }
                                    startYoutubeService(ctx);
                                    PlaylistManager.playlist = PlaylistManager.loadPlaylist(ctx);
                                    PlaylistManager.shuffle();
                                    removeHiddenVideos(videos);
                                    startPlaylistPlayback(ctx, videos);
                                    ensureServiceStarted(ctx);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            } catch (Exception ex) {
                ServerApi.logException(ex, "", ctx);
                ex.printStackTrace();
            }
        }
    }

    private void startPlaylistPlayback(final Context ctx, final ArrayList videos) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                YoutubePlayerService.showFirstPlayMessage(ctx);
                ArrayList clone = new ArrayList(videos);
                String commonChannel = YoutubePlayerService.findMostFrequentChannel(clone);
                if (!TextUtils.isEmpty(commonChannel)) {
                    clone = YoutubePlayerService.filterByChannel(clone, commonChannel);
                }
                ArrayList topFive;
                if (clone.size() > 5) {
                    topFive = new ArrayList(clone.subList(0, 5));
                } else {
                    topFive = new ArrayList(clone);
                }
                boolean usedTopFive = topFive.size() == 5;
                final ArrayList playlistItems;
                if (usedTopFive) {
                    queuedVideos = new ArrayList(topFive);
                    playlistItems = mergeWithSavedPlaylist(ctx, topFive);
                } else {
                    queuedVideos = new ArrayList(clone);
                    playlistItems = new ArrayList(queuedVideos);
                }
                if (!playlistItems.isEmpty()) {
                    if (!usedTopFive) {
                        Playlist.saveStored(playlistItems, ctx.getApplicationContext(), "sharedPlaylist1");
                    }
                    PlaylistManager.playlist = new Playlist(playlistItems, "MyPlaylist");
                    PlaylistManager.currentIndex = 0;
                    PlaylistManager.getInstance(ctx).runPendingAction();
                    new AppUtils().showToast(ctx, ((VideoItem) playlistItems.get(0)).title, "#f00000", 0);
                }
            }
        });
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    public void setContainer(ViewGroup containerLayout) {
        overlayParent = containerLayout;
    }

   public static void seekPlayer(float seekBarValue) {
        try {
            if (playerView != null) playerView.seekTo(seekBarValue, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void updateSeekUI() {
        if (seekBar == null) {
            updateTimeText();
            return;
        }
        if (durationSeconds == 0) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
            currentSeconds = 0;
            lastNonZeroSeconds = 0;
            updateTimeText();
            return;
        }
        if (!seeking) {
            seekBar.setProgress(currentSeconds, true);
            Log.d("YTSeek","updateSeekUI setProgress=" + currentSeconds);
        }
        int secondaryProgress = (int) Math.min(durationSeconds, Math.max(0f, bufferFraction * durationSeconds));
        seekBar.setSecondaryProgress(secondaryProgress);
        updateTimeText();
    }

    private void updateTimeText() {
        if (timeLabel == null) {
            return;
        }
        int safeCurrent = Math.max(0, currentSeconds);
        int minutes = safeCurrent / 60;
        int seconds = safeCurrent % 60;
        String formatted = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        timeLabel.setText(formatted);
    }

    void updateOverlayButtonState() {
        if (overlayEyeButton == null) {
            return;
        }
        boolean enabled = overlaySupported && playerReady;
        overlayEyeButton.setEnabled(enabled);
        overlayEyeButton.setClickable(enabled);
        overlayEyeButton.setAlpha(enabled ? 1f : 0.4f);
    }

    private static void resumeIfHidden() {
        Log.d("YTSeek","Overlay hidden while playing -> ensuring resume (state=" + playerView.getPlaybackState() + ")");
        playerView.play();
    }

    private void setOverlayHidden(boolean hidden) {
        Log.d("YTSeek","setOverlayHidden requested hidden=" + hidden + ", supported=" + overlaySupported);
        if (overlayHidden == hidden) {
            Log.d("YTSeek","setOverlayHidden ignored because overlayHidden already " + overlayHidden);
            return;
        }
        if (hidden) {
            if (!MusicService.isNotificationVisible()) {
                Log.d("YTSeek","setOverlayHidden aborted because media notification not visible yet");
                if (appContext != null) {
                    new android.os.Handler(Looper.getMainLooper()).post(this::showOverlayToast);
                }
                return;
            }
        }
        if (!overlaySupported) {
            Log.d("YTSeek","setOverlayHidden ignored because toggle not supported");
            overlayHidden = false;
            return;
        }
        boolean wasPlaying = hidden && !paused;
        int playbackState = playerView != null ? playerView.getPlaybackState() : -1;
        Log.d("YTSeek","setOverlayHidden accepted -> hidden=" + hidden + ", wasPlaying=" + (!paused) + ", playbackState=" + playbackState);
        overlayHidden = hidden;
        saveOverlayHidden(hidden);
        scheduleOverlayUpdate();
        if (wasPlaying && playerView != null) {
            mainHandler.post(YoutubePlayerService::resumeIfHidden);
        }
        updateNotification();
    }


    private void showOverlayToast() {
        new AppUtils().showToast(appContext.getApplicationContext(),appContext.getString(R.string.youtube_overlay_hidden_toast),"#333333",0);
    }

    public static void handleOverlayVisibilityRequest(boolean hidden, Context ctx) {
        pendingOverlayHidden = hidden;
        YoutubePlayerService service = MusicService.overlayService;
        if (service != null) {
            service.applyPendingOverlayVisibility();
            return;
        }
        if (ctx == null) {
            Log.d("YTSeek","handleOverlayVisibilityRequest skipped because context is null");
            return;
        }
        try {
            Log.d("YTSeek","handleOverlayVisibilityRequest -> starting overlay service (targetHidden=" + hidden + ")");
            MusicService.getOverlayService().startService(ctx.getApplicationContext());
        } catch (Exception e) {
            Log.e("YTSeek","Failed to start YoutubePlayerService for notification toggle: " + e.getMessage());
        }
    }

    public void onSongTitle(String title) {
        Log.e("updateSongParams",title);
        overrideTitle=title;
        currentTitle=title;
        updateTitle(title);
        updateNotification();
    }

    public void setPlaybackPaused(boolean isPlaying) {
        try {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> onPlayStateChanged(isPlaying));
        } catch (Exception ignored) {}
    }
}
