package dralador.number.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.playlist.Playlist;
import app.playlist.PlaylistManager;
import dralador.number.AppProcess;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.VideoItem;
import dralador.number.service.YoutubePlayerService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The playlist screen: the user's songs, the server's playlists, and the search. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        AppProcess.start(app);
    }

    private static VideoItem song(String id, String title) {
        VideoItem song = new VideoItem();
        song.id = id;
        song.title = title;
        return song;
    }

    private static List<String> shown(PlaylistActivity activity) {
        RecyclerView list = activity.findViewById(R.id.playlistRecycler);
        ShadowLooper.idleMainLooper();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.video_title)).getText().toString());
        }
        return titles;
    }

    private List<String> stored() {
        List<String> titles = new ArrayList<>();
        for (Object song : Playlist.loadStored(app, "sharedPlaylist1")) titles.add(((VideoItem) song).getTitle());
        return titles;
    }

    /** Opens the row's menu and picks the item with the title. */
    private static void pickFromMenu(PlaylistActivity activity, int row, int title) {
        ((RecyclerView) activity.findViewById(R.id.playlistRecycler)).getChildAt(row).findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = listIn(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(activity.getString(title))) {
                items.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no menu item " + activity.getString(title));
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void theScreenListsMySongsAndRemovesOneFromItsMenu() {
        ArrayList<VideoItem> songs = new ArrayList<>(List.of(song("a1", "Highway Hum"), song("b2", "Open Road")));
        Playlist.saveStored(songs, app, "sharedPlaylist1");
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        assertEquals(List.of("Open Road", "Highway Hum"), shown(activity));

        pickFromMenu(activity, 0, R.string.Remove_From_Playlist);
        assertEquals(List.of("Highway Hum"), shown(activity));
        assertEquals(List.of("Highway Hum"), stored());
    }

    @Test
    public void tappingMySongOpensTheFloatingPlayerThatWaitsForYouTube() {
        Playlist.saveStored(new ArrayList<>(List.of(song("a1", "Highway Hum"), song("b2", "Open Road"))), app, "sharedPlaylist1");
        ShadowSettings.setCanDrawOverlays(true);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) activity.findViewById(R.id.playlistRecycler)).getChildAt(1).findViewById(R.id.root).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(YoutubePlayerService.youtubeServiceRunning);
        assertEquals("Highway Hum", PlaylistManager.getInstance(app).getCurrentItem().getTitle());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        WebView player = windows.get(windows.size() - 1).findViewById(R.id.youtube_player);
        // the player's page asks YouTube for its IFrame player, which can't be reached here
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/iframe_api"));
        MusicService.overlayService.releaseResources(false);
    }

    @Test
    public void aSongOfTheServersPlaylistIsAddedToMine() throws Exception {
        // the names of the server's playlists, as the teasers bring them
        AppUtils.saveString(app, "ServerPlaylists1", app.getString(R.string.Sync_Playlist) + "_Road trip");
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        LinearLayout playlists = activity.findViewById(R.id.playlistOptions);
        playlists.getChildAt(1).findViewById(R.id.siteBackground).performClick();
        for (int i = 0; i < 100 && shown(activity).size() < 3; i++) Thread.sleep(50);
        List<String> roadTrip = shown(activity);
        assertEquals(List.of("Highway Hum", "Night Drive", "Open Road"), roadTrip.stream().sorted().toList());

        pickFromMenu(activity, 0, R.string.Export_Playlist);
        assertEquals(List.of(roadTrip.get(0)), stored());
        playlists.getChildAt(0).findViewById(R.id.siteBackground).performClick();
        assertEquals(List.of(roadTrip.get(0)), shown(activity));
    }

    /** Searches YouTube for the words from the screen and returns the hidden search page's intent. */
    private Intent search(PlaylistActivity activity, String words) {
        ((EditText) activity.findViewById(R.id.searchFieldEditText)).setText(words);
        activity.findViewById(R.id.searchConfirmButton).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withNoSongsTheSearchShowsAndAResultIsAddedToMySongsOrYouTubesSearchEndsInNoResults() {
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyStateContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.playlistRecycler).getVisibility());

        Intent search = search(activity, "road songs");
        assertEquals(YoutubeWebViewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("https://m.youtube.com/results?search_query=road%20songs", search.getStringExtra("site"));

        // YouTube can't be reached: the hidden page never loads, and the search times out
        Robolectric.buildActivity(YoutubeWebViewActivity.class, search).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(app.getString(R.string.No_Result), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.siteScroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // a page that answers: its video is offered, with its picture, and added
        YoutubeWebViewActivity page = Robolectric.buildActivity(YoutubeWebViewActivity.class, search(activity, "blue")).setup().get();
        WebView web = ReflectionHelpers.getField(page, "webView");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("<html><ytm-compact-video-renderer>"
                + "<a href=\\\"/watch?v=abc123\\\"></a><h3>Blue in green</h3></ytm-compact-video-renderer></html>");
        ShadowLooper.idleMainLooper();
        LinearLayout results = activity.findViewById(R.id.sitesOptions);
        assertEquals("Blue in green", ((TextView) results.getChildAt(0).findViewById(R.id.titleText)).getText().toString());
        results.getChildAt(0).findViewById(R.id.addToPlaylistButton).performClick();
        assertEquals(List.of("Blue in green"), stored());
    }

    @Test
    public void whileTheIntroRunsAFreeUserWithoutATrialIsOfferedOneInstead() {
        AppUtils.saveBoolean(app, "startIntro", true);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(StartAppTrialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchWithAnAmpersandSearchesForAllItsWords() {
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        Intent search = search(activity, "simon & garfunkel");
        assertEquals("simon & garfunkel", Uri.parse(search.getStringExtra("site")).getQueryParameter("search_query"));
    }
}
