/*
 * Loads the URL passed in the "site" extra into a WebView built in code, scrapes the rendered
 * video list with JavaScript and Jsoup, and hands the resulting VideoItem list to
 * YoutubeHelper.pendingCallback before finishing. onCreate starts the load and a 15-second
 * timeout. The first onPageFinished calls requestHtml, which waits 500 ms and runs a script whose
 * result arrives in jsCallback. jsCallback retries while the script yields nothing, then parses
 * list items or single-video metadata. The pageLoaded and timedOut flags let the timeout and the
 * page-finished path shut each other out.
 */
package dralador.number.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import dralador.number.ServerApi;
import dralador.number.service.VideoItem;
import dralador.number.service.YoutubeHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class YoutubeWebViewActivity extends AppCompatActivity {
    private WebView webView;
    boolean started;

    /**
     * With the 500 ms delay in requestHtml, 10 attempts give the page about 5 seconds after load
     * to render its list.
     */
    int maxAttempts = 10;
    int attempts = 0;
    boolean pageLoaded = false;
    boolean timedOut = false;
    /**
     * evaluateJavascript delivers the script's result as a JSON-encoded string, and delivers the
     * text "null" when the script returns nothing or throws.
     */
    ValueCallback jsCallback = new ValueCallback() {
        @Override
        public void onReceiveValue(Object o) {
            onResult((String) o);
        }
        public void onResult(String value) {
            attempts += 1;
            // A "null" result means the list element is not there yet: poll again. After the 10th
            // consecutive "null", report a null result and close. Any real result resets the
            // counter.
            if (value.equals("null")) {
                if (attempts < maxAttempts) {
                    requestHtml();
                    return;
                } else {
                    finish();
                    YoutubeHelper.pendingCallback.onResult(null, null);
                    return;
                }
            } else
                attempts = 0;

            String html = value.replace("\\u003C", "<");
            Element doc = Jsoup.parse(html);
            ArrayList<VideoItem> results = new ArrayList<>();
            // Two list layouts are tried in order. The second selector is used only when the first
            // finds nothing.
            Elements items = doc.select("ytm-compact-video-renderer");
            if (items.size() == 0) {
                items = doc.select("ytm-video-with-context-renderer");
            }
            // With no list items, a slim metadata block is treated as a single-video page.
            // parseSlimMetadata reports and finishes on its own, hence the return.
            if (items.size() == 0) {
                Elements slimMedatadaItem = doc.select("ytm-slim-video-metadata-renderer");
                if (slimMedatadaItem.size() > 0) {
                    parseSlimMetadata(slimMedatadaItem);
                    return;
                }
            }

            for (int i=0;i<items.size(); i++) {
                // Each item is reparsed after dropping the backslash-escaped quotes left over from
                // the JSON string.
                Element item = Jsoup.parse(items.get(i).outerHtml().replace("\\&quot;", ""));

                VideoItem itemInfo = new VideoItem();
                String detailLink = item.select("a").first().attr("href");
                // The id is the v parameter of the first link. For example, "/watch?v=abc123&t=5"
                // yields "abc123". Items without one are skipped below.
                Pattern pattern = Pattern.compile("v=([^&]+)");
                Matcher matcher = pattern.matcher(detailLink);
                if (matcher.find()) {
                    itemInfo.id = matcher.group(1);
                }

                if (TextUtils.isEmpty(itemInfo.id))
                    continue;

                // The thumbnail URL is built from the id rather than read from the page.
                itemInfo.thumbnailURL = "https://i.ytimg.com/vi/"+itemInfo.id+"/hqdefault.jpg";

                if (item.select("h3").size() > 0) {
                    itemInfo.title = item.select("h3").get(0).text();
                } else {
                    itemInfo.title = item.select("h4").get(0).text();
                }

                // The second byline element holds the view text. If any lookup is missing, views
                // falls back to 0 but the item is still added, possibly with its channel title
                // already set.
                try {
                    if (item.select(".compact-media-item-byline").size() > 0)
                        itemInfo.channelTitle = item.select(".compact-media-item-byline").get(0).text();
                    else
                        itemInfo.channelTitle = item.select(".ytm-badge-and-byline-item-byline").get(0).text();

                    String viewsText = item.select(".ytm-badge-and-byline-item-byline").get(1).text();
                    itemInfo.views = parseViewCount(viewsText);
                } catch (Exception ex) {
                    itemInfo.views = 0;
                }
                results.add(itemInfo);
            }

            if (YoutubeHelper.pendingCallback != null)
                YoutubeHelper.pendingCallback.onResult(results, null);
            // Clearing the callback after use stops the timeout and error paths from reporting a
            // second time.
            YoutubeHelper.pendingCallback = null;
            finish();
        }
    };

    /**
     * Converts view text to a number. "1.2M views" matches "1.2M", giving 1.2 × 1,000,000 =
     * 1,200,000. "532 views" has no suffix and takes the plain-number branch, returning 532. Any
     * parse failure returns 0.
     */
    private double parseViewCount(String text) {
        try {
            char postFix = 0;
            double multiplier = 1;
            double coefficient = 0;
            Pattern pattern = Pattern.compile("[\\d]*\\.?[\\d]*[KkMmBb]");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                postFix = matcher.group().charAt(matcher.group().length()-1);
                coefficient = Double.parseDouble(matcher.group().substring(0, matcher.group().length() - 1));
                switch (postFix) {
                    case 'k':
                    case 'K':
                        multiplier = 1000;
                        break;
                    case 'm':
                    case 'M':
                        multiplier = 1000000;
                        break;
                    case 'b':
                    case 'B':
                        multiplier = 1000000000;
                        break;
                }
            } else {
                Matcher matcher2 = Pattern.compile("[\\d]*\\.?[\\d]*").matcher(text);
                if (matcher2.find()) {
                    return Double.parseDouble(matcher2.group());
                }
                return 0;
            }

            double views = coefficient * multiplier;
            return views;
        } catch (Exception ex) {
        }

        return 0;
    }

    /**
     * Fires 15 s after onCreate, and only if no page has finished and a callback is still waiting.
     * Setting timedOut makes a late onPageFinished do nothing.
     */
    private void startTimeout() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timeout page load
                if (!pageLoaded && YoutubeHelper.pendingCallback != null) {
                    timedOut = true;
                    webView.stopLoading();
                    finish();
                    YoutubeHelper.pendingCallback.onResult(null, null);
                }
            }
        }, 15000);
    }

    /**
     * Builds items carrying only a title (first h2) and a channel (text of all h3 elements). If an
     * element is missing, the items gathered so far are still delivered.
     */
    private void parseSlimMetadata(Elements slimMedatadaItem) {
        ArrayList<VideoItem> results = new ArrayList<>();
        try {
            for (int i = 0; i < slimMedatadaItem.size(); i++) {
                Element elm = Jsoup.parse(slimMedatadaItem.get(i).outerHtml().replace("\\&quot;", ""));
                VideoItem itemInfo = new VideoItem();
                itemInfo.title = elm.select("h2").get(0).text();
                itemInfo.channelTitle = elm.select("h3").text();
                results.add(itemInfo);
            }
        }catch (Exception e){
            ServerApi.logException(e,"",getApplicationContext());
            e.printStackTrace();
        }
        if (YoutubeHelper.pendingCallback != null)
            YoutubeHelper.pendingCallback.onResult(results, null);
        YoutubeHelper.pendingCallback = null;

        finish();
    }

    void requestHtml() {
        // add sleep for webview
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Wraps the inner HTML of the first lazy-list element in html tags. If no such
                // element exists, the script throws and the callback sees "null".
                webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('lazy-list')[0].innerHTML+'</html>'); })();"
                    , jsCallback);
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            try {
                // The "site" extra is the address loaded below. With no extras at all, nothing is
                // loaded and no timeout is started.
                String stringSite = extras.getString("site");

                webView = new WebView(this);
                webView.setFocusable(true);
                webView.setFocusableInTouchMode(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDatabaseEnabled(true);
                webView.getSettings().setDatabaseEnabled(true);

                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                started = false;

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(webView, url);
                        // onPageFinished can fire more than once. The pageLoaded guard starts a
                        // single polling chain, and the timedOut check ignores pages that finish
                        // after the timeout has already reported.
                        if (timedOut)
                            return;
                        if (pageLoaded)
                            return;
                        pageLoaded = true;
                        view.stopLoading();
                        requestHtml();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // http and https links stay in the WebView. Any other scheme is handed to
                        // the system as a view intent, and returning true keeps the WebView from
                        // loading it.
                        if (URLUtil.isNetworkUrl(url)) {
                            return false;
                        }

                        Intent in = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));

                        try {
                            startActivity(in);
                        } catch (Exception e) {
                            ServerApi.logException(e,"",getApplicationContext());
                            e.printStackTrace();
                        }

                        return true;

                    }
                });

                webView.loadUrl(stringSite);
                startTimeout();
            } catch (Exception ex) {
                ServerApi.logException(ex, "WebViewActivity:onCreate", getApplicationContext());
                finish();
                if (YoutubeHelper.pendingCallback != null)
                    YoutubeHelper.pendingCallback.onResult(null, null);
                YoutubeHelper.pendingCallback = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the WebView so a pending load does not outlive the activity.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
