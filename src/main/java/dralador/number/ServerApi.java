package dralador.number;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import dralador.number.service.FirebaseIDService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Client for the app's JSON POST endpoints. Each request runs on its own new thread, so callbacks
 * are never invoked on the caller's thread.
 */
public class ServerApi {
    /**
     * Tags the crash report with the device id, adds text as a log line, then records the
     * exception. Any failure while reporting is swallowed, so this never throws into the caller.
     */
    public static void logException(Exception exception, String text, Context context) {
        try {
            FirebaseCrashlytics.getInstance().setUserId(AppUtils.getImei(context));
            FirebaseCrashlytics.getInstance().log(text);
            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same request flow as postJson, but against a second host and port. In this class only
     * fetchSubscriptionData uses it.
     */
    private void postJsonToTwitterHost(String json, final String method, final AppUtils.ErrorResultCallback callback) {
        StringBuilder response = new StringBuilder();
        Thread t = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpURLConnection = null;
                boolean delivered = false;
                try {
                    URL url = new URL(System.getProperty("serverApi.backupBaseURL", "https://backup.voiceapp.example:8443/") + method);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept", "application/json");
                    httpURLConnection.setRequestMethod("POST");
                    // Only reads are bounded, at 5 seconds. No connect timeout is set, so
                    // connecting uses the platform default.
                    httpURLConnection.setReadTimeout(5000); // milliseconds
                    httpURLConnection.connect();
                    OutputStream os = httpURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(json);
                    writer.close();
                    os.close();
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    httpURLConnection.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();

                    if (callback != null) {
                        delivered = true;
                        callback.onResultWithError(response.toString(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null && !delivered) {
                        if (e.getMessage() != null && (e.getMessage().contains("timeout") || e.getMessage().contains("timed out"))) {
                            callback.onResultWithError("timeout", e);
                        } else {
                            callback.onResultWithError("error", e);
                        }
                    }
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Posts json as a UTF-8 body to the api path plus method, then hands the whole response body
     * to callback. readLine drops line breaks, so multi-line bodies arrive joined. A null callback
     * makes the call fire-and-forget. On success the exception argument is null. On failure the
     * first argument is "timeout" or "error" and the exception is passed, which is how callers
     * tell them apart.
     */
    public void postJson(String json, final String method, final AppUtils.ErrorResultCallback callback) {
        StringBuilder response = new StringBuilder();
        Thread t = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpURLConnection = null;
                boolean delivered = false;
                try {
                    URL url = new URL(System.getProperty("serverApi.baseURL", "https://api.voiceapp.example/api/app/") + method);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept", "application/json");
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setReadTimeout(5000); // milliseconds
                    httpURLConnection.connect();
                    OutputStream os = httpURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(json);
                    // Closing the writer flushes the body. This must happen before getInputStream,
                    // which completes the request and waits for the reply.
                    writer.close();
                    os.close();
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    httpURLConnection.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        response.append(line);
                    }
                    in.close();

                    if (callback != null) {
                        delivered = true;
                        callback.onResultWithError(response.toString(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null && !delivered) {
                        // A timeout is recognised only by the words "timeout" or "timed out" in
                        // the exception message. Every other failure becomes "error".
                        if (e.getMessage() != null && (e.getMessage().contains("timeout") || e.getMessage().contains("timed out"))) {
                            callback.onResultWithError("timeout", e);
                        } else {
                            callback.onResultWithError("error", e);
                        }
                    }
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
        t.start();
    }

    /**
     * The callback receives an Entities.Result on success, the string "timeout" on a timeout, and
     * null on any other failure. Callers must check which kind of value they got.
     */
    public void getAppResult(final String text, final byte[] soundByte, final boolean isDefaultMode, final boolean isVoiceActivation, Entities.Location location, final Context context, final SpeechPlayer.ValueCallback2 callback) {
        Entities.ServerRequest serverRequest = new Entities.ServerRequest();
        serverRequest.location = location;
        serverRequest.imei = AppUtils.getImei(context);
        serverRequest.text = text;
        serverRequest.isDefaultMode = isDefaultMode;
        serverRequest.isVoiceActivation = isVoiceActivation;
        serverRequest.language = AppUtils.getDefaultLanguage(context);
        // languageCode is sent only when the language is "en". For every other language it is
        // null.
        serverRequest.languageCode = serverRequest.language.equals("en") ? AppUtils.getLanguageCode(context) : null;
        serverRequest.defualtAppMusic = AppUtils.getString2(context, "music", "youtube");
        // Same version string as in saveNewUser and sendUserAddressing. Keep all three in step.
        serverRequest.app_version = "11.0";
        // Audio is optional. Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
        // If encoding fails, the request is sent without audio.
        if (soundByte != null) {
            try {
                serverRequest.dataVoiceRec = Base64.encodeToString(soundByte, 0);
            } catch (Exception ignored) {
            }
        }
        final Gson gson = new Gson();
        postJson(
                gson.toJson(serverRequest),
                "GetAppResult",
                new AppUtils.ErrorResultCallback() {
                    @Override
                    public void onResultWithError(String json, Exception exception) {
                        Log.e("flow:", "Step: 2");
                        if (exception != null) {
                            Log.e("flow:", "Step: 2 ERROR: " + exception.getMessage());
                            String errorResponse = json;
                            // Relies on the exact "timeout" marker that postJson passes on
                            // failure.
                            if (errorResponse.equals("timeout")) {
                                callback.onValue("timeout");
                            } else {
                                callback.onValue(null);
                            }

                            // The crash log includes the user's command text.
                            logException(exception, "GetAppResult-214 " + text, context);
                            return;
                        }

                        // Gson returns null for an empty body, so an empty reply reaches the
                        // callback as null, the same as a failure.
                        Entities.Result result = gson.fromJson(json, Entities.Result.class);
                        callback.onValue(result);
                    }
                });
    }

    public void fetchTrialDays(Context context, AppUtils.ErrorResultCallback callback) {
        Entities.BaseRequest serverRequest = new Entities.ServerRequest();
        serverRequest.imei = AppUtils.getImei(context);
        serverRequest.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(serverRequest),
                "GetAppTrialDays",
                callback);
    }

    public void fetchDailyRequest(Context context, AppUtils.ErrorResultCallback callback) {
        Entities.BaseRequest serverRequest = new Entities.ServerRequest();
        serverRequest.imei = AppUtils.getImei(context);
        serverRequest.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(serverRequest),
                "GetDailyRequestForUser",
                callback);
    }

    public void fetchDynamicBanner(Context context, AppUtils.ErrorResultCallback callback) {
        Entities.BaseRequest serverRequest = new Entities.ServerRequest();
        serverRequest.imei = AppUtils.getImei(context);
        serverRequest.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(serverRequest),
                "GetDynamicBanner",
                callback);
    }

    /**
     * Overwrites fields of the caller's flowProgress before sending, and always clears prompt to
     * "". The callback gets the parsed FlowProgress, or null on any failure, with no separate
     * timeout case.
     */
    public void fetchFlowResult(final Context context, final String commandText, final Entities.FlowProgress flowProgress, final SpeechPlayer.ValueCallback2 callback) {
        flowProgress.userRequestText = commandText;
        flowProgress.imei = AppUtils.getImei(context);
        flowProgress.prompt = "";
        flowProgress.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(flowProgress),
                "GetFlowResult",
                new AppUtils.ErrorResultCallback() {
                    @Override
                    public void onResultWithError(String json, Exception exception) {
                        if (exception != null) {
                            callback.onValue(null);
                            return;
                        }

                        Entities.FlowProgress flowProgressResponse = new Gson().fromJson(
                                json,
                                Entities.FlowProgress.class
                        );
                        callback.onValue(flowProgressResponse);
                    }
                });
    }

    public void fetchPlaylistByName(Context context, String name, AppUtils.ErrorResultCallback callback) {
        Entities.PlaylistRequest serverRequest = new Entities.PlaylistRequest();
        serverRequest.imei = AppUtils.getImei(context);
        serverRequest.language = AppUtils.getDefaultLanguage(context);
        serverRequest.languageCode = AppUtils.getCountryCode(context);
        serverRequest.name = name;
        postJson(
                new Gson().toJson(serverRequest),
                "GetPlaylistByName",
                callback);
    }

    public void fetchSubscriptionData(Context context, AppUtils.ErrorResultCallback callback) {
        Entities.ProUser proUser = new Entities.ProUser();
        proUser.imei = AppUtils.getImei(context);
        proUser.language = AppUtils.getDefaultLanguage(context);
        String email = AppUtils.getUserEmail(context);
        // With no stored email, the device id is sent in the email field.
        proUser.email = (email != null ? email : AppUtils.getImei(context));
        postJsonToTwitterHost(
                new Gson().toJson(proUser),
                "GetSubscriptionData",
                callback);
    }

    public void fetchMiriSubscriptionLink(Context context, String subscriptionType, final AppUtils.ErrorResultCallback callback) {
        Entities.ProUser proUser = new Entities.ProUser();
        proUser.imei = AppUtils.getImei(context);
        proUser.language = AppUtils.getDefaultLanguage(context);
        proUser.country_code = AppUtils.getCountryCode(context);
        proUser.subType = subscriptionType;
        postJson(
                new Gson().toJson(proUser),
                "GetMiriSubscriptionLink",
                callback);
    }

    public void fetchTrivia(Context context, ArrayList prevIds, final AppUtils.ErrorResultCallback callback) {
        Entities.TriviaRequest triviaRequest = new Entities.TriviaRequest();
        triviaRequest.imei = AppUtils.getImei(context);
        triviaRequest.language = AppUtils.getDefaultLanguage(context);
        triviaRequest.prevIds = prevIds;
        postJson(
                new Gson().toJson(triviaRequest),
                "GetTrivia",
                callback);
    }

    public void fetchTriviaScore(Context context, final AppUtils.ErrorResultCallback callback) {
        Entities.BaseRequest serverRequest = new Entities.ServerRequest();
        serverRequest.imei = AppUtils.getImei(context);
        serverRequest.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(serverRequest),
                "GetTriviaScore",
                callback);
    }

    public void insertRoadMap(Context context, Entities.RoadMap roadMap) {
        Entities.ServerRequest serverRequest = new Entities.ServerRequest();
        serverRequest.imei = AppUtils.getImei(context);
        // The road map is serialized to a JSON string and then embedded as a string field, so it
        // is encoded twice.
        serverRequest.data = new Gson().toJson(roadMap);
        postJson(
                new Gson().toJson(serverRequest),
                "InsertRoadMap",
                null);
    }

    /**
     * Mode 0 is MODE_PRIVATE. Gender defaults to "M" when none is stored. A missing name or
     * campaign value is sent as null.
     */
    public void saveNewUser(final Context context) {
        final Entities.User user = new Entities.User();

        SharedPreferences sp = context.getSharedPreferences("username", Context.MODE_PRIVATE);
        String userName = sp.getString("username", null);

        SharedPreferences ge = context.getSharedPreferences("gender", Context.MODE_PRIVATE);
        String gender = ge.getString("gender", "M");

        String utmParams = AppUtils.getString2(context, "utm_params", null);

        user.gender = gender;
        user.name = userName;
        user.imei = AppUtils.getImei(context);
        user.deviceType = Build.MODEL;
        user.os = String.valueOf(Build.VERSION.SDK_INT);
        user.app_version = "11.0";
        user.utm_campaign = utmParams;
        user.push_token = AppUtils.getPushToken(context);
        user.language = AppUtils.getDefaultLanguage(context);
        user.country_code = AppUtils.getCountryCode(context);

        postJson(
                new Gson().toJson(user),
                "SaveNewUser",
                new AppUtils.ErrorResultCallback() {
                    @Override
                    public void onResultWithError(String json, Exception exception) {
                        // Only a failure writes the is_user_saved flag. Success leaves it
                        // untouched here.
                        if (exception != null) {
                            SharedPreferences prefs2 = context.getSharedPreferences("is_user_saved", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = prefs2.edit();
                            editor2.putBoolean("is_user_saved", false);
                            editor2.apply();
                        }

                        // Runs after both success and failure. A user saved without a push token
                        // triggers a token fetch.
                        if (user.push_token == null) {
                            FirebaseIDService.fetchPushToken(context);
                        }
                    }
                }
        );
    }

    public void insertTriviaScore(Context context, int score) {
        Entities.TriviaScore triviaScore = new Entities.TriviaScore();
        triviaScore.imei = AppUtils.getImei(context);
        triviaScore.language = AppUtils.getDefaultLanguage(context);
        triviaScore.Score = score;
        postJson(
                new Gson().toJson(triviaScore),
                "InsertTriviaScore",
                null);
    }

    public void sendAppUsage(Context context, String packageName, int usageTime, int totalDriveTime) {
        Entities.AppUsage appUsage = new Entities.AppUsage();
        appUsage.imei = AppUtils.getImei(context);
        appUsage.language = AppUtils.getDefaultLanguage(context);
        appUsage.packageName = packageName;
        appUsage.totalDriveTime = totalDriveTime;
        appUsage.totalUsagetime = usageTime;
        postJson(
                new Gson().toJson(appUsage),
                "SendAppUsage",
                null);
    }

    public void insertEventByType(Context context, String eventType) {
        // Only errors raised while building the request are caught here. Network errors happen on
        // the worker thread and are handled there.
        try {
            Entities.ServerRequest serverRequest = new Entities.ServerRequest();
            serverRequest.imei = AppUtils.getImei(context);
            serverRequest.eventId = eventType;
            serverRequest.language = AppUtils.getDefaultLanguage(context);
            postJson(
                    new Gson().toJson(serverRequest),
                    "InsertEventByType",
                    null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * pushTokenFailed records the outcome of the last attempt. SplashActivity resends the stored
     * token while it is true.
     */
    public void sendPushToken(final Context context, String token) {
        Entities.User user = new Entities.User();
        user.imei = AppUtils.getImei(context);
        user.push_token = token;
        user.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(user),
                "SendPushToken",
                new AppUtils.ErrorResultCallback() {
                    @Override
                    public void onResultWithError(String json, Exception exception) {
                        if (exception != null) {
                            AppUtils.saveBoolean(context, "pushTokenFailed", true);
                        } else {
                            AppUtils.saveBoolean(context, "pushTokenFailed", false);
                        }
                    }
                }
        );
    }

    public void sendUserAddressing(Context context, Entities.Addressing addressing) {
        addressing.imei = AppUtils.getImei(context);
        addressing.language = AppUtils.getDefaultLanguage(context);
        addressing.deviceType = Build.MODEL;
        addressing.os = String.valueOf(Build.VERSION.SDK_INT);
        addressing.app_version = "11.0";
        postJson(
                new Gson().toJson(addressing),
                "SendUserAddressing",
                null);
    }

    public void setPro(Context context, boolean isPro) {
        Entities.ProRequest proRequest = new Entities.ProRequest();
        proRequest.imei = AppUtils.getImei(context);
        proRequest.isPro = isPro;
        proRequest.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(proRequest),
                "SetPro",
                null);
    }

    /**
     * Forces isPro to true and sends the same payload to two endpoints. Each post runs on its own
     * thread, so the two may arrive in either order.
     */
    public void setProSubscription(Context context, Entities.ProSubscription proSubscription) {
        proSubscription.imei = AppUtils.getImei(context);
        proSubscription.isPro = true;
        proSubscription.language = AppUtils.getDefaultLanguage(context);
        postJson(
                new Gson().toJson(proSubscription),
                "SetProNew",
                null);
        postJson(
                new Gson().toJson(proSubscription),
                "SetPro",
                null);
    }

    public void cancelSubscription(Context context, String email, String last4digits, final AppUtils.ErrorResultCallback callback) {
        Entities.SubscriptionRequest subscriptionRequest = new Entities.SubscriptionRequest();
        subscriptionRequest.imei = AppUtils.getImei(context);
        subscriptionRequest.language = AppUtils.getDefaultLanguage(context);
        subscriptionRequest.email = email;
        subscriptionRequest.last4digits = last4digits;
        postJson(
                new Gson().toJson(subscriptionRequest),
                "cancelSubscriptionPending",
                callback);
    }
}
