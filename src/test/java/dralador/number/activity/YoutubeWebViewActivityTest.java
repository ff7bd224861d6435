package dralador.number.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dralador.number.service.YoutubeHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hidden YouTube search page behind YoutubeHelper.findFirstVideoId. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeWebViewActivityTest {
    private Application app;
    private final List<String> found = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Asks the helper for a song's first video and opens the page that it starts. */
    private YoutubeWebViewActivity search(String query) {
        new YoutubeHelper().findFirstVideoId(app, query, (id, error) -> found.add(id));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://m.youtube.com/results?search_query=" + query, page.getStringExtra("site"));
        return Robolectric.buildActivity(YoutubeWebViewActivity.class, page).setup().get();
    }

    @Test
    public void theFirstVideoOfTheResultsGoesBackToTheHelper() {
        YoutubeWebViewActivity activity = search("jazz");
        WebView web = ReflectionHelpers.getField(activity, "webView");
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("<html><ytm-compact-video-renderer>"
                + "<a href=\\\"/watch?v=abc123&t=5\\\"></a><h3>Blue in green</h3></ytm-compact-video-renderer></html>");
        assertEquals(List.of("abc123"), found);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withYoutubeOutOfReachTheSearchEndsEmptyAfterFifteenSeconds() {
        YoutubeWebViewActivity activity = search("jazz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Collections.singletonList(null), found);
        assertTrue(activity.isFinishing());
    }
}
