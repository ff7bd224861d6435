package dralador.number.basegpt.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.gallery.ArtStyleAdapter;

import dralador.number.basegpt.model.ArtStyle;
import dralador.number.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.assistant.ApiClient;
import app.assistant.BaseActivity;

/**
 * Generates images on the server and caches the art style list after it is first loaded.
 */
public class ArtStyleManager {
    private static ArtStyleManager instance;

    ArtStyleAdapter adapter;
    /**
     * Holds ArtStyle objects. It is null until loadStyles succeeds.
     */
    ArrayList styles; // of style objects

    /**
     * BRIEF: Singleton accessor
     */
    public static ArtStyleManager getInstance() {
        if (instance == null) {
            instance = new ArtStyleManager();
        }
        return instance;
    }

    /**
     * from an id (e.g. "Original") get the full style object, falling back to the first one
     */
    private ArtStyle findStyle(String style) {
        // Precondition: styles is loaded and not empty. A null list throws NullPointerException
        // and an empty one fails at get(0).
        for (int i = 0; i < styles.size(); i++) {
            if (((ArtStyle) (styles.get(i))).getStyle().equals(style)) {
                return ((ArtStyle) styles.get(i));
            }
        }
        // An unknown id falls back to the first style in server order.
        return ((ArtStyle) styles.get(0));
    }

    /**
     * called when a language translation has been done
     */
    private void retryGenerate(Context context, String style, ImageReadyCallback cb, String inText) {
        // Goes on with the translated text, or the text as given when translation failed, without
        // translating it again.
        generateImage(context, inText, style, cb, true);
    }

    /**
     * callback received when the remote server responds with the styles list
     */
    private void onStylesLoaded(StylesCallback cb, String response, Exception error) {
        // On error the callback still fires, with whatever list is cached. That is null if nothing
        // has loaded yet.
        if (error == null) {
            Gson gson = new Gson();
            ArtStyle[] a = gson.fromJson(response, ArtStyle[].class);
            // Copies into an ArrayList so the result can be cached and kept.
            styles = new ArrayList(Arrays.asList(a));
            cb.onStylesLoaded(styles);
        } else {
            cb.onStylesLoaded(styles);
        }
    }

    /**
     * generate an image with the server, translating the prompt to English first if it has no latin letters
     */
    public void generateImage(Context context, String promptText, String style, ImageReadyCallback cb) {
        generateImage(context, promptText, style, cb, false);
    }

    private void generateImage(Context context, String promptText, String style, ImageReadyCallback cb, boolean translated) {
        // A null style means the saved "selectedStyle" preference, defaulting to "Original".
        if (style == null) {
            style = AppUtils.getString2(context, "selectedStyle", "Original");
        }
        // Prompts with no A–Z letter, e.g. ones written only in Cyrillic, are translated to
        // English before generation.
        if (!translated && !AffirmationDetector.getInstance().hasLetters(promptText)) {
            String finalStyle = style;
            AffirmationDetector.getInstance().translateText(promptText, "auto", "en", inText -> {
                retryGenerate(context, finalStyle, cb, inText);
            });
            // Generation continues in retryGenerate once the translation arrives.
            return;
        }

        ApiClient.getInstance().generateImage(context, promptText, style, "normal", null, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(String data, Exception error) {
                // On a server error or malformed JSON, cb gets a null image URL on the UI thread.
                if (error == null) {
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        String imageUrl = jsonObj.getString("imageUrl");
                        String eta = jsonObj.getString("eta");

                        int etaInSeconds;
                        // Any non-empty eta other than "0" waits at least 10 s, or the server's value
                        // when longer. For example, "45" waits 45 s.
                        if (TextUtils.isEmpty(eta) || eta.equals("0")) {
                            etaInSeconds = 0;
                        } else {
                            etaInSeconds = Math.max(10, jsonObj.optInt("eta", 10));
                        }
                        // Posting to the main looper makes onImageReady run on the UI thread,
                        // after etaInSeconds × 1000 ms.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {
                            cb.onImageReady(imageUrl, etaInSeconds); // reply once the image has arrived
                        }, etaInSeconds * 1000);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(() -> cb.onImageReady(null, 0));
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> cb.onImageReady(null, 0));
                }
            }
        });
    }

    /**
     * BRIEF: fetch the styles list, reusing the cached one when already loaded
     */
    public void loadStyles(Context context, StylesCallback cb) {
        // Any non-null list counts as loaded, including an empty one. Later calls never refetch.
        if (styles != null) {
            cb.onStylesLoaded(styles);
        } else {
            ApiClient.getInstance().getArtStyles(context, (data, error) -> {
                onStylesLoaded(cb, data, error);
            });
        }
    }

    /**
     * BRIEF: set up the arts styles list in the given recyclerView
     */
    public void setupStyleList(BaseActivity activity, RecyclerView recyclerView) {
        // Expects loadStyles to have completed. findStyle needs a non-empty list.
        adapter = new ArtStyleAdapter(activity, recyclerView, styles);
        recyclerView.setAdapter(adapter);

        // tell adapter of the preselected style
        String sel = AppUtils.getString2(activity, "artStyle", "Original");
        // Reads the "artStyle" preference, not the "selectedStyle" key used by generateImage.
        ArtStyle selected = findStyle(sel);
        adapter.setSelectedStyle(selected);
    }

    // ==================== INNER INTERFACES ====================

    public interface StylesCallback { // receives the loaded style list
        public void onStylesLoaded(ArrayList<ArtStyle> styles);
    }
    public interface ImageReadyCallback {
        public void onImageReady(String img, int eta);
    }
}
