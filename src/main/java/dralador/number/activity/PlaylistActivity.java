/*
 * Shows the user's stored playlist, followed by a shuffled and capped set of recommendations, in a
 * RecyclerView. It also lets the user search videos and add results, switch to named server
 * playlists that are fetched by search, and start playback either through the music service or by
 * opening a watch URL. onCreate sets up edge-to-edge insets and gates non-pro users through the
 * trial check. It then runs initViews, whose loadPlaylist leads to setupPlaylistAdapter and then
 * bindAdapter, and finally populateServerPlaylists. The shared playlistItems list backs the
 * current adapter; handlers set it to null and call loadPlaylist to rebuild it from the
 * "sharedPlaylist1" store. An adapter data observer keeps the empty view and the search focus in
 * step with the list.
 */
package dralador.number.activity;

import app.adapters.PlaylistAdapter;
import app.playlist.Playlist;
import analytics.Analytics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dralador.dialog.AppDialogs;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;
import dralador.number.VoiceCommandHandler;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.VideoItem;
import dralador.number.service.YoutubeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class PlaylistActivity extends AppCompatActivity {

    /* Views */
    private Activity hostActivity;
    LinearLayout topLayout, bottomLayout;
    RelativeLayout searchLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private ExtendedFloatingActionButton playFab;
    private EditText searchField;
    private View headerView;
    private PlaylistAdapter adapter;
    /**
     * Guards requestSearchFocus so focus and keyboard are requested once per empty state;
     * updateEmptyState clears it when the list has items again.
     */
    private boolean searchFocusRequested;
    /**
     * Set to 1 by onResume and 2 by onPause through markResumed and markPaused, and stays 0 until
     * the first resume; static so getLifecycleState can read it without an instance.
     */
    public static int lifecycleState;

    /* Data */
    View selectedView;
    /**
     * List of VideoItem backing the current adapter; null means the next loadPlaylist call must
     * reload it from the "sharedPlaylist1" store.
     */
    private ArrayList playlistItems;
    /**
     * Cached recommendations, loaded, shuffled and capped once, then appended again on every later
     * reload while non-empty, so the same picks stay in the same order.
     */
    private ArrayList recommendedItems;
    private Handler handler = new Handler();
    /**
     * Recomputes the empty state on full changes, inserts and removals; only these three
     * notifications are handled, so item changes and moves do not trigger it.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * True after a server playlist search returns videos and false once the local synced option is
     * chosen; static, so it is readable from outside the activity.
     */
    public static boolean usingServerPlaylist;

    /**
     * -1 means the original bottom margin has not been captured yet; the first inset pass stores
     * it so later passes add the nav bar height to the original value. For example, a margin of 16
     * with a 48 px bar gives 64 on every pass, not 112 on the second.
     */
    private int baseBottomMargin = -1;
    private int baseBottomMarginOther = -1;

    // Limits
    int recommendedLimit = 25;

    // Sorts videos by title in descending order
    public class TitleDescComparator implements Comparator {
        public int compareByTitleDesc(VideoItem first, VideoItem second) {
            return second.getTitle().compareTo(first.getTitle());
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Elements must be VideoItem instances; anything else fails the cast with
            // ClassCastException.
            return compareByTitleDesc((VideoItem) o1, (VideoItem) o2);
        }
    }

    public static void markPaused() {
        lifecycleState = 2;
    }

    public static void markResumed() {
        lifecycleState = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw behind the transparent system bars and handle the insets manually
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Kept as the context for dialogs, preferences and helpers that need the activity rather
        // than the application context.
        hostActivity = PlaylistActivity.this;
        setContentView(R.layout.activity_playlist);
        // Must follow setContentView, because it looks up the root, toolbar, fab and scroll views
        // by id.
        applyWindowInsets();

        // Send app analytic event
        Analytics.logScreen(this.getClass().getSimpleName());

        // Make sure the music service instance exists
        MusicService.getOverlayService();

        // A non-pro user denied by checkTrialAccess makes the activity finish, and the early
        // return skips initViews, so no views or listeners are set up.
        if (!AppUtils.isProUser(getApplicationContext())) {
            if (! checkTrialAccess()) {
                finish();
                return;
            }
        }

        // Views initialization
        initViews();

        // Load Server Stored Playlists if present
        populateServerPlaylists();
    }

    private void populateServerPlaylists() {
        try {
            // Get Stored Playlists
            String storedPlaylistString = AppUtils.getString2(hostActivity, "ServerPlaylists1", null);

            // Split the stored playlist names into a list
            ArrayList<String> playlistList;

            if (storedPlaylistString != null) {
                playlistList = new ArrayList<String>(Arrays.asList(storedPlaylistString.split("_")));
            } else {
                playlistList = new ArrayList<>();
                // Uses the same default-language label that the option click handler compares
                // against to recognise the local playlist.
                String defaultPlaylist = AppUtils.getTextInLocale(hostActivity, AppUtils.getDefaultLanguage(hostActivity), R.string.Sync_Playlist);
                playlistList.add(defaultPlaylist);
            }

            // Playlist options
            LinearLayout playlistOptions = findViewById(R.id.playlistOptions);
            // Clearing first keeps repeated calls from duplicating option views.
            playlistOptions.removeAllViews();

            if (playlistList.size() > 0) {
                // Get the layout inflater
                LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Add the playlists to the list
                addPlaylistOptions(playlistList, localLayoutInflater, playlistOptions);
                // The hint animation plays at most once per install, because animateScrollHint
                // checks and sets the "isScrolled" flag.
                animateScrollHint();
            }
        } catch (Exception ignored) {
        }
    }

    private void initViews() {
        bottomLayout = findViewById(R.id.bottomLayout);
        searchLayout = findViewById(R.id.searchLayout);
        topLayout = findViewById(R.id.topLayout);
        headerView = findViewById(R.id.siteHead);
        recyclerView = findViewById(R.id.playlistRecycler);
        // Vertical list; the adapter is attached later by bindAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.emptyStateContainer);
        playFab = findViewById(R.id.fabPlay);
        MaterialToolbar toolbar = findViewById(R.id.topAppBar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(this::onBackClick);
        }
        ImageButton buttonSearch = findViewById(R.id.searchConfirmButton);
        View sitesScroll = findViewById(R.id.siteScroll);

        // Clear search Field
        ImageButton clearSearch= findViewById(R.id.clearSearch);

        // search box actions
        searchField = findViewById(R.id.searchFieldEditText);
        // The keyboard's search action runs the search, shows the clear button and hides the
        // keyboard, returning true to consume the action; other actions return false for default
        // handling.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearSearch.setVisibility(View.VISIBLE);
                    searchVideos(searchField.getText().toString());
                    try {
                        // Make soft keyboard disappear
                        ((InputMethodManager)getSystemService(getApplicationContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // Search field key listener
        searchField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hide the search results when the delete key is used
                try {
                    // Any delete key event hides the result strip and clear button even if text
                    // remains; returning false lets the delete still edit the text.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        sitesScroll.setVisibility(View.GONE);
                        clearSearch.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Search confirm button get value
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the keyboard search action, triggered by the on-screen button.
                clearSearch.setVisibility(View.VISIBLE);
                searchVideos(searchField.getText().toString());

                try {
                    // Make soft keyboard disappear
                    ((InputMethodManager)getSystemService(getApplicationContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // ClearSearch button event handler
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Make layout disappear
                sitesScroll.setVisibility(View.GONE);
                clearSearch.setVisibility(View.GONE);
                searchField.setText("");
            }
        });

        // Load playlist
        loadPlaylist();
    }

    public static int getLifecycleState() {
        return lifecycleState;
    }

    private boolean checkTrialAccess() {
        // On the first run of a new version, access is granted with no trial status check.
        if(AppUtils.isFirstRunOfNewVersion(getApplicationContext()))
            return true;

        // Ended opens the pro screen, plays the spoken prompt and denies access; notStarted
        // records a server event, opens the trial start screen and denies access; any other status
        // allows access.
        switch(AppUtils.getTrialStatus(hostActivity)) {
            case Ended:
                VoiceCommandHandler.startProActivity(this, null, false);
                SpeechPlayer.playPrompt("daily limit", null, getApplicationContext(), null);
                return false;
            case notStarted:
                ServerApi serverApi= new ServerApi();
                serverApi.insertEventByType(hostActivity, "9999");
                startActivity(new Intent(hostActivity, StartAppTrialActivity.class));
                return false;
            default:
                return true;
        }
    }

    /**
     * The first argument receives the toolbar. The root gets its original padding plus the bar
     * insets, but its top inset is dropped while the toolbar is visible, because the toolbar pads
     * itself by that amount instead. Example: with a top bar of 24, a bottom bar of 48 and zero
     * root padding, the root top is 0, the toolbar top is 24 plus its own padding and the root
     * bottom is 48. The insets are returned unconsumed.
     */
    private WindowInsetsCompat applyInsetsToViews(View topView, int sitePadStart, int sitePadTop, int sitePadEnd, int sitePadBottom, int toolbarPadStart, int toolbarPadTop, int toolbarPadEnd, int toolbarPadBottom, View fabPlay, View scrollLayout, View v, WindowInsetsCompat windowInsets) {
        // Get padding of various system bars
        Insets barInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

        // Apply padding
        int topPadding = topView != null && topView.getVisibility() == View.VISIBLE ? 0 : barInsets.top;
        v.setPadding(barInsets.left + sitePadStart, topPadding + sitePadTop, barInsets.right + sitePadEnd, sitePadBottom + barInsets.bottom);

        if (topView != null)
            topView.setPadding(toolbarPadStart, barInsets.top + toolbarPadTop, toolbarPadEnd, toolbarPadBottom);

        // Handle the margin for the floating action button (fabPlay)
        if (fabPlay != null) {
            // The fab and scroll layout each keep their own captured base margin, so both rise by
            // the bar height without drifting over repeated dispatches.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fabPlay.getLayoutParams();
            if (baseBottomMargin == -1) {
                baseBottomMargin = params.bottomMargin;// Store the original
            }
            params.bottomMargin = baseBottomMargin + barInsets.bottom; // Add nav bar height
            fabPlay.setLayoutParams(params);
        }

        // Handle the margin for the scroll layout
        if (scrollLayout != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollLayout.getLayoutParams();
            if (baseBottomMarginOther == -1) {
                baseBottomMarginOther = params.bottomMargin;// Store the original
            }
            params.bottomMargin = baseBottomMarginOther + barInsets.bottom; // Add nav bar height
            scrollLayout.setLayoutParams(params);
        }

        return windowInsets;
    }

    /**
     * Captures original paddings once before installing the listener, so each inset dispatch
     * starts from those values instead of accumulating. If the root view is missing, no inset
     * handling is installed at all.
     */
    private void applyWindowInsets() {
        // Get the root view for the window
        View topView = findViewById(R.id.rootLayout);
        if (topView == null) {
            return;
        }

        // Toolbar
        View toolbar = findViewById(R.id.topAppBar);

        // Get floating action button and scroll layout
        View fabPlay = findViewById(R.id.fabPlay);
        View scrollLayout = findViewById(R.id.scrollLayout);

        // Get the paddings of the view
        int sitePadStart = topView.getPaddingLeft();
        int sitePadTop = topView.getPaddingTop();
        int sitePadEnd = topView.getPaddingRight();
        int sitePadBottom = topView.getPaddingBottom();

        // Toolbar paddings
        int toolbarPadStart = toolbar != null ? toolbar.getPaddingLeft() : 0;
        // A missing toolbar contributes zero padding; applyInsetsToViews then skips it and keeps
        // the top inset on the root.
        int toolbarPadTop = toolbar != null ? toolbar.getPaddingTop() : 0;
        int toolbarPadEnd = toolbar != null ? toolbar.getPaddingRight() : 0;
        int toolbarPadBottom = toolbar != null ? toolbar.getPaddingBottom() : 0;

        // Set up the window insets listener
        ViewCompat.setOnApplyWindowInsetsListener(topView,
                (v, windowInsets) ->
                        applyInsetsToViews(toolbar, sitePadStart, sitePadTop, sitePadEnd, sitePadBottom, toolbarPadStart, toolbarPadTop,  toolbarPadEnd,  toolbarPadBottom,  fabPlay, scrollLayout, v, windowInsets));
    }

    /**
     * The toolbar navigation finishes directly, so it bypasses the add-count check in
     * onBackPressed.
     */
    private void onBackClick(View v) {
        finish();
    }

    private void showKeyboard() {
        try {
            // Called about 200 ms after focus by requestSearchFocus; it pairs an implicit show
            // request with a forced toggle.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlaylist() {
        // Reads storage only when the list is null; callers null it first to force a fresh load,
        // and the loaded list is logged as JSON.
        if (playlistItems == null) {
            playlistItems = Playlist.loadStored(PlaylistActivity.this, "sharedPlaylist1");
            Log.e("playlist", new Gson().toJson(playlistItems));
        }

        // Set up the adapter with the data
        setupPlaylistAdapter();
    }

    /**
     * Without overlay permission, the permission dialog is shown and nothing plays. Otherwise the
     * service instance is ensured, started, and asked to play the given list starting at
     * videoItem.
     */
    private void playWithService(Context context, ArrayList playlistItems, VideoItem videoItem) {
       if (! AppUtils.canDrawOverlays(hostActivity)) {
            new AppDialogs().showOverlayPermissionDialog(hostActivity, getResources().getString(R.string.Overlay_Permission), getResources().getString(R.string.Overlay_Permission_Desc));
            return;
       }

        // Start service
        if (MusicService.overlayService == null)
           MusicService.getOverlayService();

        MusicService.overlayService.startYoutubeService(hostActivity);
        MusicService.overlayService.playPlaylist(context, playlistItems, videoItem);
    }

    private void addPlaylistOptions(ArrayList<String> playlistList, LayoutInflater localLayoutInflater, LinearLayout playlistOptions) {
        try {
            for (int i = 0; i< playlistList.size(); i++) {
                // Inflated with no parent, so layout params declared on the row root are not
                // applied when it is added.
                final LinearLayout websiteLayout=(LinearLayout) localLayoutInflater.inflate(R.layout.layout_play_list, null, false);
                final ImageView siteBackground = websiteLayout.findViewById(R.id.siteBackground);
                final TextView siteName = websiteLayout.findViewById(R.id.siteName);

                // Show the playlist name
                siteName.setText(playlistList.get(i));

                // By default, select the first one
                if (i == 0) {
                    siteBackground.setBackgroundColor(getResources().getColor(R.color.listBackgroundColor));
                    selectedView=siteBackground;
                }

                // Handle event listener
                final int index = i;
                siteBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Highlight this one
                        view.setBackgroundColor(getResources().getColor(R.color.listBackgroundColor));

                        // Remove highlight for previous selections
                        if (selectedView != null && selectedView != view)
                            selectedView.setBackgroundColor(getResources().getColor(R.color.imageDimLevel));

                        // Change current selection
                        selectedView = view;

                        // Change bookmark name text
                        TextView bookmarkTitleText = findViewById(R.id.bookmarkTitle);
                        bookmarkTitleText.setText(playlistList.get(index));

                        // Select the local synced playlist
                        if (playlistList.get(index).equals(AppUtils.getTextInLocale(hostActivity, AppUtils.getDefaultLanguage(hostActivity), R.string.Sync_Playlist))) {
                            usingServerPlaylist = false;
                            playlistItems = null;
                            loadPlaylist();
                        } else {
                            YoutubeHelper helper = new YoutubeHelper();
                            helper.searchVideos(hostActivity, playlistList.get(index), new YoutubeHelper.VideoListCallback() {
                                @Override
                                public void onResult(ArrayList videos, Exception e) {
                                    if (videos != null) {
                                        usingServerPlaylist = true;
                                        playlistItems = videos;

                                        // Call adapter setup on main thread
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setupShuffledAdapter();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });

                playlistOptions.addView(websiteLayout);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds one row per search result, with a Picasso thumbnail only when the URL is non-empty and
     * a visible check mark that is hidden after the add.
     */
    private void addSearchResults(ArrayList<VideoItem> givenResults, LayoutInflater localLayoutInflater, LinearLayout sitesOptions) {
        try {
            for (int i = 0; i< givenResults.size(); i++) {
                VideoItem video = givenResults.get(i);
                // Passing the parent with attachToRoot false keeps the row's layout params; the
                // row is added explicitly at the end of the loop.
                final View view = localLayoutInflater.inflate(R.layout.layout_video_result, sitesOptions, false);

                // Add thumbnail image
                if (!TextUtils.isEmpty(video.thumbnailURL)) {
                    ImageView thumbnailImage = view.findViewById(R.id.thumbnailImage);
                    Picasso.get().load(video.thumbnailURL).into(thumbnailImage);
                }

                // Show selected check
                View selectedCheck = view.findViewById(R.id.selectedCheck);
                selectedCheck.setVisibility(View.VISIBLE);

                // Add song name
                TextView titleText =  view.findViewById(R.id.titleText);
                titleText.setText(video.getTitle());

                // Add song
                ImageButton addToPlaylistButton = view.findViewById(R.id.addToPlaylistButton);
                addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Saves only videos not yet stored: it loads the stored list, appends,
                        // saves, shows a toast and increments "addCount", which onBackPressed
                        // reads. A duplicate still removes the row, reloads and logs the event.
                        if (Playlist.isStored(getApplicationContext(), video, "sharedPlaylist1") == false) {
                            // Get Stored Playlist
                            playlistItems = Playlist.loadStored(getApplicationContext(), "sharedPlaylist1");

                            // Add Playlist to the list
                            playlistItems.add(video);

                            // Save Playlist
                            Playlist.saveStored(playlistItems, getApplicationContext(), "sharedPlaylist1");
                            playlistItems = null;

                            // Show toast
                            new AppUtils().showToast(getApplicationContext(), video.getTitle() + " " + getApplicationContext().getResources().getString(R.string.Added_To_Playlist), "#00c853", 0);

                            // Add count
                            int addCount = AppUtils.getInt2(getApplicationContext(), "addCount", 0);

                            // Increase the added songs counter
                            AppUtils.saveInt(getApplicationContext(), "addCount", addCount + 1);
                        }

                        // Remove view
                        sitesOptions.removeView(view);

                        // Reload playlist
                        playlistItems = null;
                        // Nulling the list forces loadPlaylist to rebuild it from storage, so the
                        // new video appears in sorted order with recommendations appended.
                        loadPlaylist();

                        // Change selected check visibility
                        selectedCheck.setVisibility(View.GONE);

                        // Send analytic event
                        Analytics.logEvent( "Playlist", getResources().getString(R.string.Added_To_Playlist));
                    }
                });
                sitesOptions.addView(view);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The "isScrolled" flag is saved before anything else, so the hint is never retried, even if a
     * later step throws. The scroll view slides horizontally over 15 seconds at a constant speed,
     * starting after the first layout pass so the view has been measured. The first touch cancels
     * it.
     */
    private void animateScrollHint() {
        try {
            if(AppUtils.getBoolean2(getApplicationContext(),"isScrolled", false)) {
                return;
            }

            // Show the hint only once
            AppUtils.saveBoolean(getApplicationContext(), "isScrolled", true);

            //Get the scroll view by its ID
            ScrollView scrollLayout = findViewById(R.id.playlistOptionsScroll);

            //Move this
            int[] object = new int[1];
            object[0] =  scrollLayout.getLeft();
            final ObjectAnimator animation = ObjectAnimator.ofInt(scrollLayout,
                    "scrollX", object);
            animation.setDuration(15000);
            animation.setInterpolator(new LinearInterpolator());

            //Pass a view to add onGlobalLayoutListener
            scrollLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //calling for removing listener from viewTreeObserver
                            scrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            //Adding listener
                            animation.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationCancel(final Animator animation) {
                                    try {
                                        super.onAnimationCancel(animation);
                                        // Listeners are dropped on cancel so the animator holds no
                                        // further callbacks.
                                        animation.removeAllListeners();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            //Start animation
                            animation.start();
                        }
                    });

            // define on touch listener
            scrollLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The touch listener removes itself, and returning false lets the touch still
                    // scroll the view normally.
                    scrollLayout.setOnTouchListener(null);
                    animation.cancel();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchVideos(String text) {
        try {
            // TextUtils.isEmpty also treats null as empty, so blank queries never show the
            // progress bar.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            this.progressBar = findViewById(R.id.progressBar);
            this.progressBar.setVisibility(View.VISIBLE);

            // Search for the video with the above title
            new YoutubeHelper().openYoutubeSearch(getApplicationContext(), text, new YoutubeHelper.VideoListCallback() {
                @Override
                public void onResult(ArrayList results, Exception e) {
                    // The callback's thread is not assumed; the result handling is posted to the
                    // main looper because it updates views.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);

                            // Add sites options
                            LinearLayout sitesOptions = findViewById(R.id.sitesOptions);
                            View sitesScroll = findViewById(R.id.siteScroll);
                            // Old results are cleared before each outcome, so a failed search
                            // leaves an empty, hidden strip.
                            sitesOptions.removeAllViews();

                            // A null or empty result hides the strip and shows a red "no result"
                            // toast.
                            if (results != null && results.size() > 0) {
                                // Make layout appear
                                sitesScroll.setVisibility(View.VISIBLE);

                                // Get the layout inflater
                                LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                // Add the search results to the list
                                addSearchResults(results, localLayoutInflater, sitesOptions);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                sitesScroll.setVisibility(View.GONE);
                                new AppUtils().showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.No_Result), "#f00000", 0);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires a non-null playlistItems, which loadPlaylist guarantees. Stored items are sorted by
     * descending title, then recommendations are appended so they always follow them.
     * Recommendations are read from "recommendedPlaylist2" only when the cache is null or empty,
     * then shuffled and capped at recommendedLimit. A new adapter replaces the old one, and every
     * listener is set again on it and on the fab.
     */
    private void setupPlaylistAdapter() {
        // Sort the list by title in descending order
        Collections.sort(playlistItems, new PlaylistActivity.TitleDescComparator());

        // Load Recommended Playlist
        if (recommendedItems == null || recommendedItems.size() == 0) {
            recommendedItems = Playlist.loadStored(PlaylistActivity.this, "recommendedPlaylist2");

            if (recommendedItems.size() > 0) {
                // Shuffle List and limit playlist size
                recommendedItems = Playlist.shuffleList(recommendedItems);
                if (recommendedItems.size() > recommendedLimit) {
                    recommendedItems = new ArrayList<>(recommendedItems.subList(0, (recommendedLimit)));
                }
                playlistItems.addAll(recommendedItems);
            }
        } else {
            playlistItems.addAll(recommendedItems);
        }

        // Each reload builds a fresh adapter; bindAdapter moves the empty-state observer onto it.
        adapter = new PlaylistAdapter(this, playlistItems);
        bindAdapter();
        this.adapter.notifyDataSetChanged();

        //playlist click
        adapter.setOnItemSelectListener(new PlaylistAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, VideoItem videoItem, int position) {
                // Taps on recommended rows are ignored here; the item click listener below handles
                // them instead.
                if (videoItem.isRecommended)
                    return;

                // In the "youtubeFloating" and "spotify" modes, the service plays a freshly loaded
                // stored list, without recommendations, from the tapped video; any other mode
                // opens the video's watch URL.
                if (AppUtils.getMusicMode(hostActivity).equals("youtubeFloating") || AppUtils.getMusicMode(hostActivity).equals("spotify"))
                    playWithService(getApplicationContext(), Playlist.loadStored(hostActivity, "sharedPlaylist1"), videoItem);
                else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoItem.getId())));
            }
        });

        //fab button
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fab plays the stored playlist from its first item and does nothing when it
                // is empty.
                ArrayList playlist = Playlist.loadStored(hostActivity, "sharedPlaylist1");
                if (playlist.size() == 0)
                    return;
                if (AppUtils.getMusicMode(hostActivity).equals("youtubeFloating") || AppUtils.getMusicMode(hostActivity).equals("spotify"))
                    playWithService(getApplicationContext(), playlist, (VideoItem)playlist.get(0));
                else {
                    if (Playlist.isStoredEmpty(hostActivity) == false)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + ((VideoItem)Playlist.loadStored(hostActivity, "sharedPlaylist1").get(0)).getId())));
                }
            }
        });

        // More event listener
        adapter.setOnMenuItemListener(new PlaylistAdapter.OnMenuItemListener() {
            @Override
            public void onMenuItemSelected(View view, VideoItem videoItem, MenuItem menuItem) {
                // Remove song from the stored playlist
                if (menuItem.getTitle().equals(getResources().getString(R.string.Remove_From_Playlist))) {
                    for (int i = 0; i < playlistItems.size(); i++) {
                        if (videoItem.getId() != null && videoItem.getId().equals(((VideoItem) playlistItems.get(i)).getId())) {
                            // Remove from stored playlist
                            Playlist.removeStored(getApplicationContext(), "sharedPlaylist1", (VideoItem) playlistItems.get(i));
                            playlistItems = null;

                            // Reload Playlist
                            loadPlaylist();
                            // loadPlaylist has just replaced playlistItems, so the loop must stop
                            // instead of indexing the new list.
                            break;
                        }
                    }
                } else if(menuItem.getTitle().equals(getResources().getString(R.string.Share))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
                        intent.putExtra(Intent.EXTRA_TEXT, "Shared by Miri App\n\n" + videoItem.getTitle() + "\n\n"+  "https://www.youtube.com/watch?v=" + videoItem.getId());
                        // Shares the title and watch URL as plain text through a chooser.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent,""));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Move a recommended song into the stored playlist
        adapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, VideoItem videoItem, int position) {
                // Get Stored Playlist
                playlistItems = Playlist.loadStored(getApplicationContext(), "sharedPlaylist1");

                // Remove from Recommended Playlist and Add to Playlist
                recommendedItems.remove(videoItem);
                videoItem.isRecommended = false;
                playlistItems.add(videoItem);

                // Save Stored Playlist
                Playlist.saveStored(playlistItems, getApplicationContext(), "sharedPlaylist1");
                playlistItems = null;

                // Remove old recommendation
                Playlist.removeStored(getApplicationContext(), "recommendedPlaylist2", videoItem);

                // Show toast
                new AppUtils().showToast(getApplicationContext(), videoItem.getTitle() + " " + getApplicationContext().getResources().getString(R.string.Added_To_Playlist), "#00c853", 0);

                // Reload playlist
                loadPlaylist();

                // Send analytic event
                Analytics.logEvent( "Playlist", getResources().getString(R.string.Added_To_Playlist));
            }
        });
    }

    /**
     * Used for server playlist results: shuffles the fetched videos twice, with no sorting and no
     * recommendations. Taps and the fab play the in-memory list through the service, but the fab's
     * browser path opens the first stored local video. The menu's export action copies a video
     * into the stored playlist.
     */
    private void setupShuffledAdapter() {
        // Double Shuffle
        Collections.shuffle(playlistItems);
        Collections.shuffle(playlistItems);

        this.adapter = new PlaylistAdapter(this, playlistItems);
        bindAdapter();
        this.adapter.notifyDataSetChanged();

        //playlist click
        adapter.setOnItemSelectListener(new PlaylistAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, VideoItem videoItem, int position) {
                if (videoItem.isRecommended)
                    return;

                if (AppUtils.getMusicMode(hostActivity).equals("youtubeFloating") || AppUtils.getMusicMode(hostActivity).equals("spotify"))
                    playWithService(getApplicationContext(), playlistItems, videoItem);
                else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoItem.getId())));
            }
        });

        //fab button
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty fetched list makes the fab do nothing.
                if (playlistItems.size() == 0)
                   return;

                if (AppUtils.getMusicMode(hostActivity).equals("youtubeFloating") || AppUtils.getMusicMode(hostActivity).equals("spotify"))
                    playWithService(getApplicationContext(), playlistItems, (VideoItem)playlistItems.get(0));
                else {
                    if (Playlist.isStoredEmpty(hostActivity) == false)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + ((VideoItem)Playlist.loadStored(hostActivity, "sharedPlaylist1").get(0)).getId())));
                }
            }
        });

        // More event listener
        adapter.setOnMenuItemListener(new PlaylistAdapter.OnMenuItemListener() {
            @Override
            public void onMenuItemSelected(View view, VideoItem videoItem, MenuItem menuItem) {
                // Add song to the stored playlist
                if (menuItem.getTitle().equals(getResources().getString(R.string.Export_Playlist))) {
                    // The video is saved directly to the "sharedPlaylist1" store; the visible
                    // server list is not reloaded.
                    Playlist.addToStored(videoItem,hostActivity,"sharedPlaylist1");

                    // Show toast
                    new AppUtils().showToast(getApplicationContext(), videoItem.getTitle() + " " + getApplicationContext().getResources().getString(R.string.Added_To_Playlist), "#00c853", 0);
                } else if(menuItem.getTitle().equals(getResources().getString(R.string.Share))) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
                        intent.putExtra(Intent.EXTRA_TEXT, "Shared by Miri App\n\n" + videoItem.getTitle() + "\n\n"+  "https://www.youtube.com/watch?v=" + videoItem.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent,""));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Focuses the search field once per empty state and shows the keyboard 200 ms later through
     * the view's message queue.
     */
    private void requestSearchFocus() {
        if (searchField == null || searchFocusRequested) {
            return;
        }
        searchFocusRequested = true;
        searchField.requestFocus();
        searchField.postDelayed(this::showKeyboard, 200);
    }

    /**
     * Unregisters the observer from the previous adapter, ignoring the IllegalStateException
     * raised when it was never registered, then attaches and observes the new one.
     * updateEmptyState is called at once because setting an adapter sends no observer callback.
     */
    private void bindAdapter() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
        if (currentAdapter != null) {
            try {
                currentAdapter.unregisterAdapterDataObserver(adapterObserver);
            } catch (IllegalStateException ignored) {
            }
        }
        recyclerView.setAdapter(adapter);
        RecyclerView.Adapter newAdapter = adapter;
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(adapterObserver);
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (emptyView == null || recyclerView == null) {
            return;
        }

        // Counts every adapter row, recommendations included, so an empty stored playlist with
        // recommendations still shows the list.
        boolean hasItems = recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0;
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);

        // An empty list focuses search and brings up the keyboard; a non-empty one re-arms that
        // request for the next empty state.
        if (!hasItems) {
            // Only request search focus if empty view is visible
            requestSearchFocus();
        } else {
            // Reset once list is non-empty, so next empty state can request again.
            searchFocusRequested = false;
        }
    }

    /**
     * While "autoPlaySelected" is false, back is swallowed once "addCount" reaches 3, so after the
     * third added song the system back action no longer closes the screen. The toolbar and home
     * actions still finish.
     */
    @Override
    public void onBackPressed() {
        // Add count
        if (AppUtils.getBoolean2(getApplicationContext(), "autoPlaySelected", false) == false) {
            if(AppUtils.getInt2(getApplicationContext(), "addCount", 0) >= 3)
                return;
        }

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a later loadPlaylist on this instance would read from storage again.
        playlistItems = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        markPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            markResumed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, other items show their title in a toast, and both still pass
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }
}
