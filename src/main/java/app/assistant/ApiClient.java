/*
 * Sends the app's JSON requests to a server and speaks answers aloud. Each request method builds a
 * body from the device id, the user email and stored settings. It serializes the body with Gson or
 * JSONObject and hands it to postJson. postJson posts it on a new thread and passes the joined
 * reply text, or the exception, to a ResponseCallback, so every reply arrives off the main thread.
 * Most methods wrap the caller's callback to shape failures. speak, sayText and endSpeech share
 * one TextToSpeech engine and one pending ApiRequestCallback, which endSpeech consumes so each
 * speech ends once.
 */
package app.assistant;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.google.gson.Gson;

import dralador.number.Entities;
import dralador.number.basegpt.model.ApiResult;
import dralador.number.basegpt.model.ImagePrompt;
import dralador.number.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Used as a lazily made shared instance through getInstance, so the speech engine and the pending
 * speech callback are shared by all its users.
 */
public class ApiClient {
    private static ApiClient instance;
    /**
     * Created by the first speak call and kept for later ones; it is null until then, which
     * handlePopupClick checks.
     */
    private TextToSpeech textToSpeech;
    /**
     * Callback of the speech in progress. speak sets it and endSpeech clears it before reporting,
     * so a second end signal finds null and is dropped.
     */
    private ApiRequestCallback speechCallback;

    public interface ResponseCallback {
        /**
         * Receives the reply text with a null exception on success; on failure most request
         * methods pass a null reply and the exception.
         */
        void onResponse(String response, Exception e);
    }

    /**
     * Reports the spoken text's start, a failure, and its end.
     */
    public interface ApiRequestCallback {
        void onStart();

        /**
         * endSpeech always passes true here, just before it calls onCompleted.
         */
        void onError(boolean errorOccurred);

        void onCompleted();
    }


    /**
     * Posts content to the base URL plus api on a new thread; the base comes from the
     * apiClient.baseURL system property when it is set. timeout is in seconds and bounds each
     * read, so 60 gives a 60000 ms read timeout. Reply lines are joined without their line breaks,
     * which suits a reply that is a single JSON document.
     */
    private void postJson(String content,String api, int timeout , ResponseCallback mCallback ) {
        StringBuilder res = new StringBuilder();
        new Thread(new Runnable(){
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                BufferedReader in = null;
                try {
                    String endPoint1 = System.getProperty("apiClient.baseURL", "https://server.example:8443/");
                    URL mUrl = new URL(endPoint1 + api);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    // Output must be enabled before getOutputStream is called, or the body cannot
                    // be written.
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setReadTimeout(timeout * 1000);
                    urlConnection.connect();

                    OutputStream outputStream = urlConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    bufferedWriter.write(content);
                    // Closing the writer flushes the UTF-8 body, and the reply is read only after
                    // the whole request has been sent.
                    bufferedWriter.close();
                    outputStream.close();

                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        res.append(line);
                    }
                    in.close();

                    // This runs on the worker thread, so callers must move to the main thread
                    // before touching views.
                    if (mCallback != null) {
                        mCallback.onResponse(res.toString(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure at any step gives a null reply and the exception; this includes an
                    // error status of 400 or above, which makes getInputStream throw.
                    if (mCallback != null) mCallback.onResponse(null, e);
                } finally {
                    // Closing the reader a second time after the normal close does no harm, and
                    // disconnect releases the connection on both the success and the failure path.
                    if (in != null) try { in.close(); } catch (Exception ignored) {}
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
        }).start();
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    /**
     * Asks for an image from prompt, style and quality, optionally with imageToProcess, waiting up
     * to 60 s per read. The pro token and pro id are sent as empty strings when they were never
     * stored.
     */
    public void generateImage(Context context, String prompt, String style, String quality, String imageToProcess, ResponseCallback callback) {
        ImagePrompt body = new ImagePrompt();
        body.deviceId = AppUtils.getImei(context);
        body.imagePrompt = prompt;
        body.token = AppUtils.getImei(context);
        String userEmail = AppUtils.getUserEmail(context);
        // With no stored email, the email field gets the device id instead.
        body.email = TextUtils.isEmpty(userEmail)? AppUtils.getImei(context) : userEmail;
        body.proUserToken =  AppUtils.getString2(context, "proUserToken", "");
        body.proUserId = AppUtils.getString2(context, "proUserId", "");
        body.app = context.getApplicationContext().getPackageName();
        body.style = style;
        body.quality = quality;
        body.imageToProcess = imageToProcess;

        Gson gson = new Gson();
        postJson(gson.toJson(body), "supergpt/generateImageNewApi",60, new ResponseCallback() {
            @Override
            public void onResponse(String res, Exception e) {
                if(e!=null)
                {
                    e.printStackTrace();
                    callback.onResponse(null,e);

                }else{
                    if (callback != null) callback.onResponse(res, e);
                }
            }
        });
    }

    /**
     * Only a successful reply reaches callback; on a failure callback is not called at all.
     */
    public void getArtStyles(Context context, ResponseCallback callback) {
        Entities.ServerRequest request = new Entities.ServerRequest();
        request.imei = AppUtils.getImei(context);
        request.language = AppUtils.getUserLanguage(context);
        request.app_version = "11.0";
        Gson gson = new Gson();
        postJson(gson.toJson(request), "miri/getArtStyles",20, new ResponseCallback() {
            @Override
            public void onResponse(String res, Exception e) {
                if(e == null)
                {
                    callback.onResponse(res, null);
                }
            }
        });
    }

    /**
     * Fetches one page of gallery images, with page sent exactly as given.
     */
    public void getGalleryImages(Context context, int page, ResponseCallback callback) {
        ImagePrompt body = new ImagePrompt();
        body.deviceId = AppUtils.getImei(context);
        body.token = AppUtils.getImei(context);
        String userEmail = AppUtils.getUserEmail(context);
        body.email = TextUtils.isEmpty(userEmail)? AppUtils.getImei(context) : userEmail;
        body.app = context.getPackageName();
        body.page = page;
        Gson gson = new Gson();
        postJson(gson.toJson(body), "supergpt/getGalleryImages",60, new ResponseCallback() {
            @Override
            public void onResponse(String res, Exception e) {
                if(e!=null)
                {
                    e.printStackTrace();
                    callback.onResponse(null, e);
                }else{
                    // If the caller's callback itself throws, it is called a second time with a
                    // null reply and that exception.
                    try{
                        if(callback!=null) {
                            callback.onResponse(res, e);
                        }
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        callback.onResponse(null, ex);
                    }
                }
            }
        });
    }

    /**
     * Passes callback straight to postJson, so failures reach it unchanged.
     */
    public void getPrompts(Context context, String language, ResponseCallback callback) {
        Entities.BaseRequest request = new Entities.ServerRequest();
        request.imei = AppUtils.getImei(context);
        request.language = language;
        Gson gson = new Gson();
        postJson(gson.toJson(request), "miri/getPrompts",30, callback);
    }


    /**
     * Sends the query with the chat history in messages and a fixed function name; the stored
     * music app defaults to youtube. Unlike detectFunctionWithLocation, a failure reaches callback
     * as a null reply and the exception.
     */
    public void detectFunction(Context context, String query, ArrayList messages, ResponseCallback callback) {
        Entities.ServerRequest request = new Entities.ServerRequest();
        request.imei = AppUtils.getImei(context);
        request.text = query;
        request.language = AppUtils.getUserLanguage(context);
        request.defualtAppMusic = AppUtils.getString2(context, "music", "youtube");
        request.app_version = "11.0";
        request.messages = messages;
        request.functionName = "get_info_message";
        Gson gson = new Gson();
        postJson(gson.toJson(request), "miri/detectFunction", 40, callback);

    }

    /**
     * Sends the user's email, name and device id. UsageLimits.refreshLimits reads the limit and
     * version fields from this reply.
     */
    public void getSettings(Context context, ResponseCallback callback) {
        Entities.LoginUser user = new Entities.LoginUser();
        user.email =  AppUtils.getUserEmail(context);
        user.name = AppUtils.getUserDisplayName(context);
        user.userId = AppUtils.getImei(context);
        Gson gson = new Gson();
        String loginBody = gson.toJson(user);
        postJson(loginBody, "miri/getSettings",15, new ResponseCallback() {
            @Override
            public void onResponse(String res, Exception e) {
                if(callback!=null)
                    callback.onResponse(res, e);
            }

        });
    }

    /**
     * Builds the body with JSONObject. A JSONException while building is reported to callback on
     * the calling thread before any request is sent. Request results arrive later on the worker
     * thread.
     */
    public void reportImage(Context context, String imageUrl, String reason, String description, ResponseCallback callback) {
        try {
            JSONObject body = new JSONObject();

            // Add user info
            body.put("deviceId", AppUtils.getImei(context));
            String userEmail = AppUtils.getUserEmail(context);
            body.put("email", TextUtils.isEmpty(userEmail) ? AppUtils.getImei(context) : userEmail);

            // Add report info
            body.put("imageUrl", imageUrl);
            body.put("reason", reason);
            body.put("description", description);
            body.put("app", context.getApplicationContext().getPackageName());
            body.put("app_version", "11.0");
            // Milliseconds since the epoch at the moment of the report.
            body.put("timestamp", System.currentTimeMillis());

            // Send request
            postJson(body.toString(), "supergpt/reportImage",20, new ResponseCallback() {
                @Override
                public void onResponse(String res, Exception e) {
                    if(callback != null) {
                        callback.onResponse(res, e);
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
            if(callback != null) callback.onResponse(null, e);
        }
    }

    /**
     * Registers the user without a callback. When nothing is stored, country falls back to the
     * device locale's country, while city and the utm params fall back to null.
     */
    public void saveUser(Context context,String email, String name)
    {
        Entities.LoginUser user = new Entities.LoginUser();
        user.email = email;
        user.name = name;
        user.userId = AppUtils.getImei(context);
        user.language = AppUtils.getUserLanguage(context);
        user.app_version = "11.0";
        // The SDK level as text; for example, 34 becomes "34".
        user.os = String.valueOf(Build.VERSION.SDK_INT);
        user.app_version = "11.0";
        user.country = AppUtils.getString2(context, "country", Locale.getDefault().getCountry());
        user.city = AppUtils.getString2(context, "userCity", null);
        user.is_pro = AppUtils.isLifetimeOrSubscribed(context);
        user.utm_campaign = AppUtils.getString2(context, "utm_params", null);
        user.country_code = AppUtils.getCountryCode(context);
        String loginBody = new Gson().toJson(user);
        postJson(loginBody,"miri/saveUser",15,new ResponseCallback() {
            @Override
            public void onResponse(String res, Exception e) {
                // Only a failure touches isUserRegistered, setting it to false; a success leaves
                // it as it was.
                if(e!=null)
                    AppUtils.saveBoolean(context, "isUserRegistered", false);
            }
        });
    }

    /**
     * Works like detectFunction but adds the stored city and the user's current date and time, and
     * omits the function name.
     */
    public void detectFunctionWithLocation(Context context, String query, ArrayList messages, ResponseCallback callback) {
        Entities.ServerRequest request = new Entities.ServerRequest();
        request.imei = AppUtils.getImei(context);
        request.text = query;
        request.language = AppUtils.getUserLanguage(context);
        request.location = new Entities.Location();
        request.location.city = AppUtils.getString2(context, "userCity", null);
        request.defualtAppMusic = AppUtils.getString2(context, "music", "youtube");
        request.app_version = "11.0";
        request.userDateTime = Utils.currentDateTime();
        request.messages = messages;
        Gson gson = new Gson();
        postJson(gson.toJson(request), "miri/detectFunction",40, new ResponseCallback() {
            @Override
            public void onResponse(String res, Exception e) {
                // On failure the caller still gets a JSON ApiResult with function "not_found" and
                // a null exception, so it can always parse the reply.
                if(e==null)
                    callback.onResponse(res, null);
                else{
                    e.printStackTrace();
                    ApiResult apiResult = new ApiResult();
                    apiResult.function = "not_found";
                    Gson gson = new Gson();
                    callback.onResponse(gson.toJson(apiResult), null);
                }
            }
        });

    }

    /**
     * Adds the email, price, device id, country and currency to the purchase JSON in jsonData and
     * posts it. If jsonData is not a JSON object, the parse throws and nothing is sent. Failures
     * are only printed.
     */
    public void updatePurchase(Context context, String jsonData, String value, String currency) {
        try {
            JSONObject object = new JSONObject(jsonData);
            object.put("email", AppUtils.getString2(context, "userEmail", null) );
            object.put("price", value);
            object.put("userId", AppUtils.getImei(context));
            object.put("country", AppUtils.getString2(context, "country", Locale.getDefault().getCountry()));
            object.put("currency", currency);
            postJson(object.toString(),"miri/updateUserPurchase",15,new ResponseCallback() {
                @Override
                public void onResponse(String res, Exception e) {
                    if(e!=null) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Speaks text aloud in language with the device's text-to-speech engine, made on the first call.
     * A failure reports onError and then onCompleted, so the caller's end-of-speech work always runs.
     */
    public void speak(Context context, String language, String text, ApiRequestCallback callback) {
        speechCallback = callback;
        if (textToSpeech != null) {
            sayText(language, text);
            return;
        }
        // The engine starts asynchronously. The first text is spoken from this init listener, and
        // a failed init ends the speech with an error.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) sayText(language, text);
            else endSpeech(true);
        });
        // Registered right after creation. onStart forwards to whichever callback is current, and
        // onDone or onError ends that speech.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (speechCallback != null) speechCallback.onStart();
            }

            @Override
            public void onDone(String utteranceId) {
                endSpeech(false);
            }

            @Override
            public void onError(String utteranceId) {
                endSpeech(true);
            }
        });
    }

    /**
     * Sets the language from a BCP 47 tag such as "en-US", then speaks, dropping anything still
     * queued. The fixed utterance id "speak" is what the progress listener receives.
     */
    private void sayText(String language, String text) {
        textToSpeech.setLanguage(Locale.forLanguageTag(language));
        // An ERROR returned by speak ends the speech at once with an error.
        if (textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak") == TextToSpeech.ERROR) {
            endSpeech(true);
        }
    }

    /**
     * Takes and clears the pending callback before reporting, so only the first of onDone,
     * onError, a stop or a failed init reaches it. With error set it calls onError(true) and then
     * onCompleted; otherwise it calls only onCompleted.
     */
    private void endSpeech(boolean error) {
        ApiRequestCallback callback = speechCallback;
        speechCallback = null;
        if (callback == null) return;
        if (error) callback.onError(true);
        callback.onCompleted();
    }

    /**
     * The overlay's popup, shown while an answer is spoken, was tapped: the speech stops and ends
     * as completed.
     */
    public void handlePopupClick() {
        // Stopping first and then ending without an error means the tap reports only onCompleted,
        // and any later engine signal for that speech finds no callback.
        if (textToSpeech != null) textToSpeech.stop();
        endSpeech(false);
    }

    /**
     * Another language was chosen: the speech in the old one stops; the next speak uses the new one.
     */
    public void onLanguageChanged() {
        // Reuses the tap path; the language itself is set on each call by sayText.
        handlePopupClick();
    }

    /**
     * The chat's zoom as SettingsNewActivity stores it; 1.1 until one is chosen.
     */
    public float getZoom(Context context) {
        // Read under the same key that setZoom writes.
        return AppUtils.getFloat2(context, "zoom", 1.1f);
    }

    public void setZoom(Context context, float zoom) {
        AppUtils.saveFloat(context, "zoom", zoom);
    }
}
