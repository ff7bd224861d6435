/*
 * Shows a destination on a map in one of two ways: it hands a geo search to the Google Maps app,
 * or it loads a Google Maps search page into a WebView inside the activity's map frame. The
 * WebView gets a chrome client and a page client that both call back into this manager. Their
 * location checks go through checkLocationPermission, which sends the user to a permission screen
 * when access is missing.
 */
package dralador.number.basegpt.managers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.activity.PermissionGenericActivity;

import app.assistant.BaseActivity;

public class LocationMapManager {
    private static LocationMapManager instance;

    // ==================== SINGLETON ====================

    public static LocationMapManager getInstance() {
        if (instance == null) {
            instance = new LocationMapManager();
        }
        return instance;
    }

    // ==================== PUBLIC API ====================

    /**
     * Open navigation in Google Maps app
     */
    public void navigateTo(Context context, String destination) {
        // "geo:0,0?q=" with the encoded destination asks for a text search rather than fixed
        // coordinates; setPackage limits the intent to the Google Maps app, so startActivity
        // throws ActivityNotFoundException when that app is absent.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(destination));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        // NEW_TASK allows the start from a context that is not an activity.
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mapIntent);
    }

    /**
     * Open map search in WebView
     */
    public void openMapSearch(BaseActivity activity, String destination) {
        // loadMapSearch changes views, so it is posted to the UI thread.
        activity.runOnUi(() -> {
            loadMapSearch(activity, destination);
        });
    }

    /**
     * Check if location permission is granted, request if not
     */
    public boolean checkLocationPermission(Context context) {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Fine and coarse location are checked together; when hasPermissions reports them missing,
        // the permission screen is launched and false is returned without waiting for the user's
        // answer.
        if (!new AppUtils().hasPermissions(context, permissions)) {
            Intent intent = new Intent(context, PermissionGenericActivity.class);
            intent.putExtra("Permission", "location");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    // ==================== PRIVATE HELPERS ====================

    /**
     * Load map search in WebView
     */
    private void loadMapSearch(BaseActivity activity, String address) {
        WebView webView = (WebView) activity.findView(R.id.webViewMap);
        View frameMap = activity.findView(R.id.frameMap);
        ImageView buttonCloseMap = (ImageView) activity.findView(R.id.buttonCloseMap);

        frameMap.setVisibility(View.VISIBLE);

        // The map page needs JavaScript; its geolocation prompts are answered by MapChromeClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MapChromeClient(this, activity));
        webView.setWebViewClient(new MapWebViewClient(this, activity));

        String url = "https://www.google.com/maps/search/?api=1&query=" + Uri.encode(address);
        webView.loadUrl(url);
        // Closing only hides the frame; the WebView keeps its loaded page for the next search.
        buttonCloseMap.setOnClickListener(v -> hideView(frameMap, v));
    }

    private static void hideView(View finalFrameMap, View v) {
        finalFrameMap.setVisibility(View.GONE);
    }
}
