/*
 * Loads the URL from the site extra into a JavaScript-enabled WebView. For pro users on a matching
 * search page, it reads back the first child of the element with id rso as HTML. That HTML is
 * fetched with evaluateJavascript 500 ms after the first page finish, and the fetch is retried
 * while the script yields null, for up to six attempts. Jsoup then looks for a match among two
 * fixed class names and a stored list, and either speaks the text it finds or opens a link in an
 * external app. Non-network links leave the WebView for the system, back walks the page history,
 * and the activity finishes whenever it stops.
 */
package dralador.number.activity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;

import java.util.ArrayList;

public class WebViewActivity extends androidx.appcompat.app.AppCompatActivity {
    private WebView webView;

    /**
     * Set on the first onPageFinished, so later navigations in the same WebView never trigger the
     * scrape again.
     */
    boolean pageLoaded;

    int maxRetries = 6;

    /**
     * Counts callbacks since the last success or give-up. handleHtml resets it to 0 before
     * parsing, so each new scrape starts with the full budget of maxRetries attempts.
     */
    int retryCount = 0;

    /**
     * Waits 500 ms on the main thread before evaluating, then hands the JSON-encoded result to
     * jsResultCallback. If the rso element is absent, the script throws and the callback receives
     * the string null.
     */
    void requestPageHtml() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                webView.evaluateJavascript("(function() { return ('<html>'+document.querySelectorAll(\"[id='rso']\")[0].firstChild.innerHTML+'</html>'); })();", jsResultCallback);

            }
        }, 500);
    }

    /**
     * A raw ValueCallback; onReceiveValue casts the value to String before passing it to
     * handleHtml.
     */
    private final ValueCallback jsResultCallback = new ValueCallback() {

        // Trace with maxRetries at 6: callbacks one to five that return null each schedule another
        // request. On the sixth, retryCount reaches 6, the counter resets and the literal string
        // null is parsed, which contains nothing to speak.
        public void handleHtml(String html) {

            try {

                retryCount = retryCount + 1;

                // The results container may not be rendered yet, so try again a few times
                if (html.equals("null") && retryCount < maxRetries) {

                    requestPageHtml();

                    return;
                }

                retryCount = 0;

                html = html.replace("\\u003C", "<");

                html = html.replace("\\\"", "'");

                Element document = Jsoup.parse(html);

                ArrayList<String> searchClasses = AppUtils.getStringSet2(getApplicationContext(), "searchClasses");

                String finalMessage = null;

                // First fixed class: the combined text of all its matches, followed by a degree
                // sign, becomes the spoken message.
                if (document.getElementsByClass("wob_tm") != null && document.getElementsByClass("wob_tm").size() > 0) {

                    finalMessage = document.getElementsByClass("wob_tm").text() + "°";

                } else if (document.getElementsByClass("fOYFme") != null && document.getElementsByClass("fOYFme").size() > 0) {

                    // Second fixed class: the first href inside its first match is opened in a
                    // fixed external app component instead of being spoken, so finalMessage stays
                    // null.
                    Element element = (Element) document.getElementsByClass("fOYFme").get(0);

                    String url = ((Element) element.getElementsByAttribute("href").get(0)).attr("href");

                    Intent netflixAppIntent = new Intent(Intent.ACTION_VIEW);
                    netflixAppIntent.setClassName("com.netflix.mediaclient",
                            "com.netflix.mediaclient.ui.launch.UIWebViewActivity");
                    netflixAppIntent.setData(Uri.parse(url));
                    startActivity(netflixAppIntent);

                } else if (searchClasses != null) {

                    for (String element : searchClasses) {

                        if (document.getElementsByClass(element) != null && document.getElementsByClass(element).size() > 0) {

                            finalMessage = ((Element) document.getElementsByClass(element).get(0)).text();
                            break;
                        }
                    }

                }

                if (!TextUtils.isEmpty(finalMessage)) {

                    // Spoken text is capped at 50 characters; for example, a 72-character match is
                    // cut to its first 50.
                    if (finalMessage.length() > 50) finalMessage = finalMessage.substring(0, 50);

                    SpeechPlayer.playPrompt(null, finalMessage, getApplicationContext(), null);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onReceiveValue(Object value) {

            String html = (String) value;

            handleHtml(html);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        Bundle extras = getIntent().getExtras();

        // Without extras, the WebView is neither set up nor loaded.
        if (extras != null) {

            try {

                extras.getBoolean("openAd");

                String site = extras.getString("site");

                webView = (WebView) this.findViewById(R.id.webView);

                webView.setFocusable(true);

                webView.setFocusableInTouchMode(true);

                webView.getSettings().setJavaScriptEnabled(true);

                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

                webView.getSettings().setDomStorageEnabled(true);

                webView.getSettings().setDatabaseEnabled(true);

                webView.getSettings().setDatabaseEnabled(true);

                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                pageLoaded = false;

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(webView, url);

                        if (pageLoaded) return;

                        pageLoaded = true;

                        // The scrape only starts when the URL contains the checked host fragment
                        // and the user is pro; otherwise the page is just displayed.
                        if (url.contains("google.") && AppUtils.isProUser(
                                getApplicationContext())) {

                            requestPageHtml();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // http and https URLs stay in the WebView. Any other scheme is handed to
                        // the system as ACTION_VIEW; if starting it fails, the error is printed
                        // and the load is still cancelled.
                        if (URLUtil.isNetworkUrl(url)) {
                            return false;
                        }

                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        try {

                            startActivity(intent);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        return true;
                    }
                });

                webView.loadUrl(site);

            } catch (Exception e) {

                // Setup errors are reported through ServerApi.logException rather than only
                // printed.
                ServerApi.logException(e, "WebViewActivity:onCreate", getApplicationContext());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {

            // Back first walks the WebView's history and finishes the activity only when there is
            // nothing to go back to. The event is consumed either way.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

                if (webView.canGoBack())

                    webView.goBack();

                else finish();

                return true;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Forward all other events to the parent method.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {

        try {

            super.onStop();

            // Because of finish() here, the page is not kept once the activity leaves the screen;
            // it only comes back through a new intent.
            finish();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
