/*
 * Intercepts links clicked in the map WebView: "intent:" URLs are parsed and started as
 * activities, "tel:" URLs go to the dialer, and any other URL loads normally.
 */
package dralador.number.basegpt.managers;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import app.assistant.BaseActivity;

import intents.PhoneCaller;

class MapWebViewClient extends WebViewClient {
    private final LocationMapManager owner;
    private final BaseActivity activity;

    MapWebViewClient(LocationMapManager owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("intent:")) {
            Intent intent = null;
            try {
                // A malformed intent URI leaves intent null, so nothing is started, yet the URL is
                // still consumed by returning true.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            try {
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With BROWSABLE added and the component and selector cleared, the page's URI
                    // cannot point straight at a named component.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    VoiceChatManager.getInstance().postBotMessageVoiced("Navigation with Google Maps is starting", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("tel:")) {
            // substring(4) strips the "tel:" prefix, so "tel:5551234" dials "5551234".
            PhoneCaller.dial(activity, url.substring(4), "");
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
