/*
 * Reads incoming notification messages aloud. addMessage drops link-bearing and long texts,
 * ignores a repeat of the last message and keeps a short history for replay. Unless auto-read is
 * off, it queues the message behind a 10-second timer, and every message arriving before the timer
 * fires joins that batch. The batch is spoken as one text, with a "message from" label whenever
 * the sender changes. start and stop switch the feature and the listener flag, and start also
 * decides from settings and subscription whether auto-read is on and translates the label once.
 */
package dralador.number.basegpt.managers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import translate.TranslateTask;

import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.model.IncomingMessage;
import dralador.number.service.WhatsAppNotificationsListener2;
import dralador.number.VoiceCommandHandler;
import dralador.number.AppUtils;

import java.util.ArrayList;

import app.assistant.Utils;

public class OvertureMessageManager {
    private static OvertureMessageManager instance;

    /**
     * Set by start, cleared by stop, and read through isActive.
     */
    boolean overtureActive = false;
    boolean autoReadDisabled = false; // false by default, can become true if user settings does not allow it

    /**
     * History for replay; addMessage drops the oldest once more than ten are held, so at most
     * eleven remain.
     */
    ArrayList recentMessages = new ArrayList(); // of IncomingMessage objects
    /**
     * Shares its lock with flushScheduled; both are only changed inside synchronized
     * (queuedMessages).
     */
    private final ArrayList queuedMessages = new ArrayList(); // a holding area of messages to be read in 10 sec
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingFlush; // this is a delay for 10 seconds, if more by that time are received, they are read with it
    private boolean flushScheduled = false; // a flag we flip to see if flush has been scheduled already
    CountDownTimer settingsTimer; // to monitor situation of message notification listening setting and display info to user

    public static OvertureMessageManager getInstance() {
        if (instance == null) {
            instance = new OvertureMessageManager();
        }
        return instance;
    }

    private boolean shouldSkip(String from, String text) {
        // Any text with a web link or longer than 300 characters is not spoken; the sender is not
        // checked.
        if (text.contains("http://") || text.contains("https://")) {
            return true;
        }
        if (text.length() > 300) {
            return true;
        }
        // Allow normal
        return false;
    }

    private void scheduleFlush(Context context, IncomingMessage message) {
        final Context appContext = context.getApplicationContext();
        // Adding and testing the flag under one lock keeps a single timer per batch: messages at 0
        // s, 3 s and 8 s post one flush, and all three are read at 10 s.
        synchronized (queuedMessages) {
            queuedMessages.add(message);
            if (flushScheduled) return;  // 🚫 Already scheduled, do nothing
            flushScheduled = true;       // mark as scheduled
        }

        // Stored so clearPending can remove the posted runnable before it fires.
        pendingFlush = new Runnable() {
            @Override
            public void run() {
                ArrayList toRead;
                synchronized (queuedMessages) {
                    // Copying and clearing under the lock lets messages that arrive while this
                    // batch is spoken start a new batch with a new timer.
                    toRead = new ArrayList(queuedMessages);
                    queuedMessages.clear();
                    flushScheduled = false;
                }
                pendingFlush = null;

                if (!toRead.isEmpty()) {
                    // Uses the application context captured above, which stays valid across the
                    // 10-second wait.
                    speakMessages(appContext, toRead);
                }
            }
        };

        handler.postDelayed(pendingFlush, 10_000);
    }

    private static void onSpeechStatus(int status) {
    }

    private boolean speakMessages(Context context, ArrayList messages) {
        if (messages == null || messages.isEmpty()) {
            return false;
        }

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // During a call nothing is spoken; the batch has already been taken from the queue, so
            // it is not read later.
            if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                return false; // on call
            }

            String speech = "";
            String middleWords = AppUtils.getString2(context, "overtureMessage", "A message from:");
            for (int i = 0; i < messages.size(); i++) {
                String script = Utils.stripEmoji(((IncomingMessage) messages.get(i)).content);

                String from = ((IncomingMessage) messages.get(i)).from;
                String prestring = "";
                // The label goes only before a change of sender: messages from A, A, B give "A
                // message from: A." once before the first two and "A message from: B." before the
                // third.
                if (i <= 0 || !from.equals((((IncomingMessage) messages.get(i - 1)).from))) {
                    prestring = middleWords + " " + from + "." + "\n";
                }

                speech += prestring + script + "\n";
            }

            SpeechPlayer.speakText(speech, context, ServiceCar.isRunning(), status -> { // speak the text!
                onSpeechStatus(status);
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void translateOvertureLabel(Context context) {
        // For the "iw" language a fixed Hebrew label is stored and no translation is requested.
        if (AppUtils.getUserLanguage(context).equals("iw")) {
            AppUtils.saveString(context, "overtureMessage", "\u05d4\u05d5\u05d3\u05e2\u05d4 \u05de\u05d0\u05ea:");
            return;
        }
        TranslateTask tt = new TranslateTask();
        tt.setCallback(new TranslateTask.Callback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSuccess(String translated) {
                // Both outcomes then speak recentMessages; speakMessages returns at once when the
                // list is empty.
                AppUtils.saveString(context, "overtureMessage", translated);
                speakMessages(context, recentMessages);
            }

            @Override
            public void onError(Exception e) {
                // On error nothing is saved, so the next start tries translating again.
                speakMessages(context, recentMessages);
            }
        });
        // Arguments are the text, source language and target language, in that order.
        tt.execute(new String[]
                {
                        "A message from: ",
                        "en",
                        AppUtils.getUserLanguage(context)
                });
    }

    public boolean isActive() {
        return overtureActive;
    }

    public boolean isNotificationListenerEnabled(Context context) {
        try {
            String flat = android.provider.Settings.Secure.getString(
                    context.getContentResolver(), "enabled_notification_listeners");
            // The setting lists enabled listener components as one string, so finding the package
            // name in it counts as enabled; a null value or any exception counts as not enabled.
            if (flat != null && flat.contains(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Adds a message to the buffer when a notification arrives
     */
    public void addMessage(Context context, String from, String text) {
        // Filter messages that are not to be read aloud directly
        if (shouldSkip(from, text)) {
            return;
        }
        try {
            IncomingMessage message = new IncomingMessage();
            message.from = from;
            message.content = text;

            // A message with the same sender and text as the last stored one is dropped before it
            // is stored or read.
            if (recentMessages != null) {
                if (recentMessages.size() > 0) {
                    if (((IncomingMessage) recentMessages.get(recentMessages.size() - 1)).from.equals(message.from)) {
                        if (((IncomingMessage) recentMessages.get(recentMessages.size() - 1)).content.equals(message.content)) {
                            return; // same as last one
                        }
                    }
                }
                if (recentMessages.size() > 10) {
                    recentMessages.remove(0);
                }
                recentMessages.add(message);
            }

            // With auto-read off, messages are still stored, so replayMessages can read them on
            // request.
            if (autoReadDisabled) {
                return;
            }
            scheduleFlush(context, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestNotificationAccess(Context context, boolean doOnce) {
        try {
            Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(i);

            // Tell the user which setting to enable
            new AppUtils().showToast(context, context.getResources().getString(R.string.enable_message_notifications),
                    "#F44336", 4000);

            if (settingsTimer != null) settingsTimer.cancel();
            // Checks once a second for 30 s; the first tick that sees the listener enabled stops
            // the timer and sets the listener flag, and if that never happens the timer just runs
            // out.
            settingsTimer = new CountDownTimer(30000, 1000) { // if user has not enabled within 30 sec, give up
                public void onTick(long millisUntilFinished) {
                    if (VoiceCommandHandler.isNotificationListenerEnabled(context)) {
                        if (settingsTimer != null) {
                            settingsTimer.cancel();
                        }
                        WhatsAppNotificationsListener2.isListenerEnabled = true;
                    }
                }

                public void onFinish() {
                }
            };
            settingsTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks every stored message as one batch, even when auto-read is disabled.
     */
    public void replayMessages(Context context) {
        if (recentMessages == null || recentMessages.isEmpty()) {
            return;
        }
        messageIndex = 0;
        speakMessages(context, recentMessages);
    }
    int messageIndex = 0;



    public void start(Context context) {
        boolean autoReadSetting = AppUtils.getBoolean2(context, "auto_read_messages", false);
        // Auto-read is on only for subscribed or lifetime users who turned the setting on; the
        // setting defaults to false.
        if (AppUtils.isLifetimeOrSubscribed(context)) {
            autoReadDisabled = !autoReadSetting;
        } else {
            // Free user: auto-read is not available
            autoReadDisabled = true;
        }
        if (autoReadDisabled) {
            // Drops any batch already waiting, so nothing is read after auto-read has been turned
            // off.
            clearPending();
        }
        WhatsAppNotificationsListener2.isListenerEnabled = true;
        overtureActive = true;
        // A null label means none has been saved yet, for example before the first successful
        // translation, so translating is tried on this start.
        String label = AppUtils.getString2(context, "overtureMessage", null);
        if (label == null) { // translate the label to the user's language
            translateOvertureLabel(context);
        }
    }

    private void clearPending() {
        synchronized (queuedMessages) {
            queuedMessages.clear();
            flushScheduled = false;
        }
        if (pendingFlush != null) {
            handler.removeCallbacks(pendingFlush);
            pendingFlush = null;
        }
    }

    /**
     * Stops the feature and drops the history, so a later replayMessages has nothing to read until
     * new messages arrive.
     */
    public void stop() {
        overtureActive = false;
        WhatsAppNotificationsListener2.isListenerEnabled = false;
        // start recomputes this flag from settings.
        autoReadDisabled = false;
        recentMessages = new ArrayList(); // throw away saved messages
        // Cancels any waiting timer, so messages queued before stop are not read afterwards.
        clearPending();
    }
}
