/*
 * Answers geolocation prompts from the map page: when location permission is held it grants the
 * origin, otherwise it speaks a request to allow it and leaves the prompt unanswered.
 */
package dralador.number.basegpt.managers;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import app.assistant.BaseActivity;

class MapChromeClient extends WebChromeClient {
    private final LocationMapManager owner;
    private final BaseActivity activity;

    MapChromeClient(LocationMapManager owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (owner.checkLocationPermission(activity)) {
            // The last argument true tells the WebView to remember this grant for the origin.
            callback.invoke(origin, true, true);
        } else {
            VoiceChatManager.getInstance().postBotMessageVoiced("Please allow location permission to use this feature", null);
        }
    }
}
