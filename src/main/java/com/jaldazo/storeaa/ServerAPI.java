/*
 * Sends JSON POST requests to a configurable server and hands the response body back through
 * callbacks. CallSeverAsync does the transport on a new thread for each call. The other methods
 * build a JSON body from their arguments or from values read through Helper, then name an endpoint
 * to post it to. Results reach the PostDataCallBack on that worker thread, not on the caller's
 * thread. getAppItem wraps the transport by parsing the body into an AppItem and caching the raw
 * text. getInstance hands out one shared instance.
 */
package com.jaldazo.storeaa;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.jaldazo.storeaa.interfaces.GetAppItemCallback;
import com.jaldazo.storeaa.interfaces.PostDataCallBack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ServerAPI {

    private static ServerAPI instance;
    /**
     * Ends in "/" because endpoint names are appended directly, so callers pass names without a
     * leading slash. The setting storeaa.apiBaseURL (a system property) can point it at another host.
     */
    final String apiBaseURL = System.getProperty("storeaa.apiBaseURL", "https://api.example:8443/");

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static ServerAPI getInstance() {
        if (instance == null) {
            instance = new ServerAPI();
        }

        return instance;
    }

    /**
     * Returns at once; the request runs on a new thread. On success onResult gets the body with a
     * null exception. On failure it gets "timeout" or "error" together with the exception. A null
     * callback means the result is dropped.
     */
    public void CallSeverAsync(final String parsedData, final String url, final PostDataCallBack postDataCallBack) {

        // Each call gets its own builder, and only the worker thread touches it.
        final StringBuilder sb = new StringBuilder();
        new Thread(() -> {
            try {
                String postUrl = this.apiBaseURL + url;
                URL serverURL =
                        new URL(postUrl);

                final HttpURLConnection conn =
                        (HttpURLConnection) serverURL.openConnection();

                conn.setDoOutput(true);

                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestMethod("POST");
                // If reading the response stalls for more than 5000 ms, an exception is thrown and
                // handled by the outer catch.
                conn.setReadTimeout(5000);
                try {
                    conn.connect();

                    // Closing the writer at the end of this block flushes the buffered body before
                    // the response is read; without it the server could receive an incomplete
                    // body.
                    try (OutputStream os = conn.getOutputStream();
                         BufferedWriter writer =
                                 new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                        writer.write(parsedData);
                    }

                    // HttpURLConnection.getInputStream throws for status codes of 400 and above,
                    // so server error statuses end up in the catch rather than being delivered as
                    // a body.
                    try (BufferedReader in =
                                 new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                        String line = null;
                        // readLine drops line terminators, so a body of "a\nb" arrives as "ab".
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                } finally {
                    // Runs even when writing or reading throws, before the exception reaches the
                    // outer catch.
                    conn.disconnect();
                }
                if (postDataCallBack != null) {
                    postDataCallBack.onResult(sb.toString(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Classification goes by message text. For example, "Read timed out" contains
                // "timed out" and yields "timeout", while an exception with a null message yields
                // "error".
                if (postDataCallBack != null && e.getMessage() != null && (e.getMessage().contains("timeout") || e.getMessage().contains("timed out"))) {
                    postDataCallBack.onResult("timeout", e);
                } else if (postDataCallBack != null) {
                    postDataCallBack.onResult("error", e);
                }
            }
        }

        ).start();

    }

    /**
     * Posts {"appPackageName": name} to getAppItem. The context is used only for caching, and the
     * callback runs on the worker thread.
     */
    public void getAppItem(Context context, String appPackageName, GetAppItemCallback getAppItemCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appPackageName", appPackageName);

        CallSeverAsync(new Gson().toJson(jsonObject), "getAppItem", new PostDataCallBack() {
            @Override
            public void onResult(String sb, Exception ex) {
                // "timeout" and "error" always come with a non-null exception, so they fall to the
                // failure branch. The raw body is cached under "appItem" after it parses.
                if (ex == null && !TextUtils.isEmpty(sb)) {
                    Entities.AppItem appItem;
                    try {
                        appItem = new Gson().fromJson(sb, Entities.AppItem.class);
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON reports the parser's message and returns before anything
                        // is cached.
                        getAppItemCallback.onAppItemLoadFailed(e.getMessage());
                        return;
                    }
                    Helper.editSharedString(context, "appItem", sb);
                    getAppItemCallback.onAppItemLoadSuccess(appItem);
                } else {
                    getAppItemCallback.onAppItemLoadFailed(ex != null ? ex.getMessage() : null);
                }
            }
        });

    }

    /**
     * Only the country code comes from Helper; the other set fields come from the arguments.
     * language and token are left at whatever Entities.User defaults to.
     */
    public void saveRegisteredUser(Context context, String email, String name, String imei, String app_version, PostDataCallBack callBack) {
        Entities.User entity = new Entities.User();
        entity.country_code = Helper.getCountryCode(context);
        entity.imei = imei;
        entity.email = email;
        entity.name = name;
        entity.app_version = app_version;

        CallSeverAsync(new Gson().toJson(entity), "saveMiriAARegisteredUser", callBack);

    }

    /**
     * Every field comes from values read through Helper, including imei, which comes from
     * getUserId.
     */
    public void verifyProUser(Context context, PostDataCallBack callBack) {
        Entities.User entity = new Entities.User();
        entity.language = Helper.getLang(context);
        entity.country_code = Helper.getCountryCode(context);
        entity.imei = Helper.getUserId(context);
        entity.token = Helper.getUserToken(context);
        entity.email = Helper.getUserEmail(context);

        CallSeverAsync(new Gson().toJson(entity), "verifyProUser", callBack);
    }

    /**
     * Identical to verifyProUser except that the caller supplies the imei instead of it being read
     * through Helper.
     */
    public void verifyProUserWithImei(Context context, String imei, PostDataCallBack callBack) {
        Entities.User entity = new Entities.User();
        entity.language = Helper.getLang(context);
        entity.country_code = Helper.getCountryCode(context);
        entity.imei = imei;
        entity.token = Helper.getUserToken(context);
        entity.email = Helper.getUserEmail(context);

        CallSeverAsync(new Gson().toJson(entity), "verifyProUser", callBack);
    }
}
