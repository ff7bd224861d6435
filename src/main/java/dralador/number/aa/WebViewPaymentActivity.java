/*
 * Hosts a payment web page given in the "site" extra and detects a successful subscription. Before
 * each load, a background thread makes an HTTP GET with short timeouts. If online, it loads the
 * page and hides the no-network alert; if not, it shows the alert, and the retry button repeats
 * the check. The WebViewClient keeps ordinary network links in the page. On a URL containing
 * "SubSuccess.aspx" it stores the isSubscribed flag and opens the setup-complete screen. Back
 * walks the web history before closing, and the screen finishes whenever it stops.
 */
package dralador.number.aa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.aalocal.AASetupCompleteActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewPaymentActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * Makes the first onPageFinished the only one that hides the loading view; later page loads
     * and redirects skip it.
     */
    boolean pageLoaded;
    int maxRetries = 6;
    int retryCount = 0;

    /**
     * Called on the background thread from checkInternet, so an implementation has to switch to
     * the UI thread before touching views, as loadUrlWhenOnline does.
     */
    public interface ResultCallback {
        void onResult(boolean isOnline);
    }

    /**
     * Each call runs a new connectivity check, so the retry button can call it again at any time.
     */
    private void loadUrlWhenOnline(String url) {
        checkInternet(new ResultCallback() {
            @Override
            public void onResult(boolean isOnline) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isOnline) {
                            webView.loadUrl(url);
                            findViewById(R.id.alert_no_network).setVisibility(View.GONE);
                        }
                        else {
                            // Handle offline scenario
                            findViewById(R.id.alert_no_network).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private final ValueCallback stringCallback = new ValueCallback() {
        @Override
        public void onReceiveValue(Object o) {
            receiveString((String)o);
        }
        public void receiveString(String receiveJSValue) {

        }
    };

    /**
     * Online means the GET finished with status 200 exactly. Any other code, a timeout or any
     * other exception reports offline.
     */
    public void checkInternet(ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    // The request runs on the client built from this builder, which has a 1-second
                    // connect and 2-second read timeout.
                    OkHttpClient.Builder b = new OkHttpClient.Builder();
                    b.connectTimeout(1L, TimeUnit.SECONDS);
                    b.readTimeout(2L, TimeUnit.SECONDS);
                    Request request = new Request.Builder().url("http://www.google.com").get().build();
                    Response response = b.build().newCall(request).execute();
                    int result = response.code();
                    // The status code is read first, then the body is closed so the connection is
                    // released.
                    response.body().close();
                    if (result == 200) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                    callback.onResult(false);
                }
            }
        }).start();
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payme_webview);

        Bundle extras = getIntent().getExtras();
        // With no extras nothing is set up and webView stays null.
        if (extras != null) {
            try {
                // Kept final so the retry listener below can capture it.
                final String siteUrl = extras.getString("site");
                webView = findViewById(R.id.discover_rows_scroll);
                webView.setFocusable(true);
                webView.setFocusableInTouchMode(true);
                // html5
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
                        if(pageLoaded) return;
                        pageLoaded = true;
                        findViewById(R.id.loading_view).setVisibility(View.GONE);
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Network URLs without the success marker load in this WebView (false).
                        // The success URL is not loaded; it saves the flag and opens the
                        // setup-complete screen. Any non-network URL returns true, so the WebView
                        // neither loads it nor does anything else.
                        if(URLUtil.isNetworkUrl(url)) {
                            if(!url.contains("SubSuccess.aspx")) {
                                return false;
                            }
                            AppUtils.saveBoolean(getApplicationContext(), "isSubscribed", true);
                            Intent intent = new Intent(getApplicationContext(), AASetupCompleteActivity.class);
                            // Starting an activity from the application context rather than an
                            // activity requires FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        return true;
                    }
                });
                findViewById(R.id.retry_connection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadUrlWhenOnline(siteUrl);
                    }
                });
                // Hidden until the first connectivity check decides.
                findViewById(R.id.alert_no_network).setVisibility(View.GONE);
                loadUrlWhenOnline(siteUrl);
            } catch(Exception e) {
                // Any failure while setting up the page is logged under this tag and leaves the
                // screen as it is.
                ServerApi.logException(e, "WebViewActivity:onCreate", getApplicationContext());
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The try also covers a null webView when no extras were given; the exception is
            // caught and the key falls through to default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onStop() {
        try {
            super.onStop();
            // Finishing on every stop means leaving the screen, such as when setup-complete opens,
            // removes it instead of keeping it in the back stack.
            finish();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
