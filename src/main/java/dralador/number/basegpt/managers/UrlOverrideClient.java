/*
 * Intercepts link navigation inside the in-app WebView that WebPageOpener sets up. "intent:" URLs
 * are parsed and launched as activities, followed by a spoken bot message. "tel:" URLs are handed
 * to PhoneCaller, and all other URLs load normally.
 */
package dralador.number.basegpt.managers;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import app.assistant.BaseActivity;
import intents.PhoneCaller;

class UrlOverrideClient extends WebViewClient {
    final WebPageOpener opener;
    final BaseActivity activity;

    UrlOverrideClient(WebPageOpener opener, BaseActivity activity) {
        this.opener = opener;
        this.activity = activity;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        if (url.startsWith("intent:")) {
            Intent intent = null;

            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            if (intent != null) {
                try {
                    // Clearing the component and selector leaves the system to resolve the intent
                    // from its action and data. The browsable category limits it to activities
                    // that accept links from a browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                    VoiceChatManager.getInstance().postBotMessageVoiced(
                            "Navigation with Google Maps is starting",
                            null
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returns true even when parsing or launching failed, so the WebView never tries to
            // load the intent: URL as a page.
            return true;
        }

        if (url.startsWith("tel:")) {
            // substring(4) drops the "tel:" prefix, so "tel:5551234" dials "5551234".
            String phone = url.substring(4);
            PhoneCaller.dial(activity, phone, "");
            return true;
        }

        return super.shouldOverrideUrlLoading(view, request);
    }
}
