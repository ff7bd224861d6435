/*
 * Plays internet radio streams through one shared MediaPlayer and shows a draggable control panel
 * inside BaseActivity.topContainer. playStation picks a station by fuzzy title match and playRadio
 * uses the saved index. Both check eligibility, stop Youtube playback, show a loading
 * notification, register a reconnect listener, load the station list and start or reuse
 * MusicService before startRadioPlayback prepares the stream asynchronously. State is kept in the
 * playing and loading flags, the static radioIndex and the static instance, and every change is
 * posted to PlaybackListeners on the main thread. stopOrPause and destroy tear down the player,
 * panel and notification.
 */
package dralador.number.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import helpers.DictionaryStore;
import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.mediasession.service.MusicService;
import app.radio.RadioEligibility;
import app.ui2.BaseActivity;
import app.ui2.HeadUpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressWarnings("ALL")
@SuppressLint("ClickableViewAccessibility")
public class RadioPlayer {
    /**
     * Thumbnail of the current station, filled from the cached file or by the download thread; it
     * is set to null when a download fails.
     */
    public Bitmap artwork;
    /**
     * Title of the station whose stream last finished preparing; updateNotification falls back to
     * the loading string while it is empty.
     */
    public static String currentTitle;
    private MediaPlayer mediaPlayer;
    private Context context;
    private AudioFocusHelper focusHelper;
    private AudioManager audioManager;
    /**
     * Root of the inflated panel; null until inflatePanel runs and again after destroy.
     */
    View panelView;
    /**
     * Position in radioItems of the selected station; static so nextStation and previousStation
     * can move it, and persisted under "radioIndex" so playRadio can read it back.
     */
    public static int radioIndex;
    ImageView prevButton, nextButton, moreButton, closeButton, artworkView,
            pauseButton, playButton, expandButton;
    TextView titleView;
    LinearLayout detailsPanel;
    ProgressBar progressBar;
    /**
     * Whether detailsPanel is hidden; taps on the artwork toggle it and expandButton sets it.
     */
    boolean panelCollapsed;
    /**
     * Created lazily by getInstance and cleared by destroy, so the next getInstance call builds a
     * player with empty fields.
     */
    static RadioPlayer instance;
    /**
     * playing and loading hold the state last posted to listeners; addListener replays both to
     * each new listener.
     */
    private boolean playing;
    private boolean loading;
    /** Set while the station is started again after an error; a second error leaves it stopped. */
    private boolean retryingAfterError;
    /**
     * One-shot flag from suppressNextNotification: the next full stop skips its notification
     * update and then clears the flag.
     */
    private boolean suppressNotification;
    /**
     * Raw list of Entities.RadioItem, loaded from DictionaryStore whenever it is null or empty.
     */
    private ArrayList radioItems;
    public static boolean radioActive = false;
    /**
     * Every listener callback goes through this handler, so listeners run on the main thread in
     * the order the calls were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards listeners; dispatch copies the list under the lock and calls listeners outside it, so
     * a callback may add or remove listeners.
     */
    private final Object listenerLock = new Object();
    private final ArrayList listeners = new ArrayList();
    /**
     * Static; non-null means a reconnect listener is registered with InternetConnectionReceiver,
     * and it is cleared only by a full stop.
     */
    private static InternetConnectionReceiver.InternetConnectionListener connectionListener;

    /**
     * Looks for the thumbnail in imageDir under the app's external files directory, using the file
     * name URLUtil.guessFileName derives from the URL. A cached file is decoded synchronously into
     * artwork. Otherwise downloadArtwork fetches it on a background thread, and artwork keeps its
     * previous value until that thread finishes.
     */
    private void loadArtwork(Context ctx, Entities.RadioItem item, String url) {
        try {

            // Creates imageDir on first use; the result of mkdir is not checked.
            File myDir = new File(ctx.getExternalFilesDir(null) + "", "imageDir");
            if (!myDir.exists()) {
                myDir.mkdir();
            }

            String name = URLUtil.guessFileName(url, null, null);
            // myDir is reused to point at the cached image file itself.
            myDir = new File(ctx.getExternalFilesDir(null) + "", "imageDir/" + name);
            if (myDir.exists()) {

                try (FileInputStream fis = new FileInputStream(myDir)) {
                    artwork = BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException ex) {
                    ServerApi.logException(ex, "", ctx);
                    ex.printStackTrace();
                }

            } else {
                downloadArtwork(item, url);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the shared player on the first call, and again after destroy has cleared instance.
     */
    public static RadioPlayer getInstance() {
        if (instance == null) {
            instance = new RadioPlayer();
        }
        return instance;
    }

    public RadioPlayer() {
    }

    // Edit distance between the two strings; used to rank station titles.
    private int levenshteinDistance(String s1, String s2) {
        // dp[i][j] scores the first i characters of s1 against the first j of s2. Row 0 and column
        // 0 count the characters on the other side. For example, "a" against "ab" gives dp[1][1] =
        // 0 and dp[1][2] = 1.
        int[][] dp = new int[s1.length() + 1][s2.length() + 1];
        for (int i = 0; i <= s1.length(); i++) {
            for (int j = 0; j <= s2.length(); j++) {
                if (i == 0) {
                    dp[i][j] = j;
                } else if (j == 0) {
                    dp[i][j] = i;
                } else {
                    // Each inner cell takes the smallest of its upper, left and diagonal
                    // neighbours. One is added only when the two current characters differ.
                    dp[i][j] = min(dp[i - 1][j],
                            dp[i][j - 1],
                            dp[i - 1][j - 1])
                            + (s1.charAt(i - 1) == s2.charAt(j - 1) ? 0 : 1);
                }
            }
        }
        return dp[s1.length()][s2.length()];
    }

    private int min(int a, int b, int c) {
        return Math.min(Math.min(a, b), c);
    }

    /**
     * Matches a free-text station name to the closest title, saves that station's index and plays
     * it. A null or empty name falls back to playRadio and the saved index. If the list is empty
     * nothing plays, but the loading notification and reconnect listener have already been set up.
     */
    public void playStation(Context context, String station) {
        Log.d("RadioPlayerService", "PlayStation requested for " + station);

        // The application context is stored in the context field, so the stored context does not
        // hold on to the calling activity.
        Context appContext = context != null ? context.getApplicationContext() : null;

        try {
            if (appContext == null) {
                Log.w("RadioPlayerService", "PlayStation aborted: context is null");
                return;
            }

            if (!checkEligibility(appContext)) {
                Log.i("RadioPlayerService", "Radio station request blocked because device is not eligible");
                return;
            }

            // Any Youtube playback is stopped first so the two players don't sound together.
            stopYoutubePlayback();
            showLoadingNotification(appContext);

            if (station != null && !station.isEmpty()) {

                registerConnectionListener(appContext);

                if (radioItems == null || radioItems.size() == 0) {
                    radioItems = DictionaryStore.getRadioItems(appContext);
                }
                if (radioItems.size() > 0) {

                    String p = findClosestTitle(station, radioItems);
                    // Linear scan for the matched title; with duplicate titles the earliest item
                    // wins.
                    for (int i = 0; i < radioItems.size(); i++) {

                        if (((Entities.RadioItem) radioItems.get(i)).title.equals(p)) {
                            radioIndex = i;
                            AppUtils.saveInt(appContext, "radioIndex", radioIndex);
                            break;
                        }
                    }

                    startMusicService(appContext);
                    startRadioPlayback();
                    // Returning here skips the fallback branch; errors on the way go to the catch,
                    // which logs through ServerApi.
                    return;
                }

            } else {
                playRadio(appContext);
            }

        } catch (Exception e) {
            ServerApi.logException(e, "", appContext);
            e.printStackTrace();
        }
    }

    /**
     * Plays the station at the index saved under "radioIndex" (default 0). The play button, next
     * and previous, the error retry, reconnects and focus regain all use this as their restart
     * path.
     */
    public void playRadio(Context context) {
        Log.d("RadioPlayerService", "PlayUrlSound requested");

        Context appContext = context != null ? context.getApplicationContext() : null;

        try {
            if (appContext == null) {
                Log.w("RadioPlayerService", "PlayUrlSound aborted: context is null");
                return;
            }

            if (!checkEligibility(appContext)) {
                Log.i("RadioPlayerService", "Radio playback blocked because device is not eligible");
                return;
            }

            stopYoutubePlayback();
            showLoadingNotification(appContext);

            registerConnectionListener(appContext);

            if (radioItems == null || radioItems.size() == 0) {
                radioItems = DictionaryStore.getRadioItems(appContext);
            }
            if (radioItems.size() > 0) {

                // The saved value replaces the in-memory radioIndex. This is why nextStation and
                // previousStation persist the index before their callers run playRadio.
                radioIndex = AppUtils.getInt2(appContext, "radioIndex", 0);

                startMusicService(appContext);
                startRadioPlayback();

            }
        } catch (Exception e) {
            ServerApi.logException(e, "", appContext);
            e.printStackTrace();
        }
    }

    /**
     * Stores the context for later callbacks, creates the AudioManager and the focus helper once,
     * and makes sure MusicService has a media session. If the service is not running it is started
     * in the foreground. If it reports running but has no instance, it is stopped, and no session
     * is set up on this call.
     */
    private void startMusicService(Context appContext) {
        context = appContext;
        if (audioManager == null) {
            audioManager = (AudioManager) appContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusHelper == null) {
            focusHelper = new AudioFocusHelper();
        }
        if (!AppUtils.isServiceRunning(MusicService.class, context)) {
            Intent serviceIntent = new Intent(this.context, MusicService.class);
            ContextCompat.startForegroundService(this.context, serviceIntent);

            // initMediaSession is deferred to the service's ready callback instead of being called
            // right after the start request.
            MusicService.serviceListener = new MusicService.ServiceReadyListener() {
                @Override
                public void onReady() {
                    MusicService.getInstance().initMediaSession();
                }
            };

        } else {

            if (MusicService.getInstance() != null) {
                MusicService.getInstance().initMediaSession();
            } else {
                appContext.stopService(new Intent(appContext, MusicService.class));
            }

        }
    }

    /**
     * Needs a non-empty radioItems, an in-range radioIndex and the context set by
     * startMusicService. It resets the state to loading and not playing, loads the artwork,
     * replaces the MediaPlayer and prepares the stream asynchronously. Any exception, including a
     * bad index, resets the loading and playing state and is logged.
     */
    private void startRadioPlayback() {
        try {
            Log.d("RadioPlayerService", "Starting radio playback for index=" + radioIndex);
            playing = false;
            postPlaying(false);
            setLoading(true);
            loadArtwork(context, ((Entities.RadioItem) radioItems.get(radioIndex)), ((Entities.RadioItem) radioItems.get(radioIndex)).thumbnailURL);
            // Stop and release have separate try blocks, so a failed stop still lets the old
            // player be released and dropped.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception ex) {
                    // ignore stop failures
                }
                try {
                    mediaPlayer.release();
                } catch (Exception ex) {
                    // ignore release failures
                }
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(((Entities.RadioItem) radioItems.get(radioIndex)).stream);
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // radioIndex is read when preparation finishes, not when playback was
                    // requested.
                    currentTitle = ((Entities.RadioItem) radioItems.get(radioIndex)).title;
                    // A successful prepare clears the retry flag, so a later error gets one
                    // restart again.
                    retryingAfterError = false;
                    // The result of the focus request does not gate playback; the stream starts
                    // either way.
                    focusHelper.requestFocus();
                    mp.start();
                    playing = true;
                    setLoading(false);
                    postPlaying(true);
                    updatePlayPauseUi(playing);

                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().startTrack(
                                context,
                                ((Entities.RadioItem) radioItems.get(radioIndex)).title,
                                1000);
                    }
                }
            });

            // The first error flips retryingAfterError to true and restarts through playRadio with
            // a new player. A second error before any successful prepare flips it back to false
            // and leaves playback stopped.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("RadioPlayerService", "MediaPlayer error what=" + what + " extra=" + extra);
                    playing = false;
                    setLoading(false);
                    postPlaying(false);
                    retryingAfterError = !retryingAfterError;
                    if (retryingAfterError) playRadio(context);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call an OnCompletionListener.
                    return true;
                }
            });

            // radioActive is set as soon as preparation starts, before the stream is ready.
            radioActive = true;

            if (BaseActivity.topContainer != null) {
                // The panel is inflated again if it never existed (playButton is null, as after
                // destroy) or is currently hidden.
                if (playButton == null || (panelView != null && panelView.getVisibility() != View.VISIBLE)) {
                    inflatePanel(context);
                }
                // artwork may still be null or stale here while a download is pending; the
                // download thread updates the view later.
                artworkView.setImageBitmap(artwork);
            }
            updateArtworkVisibility();
        } catch (Exception e) {
            setLoading(false);
            postPlaying(false);
            ServerApi.logException(e, "", context);
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void inflatePanel(Context ctx) {

        try {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Clearing the container first keeps exactly one panel in it.
            BaseActivity.topContainer.removeAllViews();
            panelView = inflater.inflate(R.layout.activity_radio, BaseActivity.topContainer);
            panelView.setVisibility(View.VISIBLE);

            playButton = panelView.findViewById(R.id.playButton);
            pauseButton = panelView.findViewById(R.id.pauseButton);
            prevButton = panelView.findViewById(R.id.backButton);
            nextButton = panelView.findViewById(R.id.nextButton);
            expandButton = panelView.findViewById(R.id.expandButton);
            titleView = panelView.findViewById(R.id.titleView);
            detailsPanel = panelView.findViewById(R.id.detailsPanel);
            detailsPanel.setVisibility(View.VISIBLE);
            moreButton = panelView.findViewById(R.id.moreButton);
            closeButton = panelView.findViewById(R.id.closeButton);
            artworkView = panelView.findViewById(R.id.tvCountry);

            progressBar = panelView.findViewById(R.id.progressBar);

            setupDragListener();

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (focusHelper != null) {
                            focusHelper.abandonFocus();
                        }
                        if (MusicService.mediaController != null) {
                            (MusicService.mediaController).transportControls().stop();
                        }
                        panelView.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // destroy runs even if abandoning focus or stopping the transport failed.
                    destroy();
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Play always goes through playRadio, because a stop or pause has already
                    // released the player and it must be prepared again.
                    playRadio(ctx);
                }
            });

            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopOrPause(false);
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        HeadUpHelper.getInstance().openActionLink();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ServerApi.logException(ex, "", ctx);
                    }

                }
            });


            // Order matters. The index is moved and saved first, then stopOrPause(false) fully
            // stops the current player and removes the reconnect listener, and then playRadio
            // registers the listener again and plays the newly saved index. The buttons switch to
            // their playing look at once.
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    previousStation(ctx);
                    stopOrPause(false);
                    playRadio(ctx);
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    nextStation(ctx);
                    stopOrPause(false);
                    playRadio(ctx);
                }
            });

            // expandButton only collapses the details; they are expanded again by tapping the
            // artwork.
            expandButton.setOnClickListener(view -> collapsePanel(view));

            if (radioItems == null || radioItems.size() > 0) {
                radioItems = DictionaryStore.getRadioItems(ctx);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupDragListener() {
        // The artwork image doubles as the drag handle and the details toggle.
        artworkView.setOnTouchListener(this::dragPanel);
    }

    private void collapsePanel(View view) {
        panelCollapsed = true;
        detailsPanel.setVisibility(View.GONE);
    }

    /**
     * dY is the raw finger Y at ACTION_DOWN and startY is the container's Y at that moment.
     */
    private float dY, startY;

    // Tapping toggles the details panel; dragging moves the panel vertically within its parent.
    private boolean dragPanel(View view, MotionEvent motionEvent) {

        // Every gesture that ends with ACTION_UP toggles the details, whether or not the panel was
        // moved.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (panelCollapsed) {
                panelCollapsed = false;
                detailsPanel.setVisibility(View.VISIBLE);
            } else {
                panelCollapsed = true;
                detailsPanel.setVisibility(View.GONE);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dY = motionEvent.getRawY();
            startY = BaseActivity.topContainer.getY();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            View parentView = (View) panelView.getParent();
            int pH = parentView.getHeight();
            int viewHeight = panelView.getHeight();
            // The container follows the finger's displacement. For example, a touch down at rawY
            // 500 with the container at y 100, then a move to 650, gives 250.
            float newY = motionEvent.getRawY() - dY + startY;
            newY = Math.max(params.topMargin, newY); // Prevent dragging above the top
            // newY is clamped between the top margin and parentHeight minus panelHeight minus the
            // bottom margin. With a 1000 parent, a 200 panel and 16 margins, that range is 16 to
            // 784.
            newY = Math.min(pH - viewHeight - params.bottomMargin, newY); // Prevent dragging below the bottom

            // Use BaseActivity.topContainer to move the panel instead of panelView
            BaseActivity.topContainer.animate()
                    .y(newY)
                    .setDuration(0)
                    .start();
        }

        // Consuming every event, ACTION_DOWN included, is what lets the listener keep receiving
        // the MOVE and UP events of the same gesture.
        return true;
    }

    public boolean isPlaying() {
        // True only while a player exists and the playing flag is set; pause, error and stop all
        // clear the flag.
        boolean result = false;
        try {

            if (mediaPlayer != null && playing) {
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fully stops through stopOrPause(false), which can update the notification. It then hides the
     * panel, empties the container, drops the singleton so getInstance builds a new player, and
     * cancels the notification.
     */
    public void destroy() {
        Log.d("RadioPlayerService", "RadioPlayerService onDestroy called");
        radioActive = false;
        MusicService.isNotificationVisible = false; // Reset the flag

        stopOrPause(false);
        mediaPlayer = null;

        try {
            // When the panel was never inflated, panelView is null and the resulting exception is
            // only logged.
            panelView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
            ServerApi.logException(ex, "", context);
        }

        if (BaseActivity.topContainer != null) {
            BaseActivity.topContainer.removeAllViews();
        }

        panelView = null;
        instance = null;
        // playButton is cleared together with the panel, which is the condition startRadioPlayback
        // uses to inflate again.
        playButton = null;

        Log.d("RadioPlayerService", "RadioPlayerService destroyed");
        clearNotification();
    }

    public void removeListener(PlaybackListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listenerLock) {
            listeners.remove(listener);
        }
    }

    /**
     * isPause true keeps the reconnect listener and radioActive and shows a paused notification.
     * false is a full stop that removes the listener and clears radioActive. In both cases the
     * player is released, so resuming always prepares the stream again through playRadio.
     */
    public void stopOrPause(boolean isPause) {
        try {
            Log.d("RadioPlayerService", "stopOrPauseMediaPlayer called, isPause=" + isPause + ", mediaPlayer=" + (mediaPlayer != null));

            if (focusHelper != null) {
                focusHelper.abandonFocus();
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception ex) {
                    // ignore stop failures
                }
                // release is outside the inner try. If it throws, the outer catch resets the state
                // and the notification update is skipped.
                mediaPlayer.release();
                playing = false;
                setLoading(false);
                postPlaying(false);
                updatePlayPauseUi(playing);
            }
            mediaPlayer = null;
            if (!isPause) {

                if (connectionListener != null) {
                    InternetConnectionReceiver.getInstance().removeListener(connectionListener);
                    connectionListener = null;
                }

                // The one-shot suppression is used up by this full stop, whether or not it was
                // set.
                if (!suppressNotification) {
                    updateNotification(false);
                } else {
                    Log.d("RadioPlayerService", "Suppressing stop notification update");
                }
                radioActive = false;
                suppressNotification = false;
            } else {
                updateNotification(true);
            }
        } catch (Exception ex) {
            playing = false;
            setLoading(false);
            postPlaying(false);
            ex.printStackTrace();
        }
    }

    /**
     * Registration happens once until a full stop clears the field. On every reconnect the
     * listener restarts playback from the saved station.
     */
    private void registerConnectionListener(final Context ctx) {
        try {
            // The callback calls playRadio on the registering instance with the registration-time
            // context, and it ignores disconnect events. Each playRadio call checks eligibility
            // again.
            if (connectionListener != null) {
                return;
            }

            connectionListener = new InternetConnectionReceiver.InternetConnectionListener() {
                @Override
                public void onConnectionChanged(boolean isConnected) {
                    if (isConnected) {
                        playRadio(ctx);
                    }
                }
            };

            InternetConnectionReceiver.getInstance().addListener(connectionListener);
        } catch (Exception e) {
            ServerApi.logException(e, "", ctx);
            e.printStackTrace();
        }
    }

    /**
     * Releases the overlay service, if there is one, and clears YoutubePlayerService's static
     * running flag and titles either way. Failures are only logged, so radio startup goes on.
     */
    private void stopYoutubePlayback() {
        Log.d("RadioPlayerService", "Attempting to stop Youtube playback before starting radio");
        try {
            Log.d("RadioPlayerService", "Stopping YoutubePlayerService before radio playback, wasRunning=" + (MusicService.overlayService != null));
            if (MusicService.overlayService != null) {
                Log.i("RadioPlayerService", "Stopping YoutubePlayerService before radio playback");
                MusicService.overlayService.releaseResources(true);
            }
            YoutubePlayerService.youtubeServiceRunning = false;
            YoutubePlayerService.currentTitle = null;
            YoutubePlayerService.pendingSongTitle = null;
        } catch (Exception ex) {
            Log.w("RadioPlayerService", "Unable to stop Youtube playback before starting radio", ex);
        }
    }

    /**
     * Shows the loading text only when MusicService already has an instance; otherwise nothing is
     * shown at this point.
     */
    private void showLoadingNotification(Context appContext) {
        if (appContext == null) {
            return;
        }

        try {
            MusicService svc = MusicService.getInstance();
            if (svc != null) {
                Log.d("RadioPlayerService", "Showing loading notification for radio");
                MusicService.pausedForRadio = false;
                svc.updateNotification(false, appContext.getString(R.string.loading));
            }
        } catch (Exception ex) {
            Log.w("RadioPlayerService", "Unable to show loading notification", ex);
        }
    }

    /**
     * Copies pauseState into three MusicService flags and pushes the title to the service's
     * notification; it does nothing when there is no service instance.
     */
    private void updateNotification(boolean pauseState) {
        try {
            MusicService plainService = MusicService.getInstance();
            if (plainService == null) {
                return;
            }

            MusicService.isNotificationVisible = pauseState;
            MusicService.isRadioPaused = pauseState;
            MusicService.pausedForRadio = pauseState;
            // A pause sets radioActive to true, while a stop leaves it as it was; stopOrPause then
            // clears it right after a full stop.
            radioActive = pauseState || radioActive;

            String title = "";
            if (!TextUtils.isEmpty(currentTitle)) {
                title = currentTitle;
            } else if (context != null) {
                title = context.getString(R.string.loading);
            }

            Log.d("RadioPlayerService", "Updating radio notification for pause=" + pauseState + ", title=" + title);
            plainService.updateNotification(pauseState, title);
        } catch (Exception ex) {
            Log.w("RadioPlayerService", "Unable to update radio pause state", ex);
        }
    }

    /**
     * Cancels the notification with the id used here. It is skipped when context was never set,
     * that is, when playback never started on this instance.
     */
    private void clearNotification() {
        try {
            if (context == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(412);
                Log.d("RadioPlayerService", "Cleared media notification");
            }
        } catch (Exception ex) {
            Log.w("RadioPlayerService", "Failed to clear media notification", ex);
        }
    }

    /**
     * A null context fails without any notice. An ineligible device gets RadioEligibility's notice
     * and false.
     */
    private boolean checkEligibility(Context ctx) {
        if (ctx == null) {
            return false;
        }

        if (RadioEligibility.isEligible(ctx)) {
            return true;
        }

        RadioEligibility.showNotice(ctx);
        return false;
    }

    /**
     * Uses the outer audioManager with the stream-type focus API. resumeOnFocus records that a
     * temporary loss interrupted playback.
     */
    private final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        boolean resumeOnFocus = false;

        private void abandonFocus() {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
        }

        public boolean requestFocus() {
            if (audioManager == null) {
                return false;
            }
            return audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d("RadioPlayerService", "onAudioFocusChange=" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Regaining focus after a temporary loss restarts from the saved index through
                    // playRadio, with a fresh prepare rather than a resume of the paused player.
                    if (resumeOnFocus && !isPlaying()) {
                        playRadio(context);
                    }
                    resumeOnFocus = false;

                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus; abandon audio focus and pause.
                    if (audioManager != null) {
                        audioManager.abandonAudioFocus(this);
                    }
                    // After a permanent loss, focus regain must not restart playback, so the flag
                    // is cleared and the pause goes through MusicService's transport controls.
                    resumeOnFocus = false;
                    if (MusicService.mediaController != null) {
                        Log.d("RadioPlayerService", "Requesting MusicService transport controls pause via MediaBrowserHelper");
                        MusicService.mediaController.transportControls().pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus temporarily; pause and remember whether playing.
                    if (isPlaying()) {
                        resumeOnFocus = true;
                        // The player is paused but kept, and isPlaying reports false until
                        // playRadio replaces it.
                        mediaPlayer.pause();
                        playing = false;
                        postPlaying(false);
                        updatePlayPauseUi(playing);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Ducking allowed; playback is left unchanged.
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the image on a new thread per call and decodes it into artwork. It updates the view
     * on the main thread and hands the bitmap to AppUtils.saveBitmap under the same guessed file
     * name that loadArtwork looks up. Any failure sets artwork to null.
     */
    public void downloadArtwork(Entities.RadioItem item, String url) {

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setDoInput(true);
                        conn.connect();
                        try (InputStream in = conn.getInputStream()) {
                            artwork = BitmapFactory.decodeStream(in);
                        }
                    } finally {
                        conn.disconnect();
                    }

                    // artworkView is checked on the worker thread, but the image is set on the
                    // main thread because views may only be touched there.
                    if (artworkView != null) {
                        new Handler(Looper.getMainLooper()).post(() -> artworkView.setImageBitmap(artwork));
                    }

                    AppUtils.saveBitmap(context, artwork, URLUtil.guessFileName(url, null, null));

                } catch (Exception e) {
                    artwork = null;
                }

            }


        });
        t1.start();
    }

    /**
     * Works on the shared instance's radioItems, which must already be loaded. It wraps past the
     * end, so with 5 stations index 4 becomes 0. The index is persisted, and playRadio must follow
     * for the change to be heard.
     */
    public static void nextStation(Context ctx) {
        RadioPlayer p = RadioPlayer.getInstance();

        radioIndex++;
        if (radioIndex == p.radioItems.size()) {
            radioIndex = 0;
        }
        AppUtils.saveInt(ctx, "radioIndex", radioIndex);

    }

    public static void previousStation(Context ctx) {
        RadioPlayer p = RadioPlayer.getInstance();

        radioIndex--;
        // Wraps below zero to the last station; with 5 stations 0 becomes 4.
        if (radioIndex == -1) {
            radioIndex = p.radioItems.size() - 1;
        }
        AppUtils.saveInt(ctx, "radioIndex", radioIndex);
    }


    /**
     * Ignores null and duplicates, and always posts the current loading and playing state so the
     * new listener starts in sync.
     */
    public void addListener(PlaybackListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listenerLock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        mainHandler.post(() -> notifyListener(listener));
    }

    /**
     * Unlike getInstance this never creates a player; it returns null before the first creation
     * and after destroy.
     */
    public static RadioPlayer currentInstance() {
        return instance;
    }

    public void suppressNextNotification() {
        suppressNotification = true;
    }

    private void setLoading(boolean value) {
        // Only real changes are posted, so repeated calls with the same value notify nobody.
        if (loading == value) {
            return;
        }
        loading = value;
        postLoading(value);
    }

    /**
     * A listener that throws is skipped silently.
     */
    private void notifyListener(PlaybackListener listener) {
        try {
            listener.onLoadingChanged(loading);
            listener.onPlayingChanged(playing);
        } catch (Exception ignored) {
        }
    }

    private void dispatchLoading(boolean value) {
        // The copy is taken under the lock and iterated without it.
        ArrayList snapshot;
        synchronized (listenerLock) {
            snapshot = new ArrayList(listeners);
        }
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) snapshot) {
            try {
                listener.onLoadingChanged(value);
            } catch (Exception ignored) {
            }
        }
    }

    private void dispatchPlaying(boolean value) {
        ArrayList snapshot;
        synchronized (listenerLock) {
            snapshot = new ArrayList(listeners);
        }
        for (PlaybackListener listener : (ArrayList<PlaybackListener>) snapshot) {
            try {
                listener.onPlayingChanged(value);
            } catch (Exception ignored) {
            }
        }
    }

    private void postLoading(boolean value) {
        mainHandler.post(() -> dispatchLoading(value));
    }

    private void postPlaying(boolean value) {
        mainHandler.post(() -> dispatchPlaying(value));
    }

    /**
     * Sorts all titles by their score against the lower-cased target (case-insensitive), smallest
     * first, and returns the first. Collections.sort is stable, so equal scores keep list order.
     * An empty list returns null and a single title is returned without scoring. For example,
     * "jazz" scores 3 against "jazz fm" and 4 against "rock".
     */
    public String findClosestTitle(String target, ArrayList items) {
        ArrayList titles = new ArrayList<String>();
        String lowerTarget = target.toLowerCase();

        for (Entities.RadioItem item : (ArrayList<Entities.RadioItem>) items) {
            int distance = levenshteinDistance(lowerTarget, item.title.toLowerCase());
            titles.add(item.title);
        }

        if (titles.isEmpty()) {
            return null; // Return null if no titles are available
        }
        if (titles.size() == 1) {
            return (String) titles.get(0); // If only one title, return it
        }
        Collections.sort(titles, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return levenshteinDistance(lowerTarget, o1.toLowerCase())
                        - levenshteinDistance(lowerTarget, o2.toLowerCase());
            }
        });
        return (String) titles.get(0);
    }

    /**
     * Callbacks are delivered on the main thread through mainHandler.
     */
    public interface PlaybackListener {
        void onLoadingChanged(boolean isLoading);

        void onPlayingChanged(boolean isPlaying);
    }

    private void updatePlayPauseUi(final boolean isPlaying) {
        // Does nothing until the panel is inflated; the update is posted because callers include
        // MediaPlayer and audio focus callbacks.
        if (playButton == null || pauseButton == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> updatePlayPauseButtons(isPlaying));
    }

    private void updatePlayPauseButtons(boolean isPlaying) {
        try {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
            updateArtworkVisibility();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateArtworkVisibility() {
        if (progressBar == null) {
            return;
        }
        // The progress bar shows whenever playback is not running, including after a pause or
        // stop, not only while a stream is loading.
        if (playing) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
