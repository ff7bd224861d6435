package dralador.number.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The floating player's view: a WebView that runs the YouTube IFrame player and passes its events
 * back. States are the IFrame API's: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering,
 * 5 cued. Time, duration and buffered fraction are asked for by the get methods and arrive through
 * their listeners.
 */
public class YoutubePlayerViewNew extends WebView {

    public interface FloatCallback {
        void onFloatValue(float value);
    }

    public interface AdStateListener {
        void onAdStateChanged(boolean isAdPlaying);
    }

    public interface PlayerErrorListener {
        void onPlayerError(int errorCode);
    }

    /**
     * The page reports an ad while the player shows another video than the one that was loaded;
     * skipAd loads the wanted one again.
     */
    private static final String PLAYER_HTML = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width, initial-scale=1'>"
            + "<style>html,body{margin:0;height:100%;background:#000}#player{width:100%;height:100%}"
            + "#overlay{position:absolute;top:0;left:0;right:0;padding:8px;color:#fff;background:rgba(0,0,0,.6);"
            + "font:14px sans-serif;display:none}</style></head><body><div id='player'></div><div id='overlay'></div>"
            + "<script src='https://www.youtube.com/iframe_api'></script><script>"
            + "var player,wanted=null,hideTimer;"
            + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{playerVars:{autoplay:1,playsinline:1,controls:0},"
            + "events:{onReady:function(){Android.onReady();},"
            + "onStateChange:function(e){checkAd();Android.onStateChange(e.data);},"
            + "onError:function(e){Android.onError(e.data);}}});}"
            + "function load(id,start){wanted=id;player.loadVideoById(id,start);}"
            + "function checkAd(){var d=player.getVideoData();Android.onAdState(!!(wanted&&d&&d.video_id&&d.video_id!=wanted));}"
            + "function skipAd(){if(wanted)player.loadVideoById(wanted,0);}"
            + "function showOverlay(){var o=document.getElementById('overlay'),d=player.getVideoData();"
            + "o.textContent=d&&d.title?d.title:'';o.style.display='block';clearTimeout(hideTimer);"
            + "hideTimer=setTimeout(function(){o.style.display='none';},3000);}"
            + "</script></body></html>";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int playbackState = -1;
    private boolean ready;
    private boolean adPlaying;
    private String pendingVideoId;
    private float pendingStart;
    private Runnable onPlayerReady;
    private Runnable onPlaybackStateChange;
    private AdStateListener adStateListener;
    private PlayerErrorListener playerErrorListener;
    private FloatCallback currentTimeListener;
    private FloatCallback durationListener;
    private FloatCallback videoLoadedFractionListener;

    public YoutubePlayerViewNew(Context context) {
        super(context);
    }

    public YoutubePlayerViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the player page; the ready runnable runs once the IFrame player is ready. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void configureWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        addJavascriptInterface(new PlayerBridge(), "Android");
        ready = false;
        loadDataWithBaseURL("https://www.youtube.com", PLAYER_HTML, "text/html", "utf-8", null);
    }

    /** Loads and starts a video; before the player is ready it is kept and loaded once ready. */
    public void loadVideo(String videoId, float startSeconds) {
        if (videoId == null) return;
        if (!ready) {
            pendingVideoId = videoId;
            pendingStart = startSeconds;
            return;
        }
        // Video ids are letters, digits, '-' and '_'; anything else is dropped from the script.
        run("load('" + videoId.replaceAll("[^A-Za-z0-9_-]", "") + "'," + startSeconds + ")");
    }

    public void play() {
        run("player.playVideo()");
    }

    public void pause() {
        run("player.pauseVideo()");
    }

    public void seekTo(float seconds, boolean allowSeekAhead) {
        run("player.seekTo(" + seconds + "," + allowSeekAhead + ")");
    }

    public void skipAd() {
        run("skipAd()");
    }

    /** Shows the video title over the player for three seconds. */
    public void showOverlay() {
        run("showOverlay()");
    }

    public void getCurrentTime() {
        query("player.getCurrentTime()", currentTimeListener);
    }

    public void getDuration() {
        query("player.getDuration()", durationListener);
    }

    public void getVideoLoadedFraction() {
        query("player.getVideoLoadedFraction()", videoLoadedFractionListener);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Unloads the player page; configureWebView loads it again. */
    public void resetToBlank() {
        ready = false;
        pendingVideoId = null;
        playbackState = -1;
        mainHandler.post(() -> loadUrl("about:blank"));
    }

    public void setOnPlayerReadyRunnable(Runnable runnable) {
        onPlayerReady = runnable;
    }

    public void setOnPlaybackStateChange(Runnable runnable) {
        onPlaybackStateChange = runnable;
    }

    public void setAdStateListener(AdStateListener listener) {
        adStateListener = listener;
    }

    public void setPlayerErrorListener(PlayerErrorListener listener) {
        playerErrorListener = listener;
    }

    public void setCurrentTimeListener(FloatCallback callback) {
        currentTimeListener = callback;
    }

    public void setDurationListener(FloatCallback callback) {
        durationListener = callback;
    }

    public void setVideoLoadedFractionListener(FloatCallback callback) {
        videoLoadedFractionListener = callback;
    }

    /** Scripts run on the main thread and only once the player exists. */
    private void run(String script) {
        mainHandler.post(() -> {
            if (ready) evaluateJavascript(script, null);
        });
    }

    private void query(String expression, FloatCallback callback) {
        if (callback == null) return;
        mainHandler.post(() -> {
            if (!ready) return;
            evaluateJavascript(expression, value -> {
                try {
                    callback.onFloatValue(Float.parseFloat(value));
                } catch (NumberFormatException | NullPointerException ignored) {
                    // "null" while the player has no video yet
                }
            });
        });
    }

    /** Called by the page's script on a background thread; each event is passed on on the main thread. */
    private class PlayerBridge {
        @JavascriptInterface
        public void onReady() {
            mainHandler.post(() -> {
                ready = true;
                if (pendingVideoId != null) {
                    loadVideo(pendingVideoId, pendingStart);
                    pendingVideoId = null;
                }
                if (onPlayerReady != null) onPlayerReady.run();
            });
        }

        @JavascriptInterface
        public void onStateChange(int state) {
            playbackState = state;
            mainHandler.post(() -> {
                if (onPlaybackStateChange != null) onPlaybackStateChange.run();
            });
        }

        @JavascriptInterface
        public void onError(int errorCode) {
            mainHandler.post(() -> {
                if (playerErrorListener != null) playerErrorListener.onPlayerError(errorCode);
            });
        }

        @JavascriptInterface
        public void onAdState(boolean isAd) {
            mainHandler.post(() -> {
                if (isAd == adPlaying) return;
                adPlaying = isAd;
                if (adStateListener != null) adStateListener.onAdStateChanged(isAd);
            });
        }
    }
}
