/*
 * Builds the player's interface and wiring when run. It inflates a car or non-car layout, stores
 * the views it finds in the owning service and in static fields imported from
 * YoutubePlayerService, and registers listeners on the player view. It gives the playlist manager
 * a pending action that loads and plays the current item. Time, duration and buffer listeners
 * update the owner's state, and a one-second loop on the new Handler calls the player's getters.
 * Outside a car context the overlay container is added to the WindowManager.
 */
package dralador.number.service;

import static dralador.number.service.YoutubePlayerService.*;

import android.content.Context;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import dralador.number.AppUtils;
import dralador.number.AudioFocusHelper;
import dralador.number.R;

import app.playlist.PlaylistManager;

import app.ui2.BaseActivity;

/**
 * Keeps only the service and context; everything it sets up is written into the owner or into the
 * shared static fields.
 */
class YoutubeSetupTask implements Runnable {

    Context context;
    YoutubePlayerService owner;

    YoutubeSetupTask(YoutubePlayerService owner, Context ctx) {
        this.owner = owner;
        this.context = ctx;
    }

    /**
     * Static helper used by the ad-state lambda, so the listener passes the flag straight to the
     * owner.
     */
    private static void forwardAdState(YoutubePlayerService service, boolean isAdPlaying) {
        service.onAdStateChanged(isAdPlaying);
    }

    /**
     * Passes player error codes to the owner together with the context captured when the listener
     * was registered.
     */
    private void forwardPlayerError(Context ctx, int errorCode) {
        owner.handlePlayerError(ctx, errorCode);
    }

    @Override
    public void run() {

        View rootView;
        // Initialize core objects
        handler = new Handler();
        playbackController = PlaylistManager.getInstance(context);
        overlayContainer = new FrameLayout(context);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // In a car context the layout is inflated into BaseActivity.topContainer when that is
        // non-null; otherwise overlayParent keeps its earlier value. With a non-null parent,
        // inflate attaches the layout and returns that parent as rootView.
        if (owner.isCarContext(context)) {
            if (BaseActivity.topContainer != null) overlayParent = BaseActivity.topContainer;
            // Runs before inflation, so the new layout goes into the container after
            // clearContainer has acted on it.
            owner.clearContainer();
            rootView = inflater.inflate(
                    R.layout.youtube_mediaplayer_car,
                    overlayParent
            );
            owner.playlistPanel = rootView.findViewById(R.id.playlist_panel);
        } else {
            // The non-car layout goes into a fresh FrameLayout. windowManager is fetched only in
            // this branch, and the attach step near the end depends on it.
            rootView = inflater.inflate(
                    R.layout.youtube_mediaplayer_notification,
                    overlayContainer
            );
            windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        rootView.setVisibility(View.VISIBLE);

        // Find views
        owner.panelLayout    = rootView.findViewById(R.id.notification_panel);
        owner.dragHandle     = rootView.findViewById(R.id.drag_handle);
        owner.bottomBar      = rootView.findViewById(R.id.bottomBar);
        playerView           = rootView.findViewById(R.id.youtube_player);

        playerView.setAdStateListener(isAd -> forwardAdState(owner, isAd));
        owner.overlayCard    = rootView.findViewById(R.id.overlayCard);
        owner.seekBar        = rootView.findViewById(R.id.seek_bar);
        // True when the inflated layout has no seek bar.
        owner.noSeekBar      = owner.seekBar == null;
        owner.closeButton    = rootView.findViewById(R.id.close_button);
        owner.overlayEyeButton = rootView.findViewById(R.id.ytLogo);

        boolean hasToggleButton = owner.overlayEyeButton != null;
        boolean carContext = owner.isCarContext(context);
        Log.d("YTSeek","Overlay toggle button found=" + hasToggleButton + ", isAA=" + carContext);
        // The overlay toggle needs both the ytLogo view and a non-car context. When it is
        // supported, the button state is updated twice: once here and again on the next line.
        overlaySupported = hasToggleButton && !carContext;
        Log.d("YTSeek","Overlay toggle support? " + overlaySupported);
        if (overlaySupported) {
            owner.scheduleOverlayUpdate();
            owner.updateOverlayButtonState();
            owner.updateNotification();
        }
        owner.updateOverlayButtonState();
        owner.applyPendingOverlayVisibility();
        playPauseButton      = rootView.findViewById(R.id.playPauseButton);
        playlistButton       = rootView.findViewById(R.id.playlist_button);
        // Falls back to the car layout's playlist button id when the standard one is absent.
        if (playlistButton == null) {
            playlistButton = rootView.findViewById(R.id.car_playlist_button);
        }
        previousButton       = rootView.findViewById(R.id.previousButton);
        nextButton           = rootView.findViewById(R.id.nextButton);
        owner.titleView      = rootView.findViewById(R.id.titleTextView);
        owner.marqueeTitleView = rootView.findViewById(R.id.marqueeTitleTextView);
        if (owner.marqueeTitleView != null) {
            // A marquee TextView only scrolls while it is selected.
            owner.marqueeTitleView.setSelected(true);
        }
        owner.extraButtonA   = rootView.findViewById(R.id.extraButtonA);
        owner.extraButtonB   = rootView.findViewById(R.id.extraButtonB);
        owner.extraButtonC   = rootView.findViewById(R.id.extraButtonC);
        owner.panelToggleButton = rootView.findViewById(R.id.button_toggle_panel);
        owner.timeLabel      = rootView.findViewById(R.id.timeLabel);
        owner.timeProgressBar= rootView.findViewById(R.id.timeProgressBar);
        owner.showTimeLabel(true);
        owner.loadingIndicator = rootView.findViewById(R.id.loadingIndicator);

        if (!owner.isCarContext(context)) {
            if (owner.bottomBar != null) owner.setBottomBarBackground(false);
        }

        // Ad layout & buttons
        if (!owner.isCarContext(context)) {
            owner.configureAdLayout();
            if (owner.extraButtonA != null) owner.extraButtonA.setVisibility(View.GONE);
            if (owner.extraButtonB != null) owner.extraButtonB.setVisibility(View.GONE);
            if (owner.extraButtonC != null) owner.extraButtonC.setVisibility(View.GONE);
        }

        // Initial visibility states
        if (AppUtils.getBoolean2(context, "showYoutube", false)) {
            owner.overlayCard.setVisibility(View.GONE);
        }

        // Initialize player
        playerView.configureWebView();
        playerView.setPlayerErrorListener(
                errorCode -> forwardPlayerError(context, errorCode)
        );
        playerReady = false;

        owner.updateOverlayButtonState();

        owner.panelVisible = true;
        owner.overlayReady = false;



        // owner.new is needed because TapGestureListener is an inner class of the service
        // instance.
        owner.gestureDetector = new GestureDetector(context,
                owner.new TapGestureListener());

        // Initialize timestamps
        owner.lastSeekTime = System.currentTimeMillis();

        // Pending action when player is ready
        playbackController.setPendingAction(
                () -> {
                    owner.currentVideo = playbackController.getCurrentItem();
                    if (owner.currentVideo != null) {
                        owner.errorRetryCount = 0;
                        if(owner.isCarContext(context))
                        AudioFocusHelper.requestFocus(context);
                        // Update thumbnail/art
                        YoutubePlayerService.loadThumbnail(owner.currentVideo.getThumbnailURL());
                        currentTitle = owner.currentVideo.getTitle();
                        owner.adSkipAttempted = false;
                        owner.updateTitle(owner.currentVideo.getTitle());
                        owner.updateNotification();
                        if(overlayHidden&&!owner.userAdvance)owner.announceTitle(currentTitle);
                        owner.userAdvance=false;
                        playerView.loadVideo(owner.currentVideo.getId(), 0f);
                        playerView.play();
                        paused = false;
                        owner.updatePlayPauseIcon(true);
                        owner.showTimeLabel(true);

                        owner.onSongStarted();

                        if (owner.overlayCard != null) {
                            owner.overlayCard.setVisibility(View.VISIBLE);
                            if (!owner.isCarContext(context))
                                owner.setBottomBarBackground(false);
                        }
                        owner.durationMetadataSent = false;

                        if (overlayContainer != null) {
                            overlayContainer.setVisibility(View.VISIBLE);
                            owner.scheduleOverlayUpdate();
                        }
                    }
                }
        );

        // Window params + dragging
        owner.createLayoutParams(!owner.isCarContext(context));
        owner.setupDragging();

        // Player callbacks
        playerView.setCurrentTimeListener(new YoutubePlayerViewNew.FloatCallback() {
            @Override
            public void onFloatValue(float value) {
                if (owner.adPlaying) {
                    return;
                }
                int cs = (int) value;
                if (cs > 0) owner.lastNonZeroSeconds = cs;
                owner.currentSeconds = cs;
                Log.d("YTSeek","currentSeconds JS=" + owner.currentSeconds);
                owner.pushPlaybackState(false);
            }
        });

        // Only durations above zero set the seek bar maximum, switch the time label, and send
        // metadata. The flag is set before the try block, so metadata goes out once per video even
        // if building it throws, for example when currentVideo is null. The 1000L multiplier makes
        // the millisecond value a long, so 215 seconds gives 215000.
        playerView.setDurationListener(new YoutubePlayerViewNew.FloatCallback() {
            @Override
            public void onFloatValue(float value) {
                if (owner.adPlaying) {
                    return;
                }
                int ds = (int) value;
                if (ds > 0) owner.lastNonZeroDuration = ds;
                owner.durationSeconds = ds;
                Log.d("YTSeek","duration JS=" + owner.durationSeconds);
                if (owner.seekBar != null && owner.durationSeconds > 0) {
                    owner.seekBar.setMax(owner.durationSeconds);
                }
                if(owner.durationSeconds>0){owner.showTimeLabel(false);}
                if (owner.durationSeconds > 0) {
                    if (!owner.durationMetadataSent) {
                        owner.durationMetadataSent = true;
                        try {
                            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, owner.currentVideo.getTitle());
                            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, owner.currentVideo.getChannelTitle());
                            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, owner.durationSeconds * 1000L);
                            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, owner.currentVideo.getId());
                            owner.syncMetadata(builder.build(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                owner.pushPlaybackState(true);
            }
        });

        // Stores the loaded fraction as reported, ignoring reports during ads, then pushes
        // playback state without the duration flag.
        playerView.setVideoLoadedFractionListener(new YoutubePlayerViewNew.FloatCallback() {
            @Override
            public void onFloatValue(float value) {
                if (owner.adPlaying) return;
                owner.bufferFraction = value;
                Log.d("YTSeek","buffer JS=" + owner.bufferFraction);
                owner.pushPlaybackState(false);
            }
        });

        {
            // The first tick runs 200 ms after setup, then the loop reposts itself every 1000 ms.
            // Any exception from the player getters is swallowed so the loop keeps running. Their
            // return values are discarded here.
            Runnable poll = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (playerView != null) {
                            playerView.getCurrentTime();
                            playerView.getDuration();
                            playerView.getVideoLoadedFraction();
                        }
                    } catch (Exception ignored) {}

                    // Applies overrideTitle only when it differs from the current title. Writing
                    // it into currentVideo.title stops the same override from being reapplied on
                    // every tick.
                    if (owner.currentVideo != null && overrideTitle != null && !owner.currentVideo.title.equals(overrideTitle)) {
                        owner.updateTitle(overrideTitle);
                        owner.currentVideo.title = overrideTitle;
                    }
                    // Panel visibility is re-read from the view each tick. The seek UI is
                    // refreshed only when the panel is visible and the user is not dragging the
                    // seek bar.
                    owner.panelVisible = owner.panelLayout.getVisibility() == View.VISIBLE;
                    if (!owner.seeking && owner.panelVisible) {
                        owner.updateSeekUI();
                    }
                    handler.postDelayed(this, 1000);
                }
            };
            handler.postDelayed(poll, 200);
        }

        // Attach overlay + auto behaviors
        if (windowManager != null) {
            // The saved position is restored into layoutParams before addView, so the window
            // attaches at that position.
            owner.restoreOverlayPosition();
            windowManager.addView(overlayContainer, owner.layoutParams);
            owner.scheduleOverlayUpdate();
            Log.d("YTSeek","Overlay window attached to WindowManager (hidden=" + overlayHidden + ")");
        }

        // Bound last, after every view field above has been looked up and the layout params have
        // been created.
        owner.bindPlayerCallbacks();
        owner.bindListeners();
        owner.hideExtraButton();
    }
}
