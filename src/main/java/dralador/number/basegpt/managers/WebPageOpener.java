/*
 * Opens web links for the assistant, either through the system's ACTION_VIEW handler or inside an
 * in-layout WebView frame. The WebView path runs on the UI thread, enables JavaScript, and routes
 * link navigation through UrlOverrideClient. A close button hides the frame.
 */
package dralador.number.basegpt.managers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import app.assistant.BaseActivity;
import dralador.number.R;

public class WebPageOpener {

    private static WebPageOpener instance;

    public static WebPageOpener getInstance() {
        if (instance == null) {
            instance = new WebPageOpener();
        }
        return instance;
    }

    public void openUrl(BaseActivity activity, String url) {
        // Empty or null URLs are ignored.
        if (TextUtils.isEmpty(url)) return;

        // When the host context is not an Activity, the page is shown in the embedded WebView
        // instead of an external app.
        if (!(activity.getHostContext() instanceof Activity)) {
            openUrlInWebView(activity, url);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void openUrlInWebView(BaseActivity activity, String url) {
        activity.runOnUi(() -> setupWebView(activity, url));
    }

    private void setupWebView(BaseActivity activity, String url) {
        WebView webView = (WebView) activity.findView(R.id.webView);
        View webFrame = activity.findView(R.id.webFrame);
        ImageView closeBtn = (ImageView) activity.findView(R.id.closeBtn);

        webFrame.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlOverrideClient(this, activity));
        webView.loadUrl(url);
        // Closing only hides the frame; the WebView and its loaded page are left as they are.
        closeBtn.setOnClickListener(v -> hideView(webFrame, v));
    }

    private static void hideView(View webFrame, View v) {
        webFrame.setVisibility(View.GONE);
    }
}
