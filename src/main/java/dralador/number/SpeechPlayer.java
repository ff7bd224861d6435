/*
 * Plays spoken prompts and calls a JSON HTTP backend for the app. Text is spoken through
 * ApiClient.speak. Prompt codes play Base64 MP3 data that comes from the "records"
 * SharedPreferences, or from the server, which is then cached there for next time. Raw resources
 * and ready Base64 strings can be played too. Playback shares static state: one MediaPlayer, the
 * isPlaying flag, the AudioManager and a pending ResultCallback. Playback methods take audio focus
 * and may switch to the speakerphone first, and undo both when playback ends or fails. Every
 * server call goes through postJson, which blocks its caller until the response arrives.
 */
package dralador.number;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import dralador.number.bluetooth.BluetoothInputDeviceReceiver;

import overlay.OverlayManager;

import app.assistant.ApiClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class SpeechPlayer {
    public static MediaPlayer player;
    public static boolean isPlaying;
    public static AudioManager audioManager;
    /**
     * loadRecord treats a welcome within this many milliseconds of the previous one as a repeat
     * and picks a varied greeting instead.
     */
    static int welcomeIntervalMs = 60 * 60 * 1000; // 1 hour
    static FlowListener flowListener;
    /**
     * Set by speakText and playPrompt and read in their completion handlers, so a later call
     * replaces the callback of one still playing.
     */
    static ResultCallback resultCallback;

    /**
     * With the "localSound" setting on, this puts AudioManager into communication mode with the
     * speakerphone on, unless a call is active, or back to normal mode. With it off, it requests
     * or abandons audio focus through VoiceCommandHandler. Only playPromptWithParams uses it.
     */
    static private void setAudioRoute(Context context, boolean isSpeakerphoneOn) {
        try {
            if (AppUtils.getBoolean2(context, "localSound", false)) {
                if (audioManager == null)
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (isSpeakerphoneOn) {
                    if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(true);
                        // Blocks the calling thread for one second after switching;
                        // playPromptWithParams calls this from its own worker thread before
                        // fetching audio.
                        Thread.sleep(1000L);
                    }
                } else {
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(false);
                    }
                }
            } else {
                VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
                if (isSpeakerphoneOn) {
                    voiceCommandHandler.setAudioFocus(true, context.getApplicationContext());
                } else {
                    voiceCommandHandler.setAudioFocus(false, context.getApplicationContext());
                }
            }

        } catch (Exception e) {
            Log.e("eee", "soundTransfer:" + e.getMessage());
        }
    }

    /**
     * Like setAudioRoute, but it acts only when "localSound" is on and a Bluetooth profile is
     * connected. It never sleeps, and otherwise it does nothing, audio focus included.
     */
    static void setSpeakerphone(Context context, boolean isSpeakerphoneOn) {
        try {
            if (AppUtils.getBoolean2(context, "localSound", false)
                    && BluetoothInputDeviceReceiver.isBluetoothProfileConnected()) {
                if (audioManager == null)
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                if (isSpeakerphoneOn) {
                    // Communication mode is not forced while a call is active, so the call's
                    // routing stays as it is.
                    if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(true);
                    }
                } else {
                    // Mode goes back to normal only if the speakerphone is on, so a route that was
                    // never switched is left alone.
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(false);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("eee", "soundTransfer:" + e.getMessage());
        }
    }

    /**
     * Picks one of three greetings at random with equal odds, using an empty name if none is
     * stored. The second option removes the username from the time-of-day greeting and appends it
     * once at the end, followed by a period.
     */
    private static String randomWelcomeText(Context context) {
        String[] welcomes = new String[3];
        SharedPreferences sharedPreferences = context.getSharedPreferences("username", Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        welcomes[0] = context.getResources().getString(R.string.welcome) + " " + username;
        welcomes[1] = AppUtils.getGreeting(context).replace(username,"") + " " + username + ".";
        welcomes[2] = context.getResources().getString(R.string.hi);
        Random random = new Random();
        int i = random.nextInt(3);
        return welcomes[i];
    }
    /**
     * Equal-odds pick among three not-found messages from string resources.
     */
    private static String randomNoResultText(Context context) {
        String[] noResults = new String[3];
        noResults[0] = context.getResources().getString(R.string.no_result);
        noResults[1] = context.getResources().getString(R.string.no_result2);
        noResults[2] = context.getResources().getString(R.string.no_result3);
        Random random = new Random();
        int i = random.nextInt(3);
        return noResults[i];
    }

    /**
     * Speaks text through ApiClient's speech service rather than the shared MediaPlayer. Focus is
     * taken before the request and released in onCompleted, together with the speakerphone. With
     * isOverlay set, the popup is shown on start and hidden on completion. With null or empty text
     * nothing is requested and the stored callback is not invoked.
     */
    public static void speakText(String text, Context context,boolean isOverlay, ResultCallback resultCallback) {
        SpeechPlayer.resultCallback=resultCallback;
        if (!TextUtils.isEmpty(text)) {
            AudioFocusHelper.updateAudioFocus(true, context.getApplicationContext(), null);
            ApiClient.getInstance().speak(context, AppUtils.getUserLanguage(context), text, new ApiClient.ApiRequestCallback() {
                @Override
                public void onStart() {
                    if(flowListener!=null)flowListener.onStart();
                    if (isOverlay)
                        OverlayManager.getInstance().showPopupLater();
               }

                @Override
                public void onError(boolean errorOccurred) {

                }

                @Override
                public void onCompleted() {
                    AudioFocusHelper.updateAudioFocus(false, context.getApplicationContext(), null);
                    setSpeakerphone(context, false);
                    // Reads the static field rather than the parameter, so the latest caller's
                    // callback fires. Clearing it afterwards keeps it from running again on a
                    // later completion.
                    if(SpeechPlayer.resultCallback!=null)
                        SpeechPlayer.resultCallback.onFinished(0);
                    SpeechPlayer.resultCallback=null;
                    if(flowListener!=null)
                        flowListener.onCompleted();
                    if (isOverlay)
                        OverlayManager.getInstance().hidePopupLater();
                }
            });
            // An exact class comparison, so subclasses of HeadsetCommandsActivity do not get the
            // text shown.
            if (context.getClass() == HeadsetCommandsActivity.class) {
                VoiceCommandHandler.showText((Activity) context, text);
            }
        }
    }

    /**
     * With non-empty text this works like speakText without the overlay, but switches the
     * speakerphone on first. With empty text it plays the prompt named by code on a worker thread.
     * It looks the audio up through loadRecord, and if no usable cached audio exists it asks the
     * server for it and caches the result. It then plays the audio with a fresh MediaPlayer.
     */
    public static void playPrompt(String code, String text, Context context, ResultCallback resultCallback) {
        SpeechPlayer.resultCallback=resultCallback;
        if (!TextUtils.isEmpty(text)) {
            AudioFocusHelper.updateAudioFocus(true, context.getApplicationContext(), null);
            setSpeakerphone(context, true);
            ApiClient.getInstance().speak(context, AppUtils.getUserLanguage(context), text, new ApiClient.ApiRequestCallback() {
                @Override
                public void onStart() {
                    if(flowListener!=null)flowListener.onStart();
                }

                @Override
                public void onError(boolean errorOccurred) {

                }

                @Override
                public void onCompleted() {
                    AudioFocusHelper.updateAudioFocus(false, context.getApplicationContext(), null);
                    setSpeakerphone(context, false);
                    if(SpeechPlayer.resultCallback!=null)
                        SpeechPlayer.resultCallback.onFinished(0);
                    SpeechPlayer.resultCallback=null;
                    if(flowListener!=null)
                        flowListener.onCompleted();
                }
            });
            if (context.getClass() == HeadsetCommandsActivity.class) {
                VoiceCommandHandler.showText((Activity) context, text);
            }
        } else {
            Log.e("flow:", "Step: 4");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AudioFocusHelper.updateAudioFocus(true, context.getApplicationContext(), null);
                        setSpeakerphone(context, true);
                        Entities.RecordResult recordResult = loadRecord(code, text, context);
                        // Cached data under 50 characters counts as missing; the data URI prefix
                        // alone is 22 characters, so a prefix with an empty payload is fetched
                        // again.
                        if (recordResult.recordData == null || recordResult.recordData.length() < 50) {
                            Entities.Prompts prompts = new Entities.Prompts();
                            if (code != null)
                                prompts.type = code;
                            if (text != null) {
                                prompts.parameters = new ArrayList<>();
                                prompts.parameters.add(text);
                            }
                            prompts.imei = AppUtils.getImei(context);
                            prompts.language = AppUtils.getDefaultLanguage(context);
                            prompts.languageCode = AppUtils.getDefaultLanguage(context);
                            String response = postJson("GetSoundWithText", prompts, context);
                            // Gson returns null for an empty or null body, hence the fallback to
                            // an empty RecordResult.
                            recordResult = new Gson().fromJson(response, Entities.RecordResult.class);
                            if (recordResult == null)
                                recordResult = new Entities.RecordResult();
                            if (recordResult.recordData != null) {
                                // Stored with the data URI prefix so that cached values can go
                                // straight to setDataSource.
                                recordResult.recordData = "data:audio/mp3;base64," + recordResult.recordData;
                                // saveRecord keys this by the returned text, or by code when the
                                // text is null.
                                saveRecord(code, recordResult.text, recordResult.recordData, context);
                            }
                            if (context.getClass() == HeadsetCommandsActivity.class) {
                                VoiceCommandHandler.showText((Activity) context, recordResult.text);
                            }
                        }
                        player = new MediaPlayer();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                AudioFocusHelper.updateAudioFocus(false, context.getApplicationContext(), null);
                                setSpeakerphone(context, false);
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                isPlaying = false;
                                if(SpeechPlayer.resultCallback!=null)
                                    SpeechPlayer.resultCallback.onFinished(0);
                            }
                        });
                        // Returning false reports the error as unhandled, which makes MediaPlayer
                        // call the completion listener as well.
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                AudioFocusHelper.updateAudioFocus(false, context.getApplicationContext(), null);
                                setSpeakerphone(context, false);
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                isPlaying = false;
                                return false;
                            }
                        });
                        try {
                            isPlaying = true;
                            player.setDataSource(recordResult.recordData);
                            // prepare blocks until the data is decoded, which is acceptable here
                            // because this runs on the worker thread.
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                            ServerApi.logException(e, "", context);
                            AudioFocusHelper.updateAudioFocus(false, context.getApplicationContext(), null);
                            setSpeakerphone(context, false);
                            e.printStackTrace();
                            isPlaying = false;
                            player.release();
                            if(SpeechPlayer.resultCallback!=null)
                                SpeechPlayer.resultCallback.onFinished(0);
                        }
                    } catch (Exception e) {
                        Log.e("flow:", "Step: 4 ERROR: " + e.getMessage());

                        setSpeakerphone(context, false);
                        if(SpeechPlayer.resultCallback!=null)
                            SpeechPlayer.resultCallback.onFinished(0);
                    }
                }
            }).start();
        }
    }

    /**
     * Returns cached audio from "records", looked up by code, or by text when code is empty. For
     * "welcome", the key is the current greeting unless the previous welcome was less than an hour
     * ago; then a random welcome text is used. For "no_result", a repeat within one minute picks a
     * random not-found text. In both repeat cases, fresh audio is fetched from the server only if
     * a cached entry for the key was found.
     */
    private static Entities.RecordResult loadRecord(String code, String text, Context context) {
        String recordString = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("records", Context.MODE_PRIVATE);
            if (!TextUtils.isEmpty(code))
                recordString = sharedPreferences.getString(code, null);
            else if (!TextUtils.isEmpty(text))
                recordString = sharedPreferences.getString(text, null);
            boolean getFromServer = false;
            if (code != null && code.equals("welcome")) {
                String key = AppUtils.getGreeting(context);
                // The default of 1 makes a first run look long past. Example: last welcome at T,
                // now T plus 10 minutes; T + 3,600,000 ms is later than now, so a random welcome
                // is chosen.
                if (sharedPreferences.getLong("lastInteraction", 1) + welcomeIntervalMs > System.currentTimeMillis()) {
                    key = randomWelcomeText(context);
                    text = key;
                    getFromServer = true;
                }
                // The timestamp is written on every welcome, so the one-hour window counts from
                // the most recent one.
                sharedPreferences.edit().putLong("lastInteraction", System.currentTimeMillis()).apply();
                recordString = sharedPreferences.getString(key, null);
            } else if (code != null && code.equals("no_result")) {
                // 60 * 1000 is one minute; two not-found prompts 30 seconds apart give the second
                // a random wording.
                if (sharedPreferences.getLong("lastNotFound", 1) + 60 * 1000 > System.currentTimeMillis()) {
                    text = randomNoResultText(context);
                    getFromServer = true;
                }
                sharedPreferences.edit().putLong("lastNotFound", System.currentTimeMillis()).apply();
            }
            if (recordString != null && getFromServer) {
                ArrayList<String> list = new ArrayList<>();
                list.add(text);
                Entities.Prompts prompts = new Entities.Prompts();
                prompts.type = null;
                prompts.parameters = list;
                prompts.imei = AppUtils.getImei(context);
                prompts.language = AppUtils.getDefaultLanguage(context);
                // The body is a JSON string literal, so all quotes are removed before the data URI
                // prefix is added.
                String response = postJson("GetSoundNew", prompts, context).replace("\"", "");
                recordString = "data:audio/mp3;base64," + response;
                // saveRecord keys by text when it is non-null, so this entry is stored under the
                // chosen text rather than under "interaction".
                saveRecord("interaction", text, recordString, context);
                Entities.RecordResult recordResult = new Entities.RecordResult();
                recordResult.recordData = recordString;
                recordResult.text = text;
                return recordResult;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            ServerApi.logException(e, "", context);
        }
        // recordData may be null here; playPrompt treats that the same as a short entry and
        // fetches from the server.
        Entities.RecordResult recordResult = new Entities.RecordResult();
        recordResult.recordData = recordString;
        recordResult.text = text;
        return recordResult;
    }

    /**
     * Playback is deferred to the callback passed to AudioFocusHelper rather than started right
     * away.
     */
    public static void playRawSound(Context context, int raw, ResultCallback flag) {
        AudioFocusHelper.updateAudioFocus(true, context, () -> {
            playRawResource(context, raw, flag);
        });
    }

    private static void playRawResource(Context context, int raw, ResultCallback flag) {
        try {
            isPlaying = true;
            setSpeakerphone(context, true);
            // MediaPlayer.create prepares synchronously and returns null on failure; the
            // NullPointerException on the next line then lands in the catch.
            player = MediaPlayer.create(context, raw);
            // PlaybackCompletionListener frees the player and focus and reports 0 to flag.
            player.setOnCompletionListener(new PlaybackCompletionListener(context, flag));
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            AudioFocusHelper.updateAudioFocus(false, context, null);
            setSpeakerphone(context, false);
            isPlaying = false;
        }
    }

    /**
     * Same focus-first pattern; the player is set up on a new thread by Base64AudioRunnable.
     */
    public static void playAudioAsync(Context context, String savedBase64, ResultCallback resultCallback) {
        Log.e("flow:", "Step: 4");
        AudioFocusHelper.updateAudioFocus(true, context, () -> {
            startAudioPlayback(context, savedBase64, resultCallback);
        });
    }

    private static void startAudioPlayback(Context context, String savedBase64, ResultCallback resultCallback) {
        setSpeakerphone(context, true);
        Base64AudioRunnable runnable = new Base64AudioRunnable(savedBase64, context, resultCallback);
        new Thread(runnable).start();
    }

    /**
     * A blocking server call that returns null when the response body is empty.
     */
    public static Entities.ApiKey fetchApiKey(Context context) {
        Entities.BaseRequest codeRequest = new Entities.ServerRequest();
        codeRequest.imei = AppUtils.getImei(context);
        codeRequest.language = AppUtils.getDefaultLanguage(context);
        String key = postJson("GetTokenNew", codeRequest, context);
        return new Gson().fromJson(key, Entities.ApiKey.class);
    }

    /**
     * Posts data as JSON to the base URL plus api and returns the whole body with its line breaks
     * removed. The request runs on a new thread that the caller joins, so the caller still waits
     * for the round trip while Android's main-thread network check is not tripped. A failure is
     * logged and returns whatever was read so far, often an empty string. An interrupted join
     * returns null.
     */
    private static String postJson(String api, Object data, Context context) {
        StringBuilder result = new StringBuilder();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String j = new Gson().toJson(data);
                    // The base URL can be overridden through the "speechPlayer.baseURL" system
                    // property.
                    String serverAddress = System.getProperty("speechPlayer.baseURL", "https://server.example/api/app/");
                    URL url = new URL(serverAddress + api);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestMethod("POST");
                    conn.connect();
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(j);
                    writer.close();
                    os.close();
                    BufferedReader streamReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String inputStr;
                    // readLine drops line terminators, so a body split over several lines comes
                    // back as one line.
                    while ((inputStr = streamReader.readLine()) != null) {
                        result.append(inputStr);
                    }
                    streamReader.close();
                } catch (Exception e) {
                    ServerApi.logException(e, "", context);
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            ServerApi.logException(e, "", context);
            return null;
        }
        // join makes the worker's appends to result visible to this thread.
        return result.toString();
    }

    /**
     * Stores audio data in "records" under text when it is non-null, or under code otherwise; e.g.
     * code "intro" with null text is stored under "intro". For the welcome code the key becomes
     * the current greeting, matching the key loadRecord reads first.
     */
    private static void saveRecord(String code, String text, String saveData, Context context) {
        String key = text != null ? text : code;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("records", Context.MODE_PRIVATE);
            sharedPreferences.getString(text, null);
            if (code == "welcome") {
                key = AppUtils.getGreeting(context);
            }
            context.getSharedPreferences("records", Context.MODE_PRIVATE).edit().putString(key, saveData).apply();
        } catch (Exception e) {
        }
    }

    /**
     * Sends text to the ParseTime endpoint and returns the parsed reminder, or null for an empty
     * response.
     */
    public static Entities.ReminderResult parseReminderTime(String text, Context context) {
        Entities.ServerRequest codeRequest = new Entities.ServerRequest();
        codeRequest.imei = AppUtils.getImei(context);
        codeRequest.text = text;
        codeRequest.language = AppUtils.getDefaultLanguage(context);
        String key = postJson("ParseTime", codeRequest, context);
        return new Gson().fromJson(key, Entities.ReminderResult.class);
    }

    /**
     * Acts only with "localSound" on and a Bluetooth profile connected, putting the mode back to
     * normal if the speakerphone is on.
     */
    public static void resetAudioRoute(Context context) {
        try {
            if (AppUtils.getBoolean2(context, "localSound", false)) {
                if (!BluetoothInputDeviceReceiver.isBluetoothProfileConnected())
                    return;
                if (audioManager == null)
                    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerApi.logException(e, "", context);
        }
    }

    public
    void playPromptWithParams(String code, ArrayList parameters, Context context, SoundCallback soundListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    setAudioRoute(context, true);
                    Entities.Prompts prompts = new Entities.Prompts();
                    if (code != null)
                        prompts.type = code;
                    if (parameters != null)
                        prompts.parameters = parameters;
                    prompts.imei = AppUtils.getImei(context);
                    prompts.language = AppUtils.getDefaultLanguage(context);
                    prompts.languageCode = AppUtils.getDefaultLanguage(context);
                    String response = postJson("GetSoundNew", prompts, context);
                    if (TextUtils.isEmpty(response)) {
                        if(soundListener != null) soundListener.onSoundReady("");
                        setAudioRoute(context, false);
                        isPlaying = false;
                        if (soundListener != null) soundListener.onComplete();
                        return;
                    }
                    // The body is a JSON string literal, so its first and last characters are cut;
                    // "\"abc\"" becomes data:audio/mp3;base64,abc. A one-character body makes
                    // substring throw, which the catch handles.
                    String recordData = "data:audio/mp3;base64," + response.substring(1, response.length() - 1);
                    if (soundListener != null)
                        soundListener.onSoundReady(recordData);
                    player = new MediaPlayer();
                    isPlaying = true;
                    player.setDataSource(recordData);
                    player.prepare();
                    player.start();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            setAudioRoute(context, false);
                            if (soundListener != null)
                                soundListener.onComplete();
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            isPlaying = false;

                        }
                    });
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            setAudioRoute(context, false);
                            if (soundListener != null) {
                                soundListener.onComplete();
                            }
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            return false;
                        }
                    });
                } catch (Exception e) {
                    ServerApi.logException(e, "", context);
                    setAudioRoute(context, false);
                    isPlaying = false;
                    if (soundListener != null) {
                        soundListener.onSoundReady("");
                        soundListener.onComplete();
                    }
                }
            }
        }).start();
    }

    /**
     * Blocking call asking the server to send a code to phoneNumber; it returns the body with all
     * double quotes removed.
     */
    public String sendVerificationCode(Context context, String phoneNumber) {
        Entities.ValidationData validation = new Entities.ValidationData();
        validation.imei = AppUtils.getImei(context);
        validation.phone = phoneNumber;
        validation.language = AppUtils.getDefaultLanguage(context);
        String key = postJson("SendCode", validation, context);
        return key.replaceAll("\"", "");
    }

    /**
     * Blocking call that checks the code with the server. The returned timestamp text has its
     * quotes removed and every "T" replaced by a space, so a date-T-time value becomes date space
     * time before AppUtils.parseDateTime reads it.
     */
    public Date validateOtp(Context context, String phoneNumber, String code) {
        Entities.ValidationData validation = new Entities.ValidationData();
        validation.imei = AppUtils.getImei(context);
        validation.phone = phoneNumber;
        validation.code = code;
        validation.language = AppUtils.getDefaultLanguage(context);
        String key = postJson("ValidateOTP", validation, context);
        key = key.replaceAll("\"", "");
        key = key.replace("T", " ");
        Date d = AppUtils.parseDateTime(key);
        return d;
    }

    /**
     * Used by playPromptWithParams: onSoundReady comes first, then onComplete.
     */
    public interface SoundCallback {
        void onSoundReady(String data);

        void onComplete();
    }

    public interface ValueCallback2 {
        public void onValue(Object data);
    }
    /**
     * Told when speech started by speakText or playPrompt begins and when it finishes.
     */
    public interface FlowListener {
        void onStart();
        void onCompleted();
    }
    /**
     * Every call in these classes passes 0.
     */
    public interface ResultCallback{
        void onFinished(int i);
    }
    /**
     * One static listener; a new one replaces the old, and null turns notifications off.
     */
    public static void setFlowListener(FlowListener l) {
        flowListener = l;
    }
}
