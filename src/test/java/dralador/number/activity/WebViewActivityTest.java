package dralador.number.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.assistant.ApiClient;
import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser of the `site` extra, which reads Google's answer out to Pro users. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String SEARCH = "https://www.google.com/search?q=weather";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the site, and the page finishes loading. */
    private ShadowWebView open(String site) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("site", site);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        assertEquals(site, web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(view, site);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return web;
    }

    @Test
    public void aProUserHearsTheAnswerOfTheGooglePage() {
        // paid as the Play purchase leaves its token (test-only)
        app.getSharedPreferences("proversiontoken", Context.MODE_PRIVATE).edit().putString("proversiontoken", "test-token").commit();
        ShadowWebView web = open(SEARCH);
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("<html><span class=\\\"wob_tm\\\">21</span></html>");
        TextToSpeech tts = ReflectionHelpers.getField(ApiClient.getInstance(), "textToSpeech");
        if (tts == ShadowTextToSpeech.getLastTextToSpeechInstance()) {
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine made for it starts
        }
        assertEquals("21°", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void aFreeUserGetsThePageWithoutAReadOut() {
        assertNull(open(SEARCH).getLastEvaluatedJavascript());
    }
}
