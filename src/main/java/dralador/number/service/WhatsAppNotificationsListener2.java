/*
 * A notification listener service that, while isListenerEnabled is set, filters each posted
 * notification, stores readable messages through NotificationReader, and decides from preferences
 * and static session state whether to read them, ask the user first, or do nothing. Ask mode plays
 * a spoken prompt whose AskCallback opens BackgroundModeActivity and installs a
 * SpeechResultListener; that listener calls back into onUserAnswer. Static flags (isDialogShowing,
 * isReadingEnabled, the two session flags, isRetryScheduled, askAttempts) are shared across
 * notifications and with those helper classes. Enabled reading is carried out by one
 * NotificationReader.readMessages call posted 10 seconds later. The same entry point also feeds
 * the notification overlay, forwards keyboard visibility to TouchKeeper, brings Waze forward on
 * request and collects messages for OvertureMessageManager on the first run of a new version.
 */
package dralador.number.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import app.ui2.BaseActivity;
import dralador.number.AppUtils;
import dralador.number.ContactMatcher;
import dralador.number.Entities;
import dralador.number.ServerApi;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.VoiceCommandHandler;
import dralador.number.NotificationReader;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.WhatsappAccessibilityService;
import dralador.number.basegpt.car.BackgroundModeActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.managers.OvertureMessageManager;
import overlay2.NotificationOverlay;
import overlay2.TouchKeeper;

import java.util.Calendar;

public class WhatsAppNotificationsListener2 extends NotificationListenerService {

    /** Whether a delayed read of the messages is already scheduled. */
    static boolean isRetryScheduled = false;

    /** When set, the next Waze notification brings Waze to the front. */
    public static boolean shouldOpenWaze = false;

    /** Whether incoming notifications are handled at all. */
    public static boolean isListenerEnabled = false;

    /** Whether notifications are read. */
    private static boolean isReadingEnabled = false;

    /** Ask mode — user is asked whether to read. */
    private static boolean isAskModeActive = false;

    /** Dialog showing — prevents stacking ask dialogs. */
    static boolean isDialogShowing = false;

    /** Last keyboard state passed on from a keyboard notification. */
    private static boolean isKeyboardActive = false;

    /** Receives the user's spoken answer to the read prompt. */
    public static ResultListener pendingAnswerListener = null;

    /**
     * Counts unrecognised spoken answers; SpeechResultListener increments it, and only while it is
     * below 2 does it clear isDialogShowing for another ask.
     */
    static int askAttempts = 0;

    /** Session-level auto-read mode — set when user answers Yes. */
    private static boolean isAutoReadSession = false;

    /** Session-level decline — set when user answers No. */
    private static boolean isDeclinedSession = false;

    /**
     * Created lazily in askForReadMsg; the No branch of onUserAnswer and SpeechResultListener
     * dereference it, so they depend on askForReadMsg having run on this instance first.
     */
    VoiceCommandHandler reader;

    /**
     * Per-instance scratch values overwritten for every readable notification in
     * onNotificationPosted and read again by the helpers it calls.
     */
    String messageText = "";
    String senderName = "";
    long lastNotificationTime = 0;

    /* =========================================================
       Session-level flags — prevent re-asking after an answer
       while background mode is on.
    ========================================================= */

    private static void enableAutoReadSession() {
        // Setting one session flag always clears the other, so at most one of auto-read and
        // declined is active.
        isAutoReadSession = true;
        isDeclinedSession = false;
    }

    private static void enableDeclinedSession() {
        isDeclinedSession = true;
        isAutoReadSession = false;
    }

    /* =========================================================
       Ask mode per-notification flow
    ========================================================= */

    final void onUserAnswer(boolean answer, StatusBarNotification sbn, boolean isVoiceMessage) {
        // Cleared before anything else, so even if the rest throws, the next notification is not
        // blocked by a stale dialog flag.
        isDialogShowing = false;
        Log.d("WhatsAppNotif2", "onUserAnswer answer=" + answer + " voice=" + isVoiceMessage);
        try {
            if (answer) {
                // A voice note is handed to readMessageAloud, while text messages get a spoken
                // confirmation first and are read only when that prompt finishes.
                if (isVoiceMessage) {
                    readMessageAloud(sbn);
                } else {
                    // Cool confirmation, then read the messages
                    SpeechPlayer.ResultCallback readDone = new SpeechPlayer.ResultCallback() {
                        @Override
                        public void onFinished(int result) {
                            // This local reader is a separate NotificationReader, unrelated to the
                            // reader field.
                            NotificationReader reader = new NotificationReader();
                            reader.readMessages(getApplicationContext(), false, false);
                        }
                    };
                    SpeechPlayer.playPrompt("cool", null, getApplicationContext(), readDone);
                }
                showStatusToast(1); // enabled
                // With isReadingEnabled set, later calls to startReadingProcess schedule the
                // delayed read; the session flag is recorded only while background mode runs, so
                // the answer is remembered just for that session.
                isReadingEnabled = true;
                if (isBackgroundModeOn()) enableAutoReadSession();
            } else {
                // Stops the music service and gives back the audio focus that askForReadMsg took
                // for the prompt.
                AppUtils.stopMusicService(getApplicationContext());
                reader.setAudioFocus(false, getApplicationContext());
                showStatusToast(2); // disabled
                isReadingEnabled = false;
                if (isBackgroundModeOn()) enableDeclinedSession();
            }
        } catch (Exception e) {
            ServerApi.logException(e,"",getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * Called by SpeechResultListener after each recognised answer; its body is empty, so it has no
     * effect.
     */
    final void onSessionEnd() {
    }

    /**
     * Clearing both flags makes the next notification in background mode go through the normal ask
     * or auto-read decision again.
     */
    public static void resetSession() {
        isAutoReadSession = false;
        isDeclinedSession = false;
    }

    /**
     * Returns the stored mode, deriving and saving it once from older boolean preferences when it
     * is empty. Example: readAuto false and dontRead true give "request", which is saved, so later
     * calls return "request" without consulting the booleans again. The result is always one of a
     * non-empty stored value, "auto", "request" or "ask".
     */
    private String resolveReadMessagesMode() {
        String mode = AppUtils.getString2(getApplicationContext(), "read_messages_mode", null);
        if (TextUtils.isEmpty(mode)) {
            boolean auto = AppUtils.getBoolean2(getApplicationContext(), "readAuto", false);
            boolean dontRead = AppUtils.getBoolean2(getApplicationContext(), "dontRead", false);
            if (auto) {
                mode = "auto";
            } else if (dontRead) {
                mode = "request";
            } else {
                mode = "ask";
            }
            AppUtils.saveString(getApplicationContext(), "read_messages_mode", mode);
            Log.d("WhatsAppNotif2", "resolveReadMessagesMode: initialized mode=" + mode);
        } else {
            Log.d("WhatsAppNotif2", "resolveReadMessagesMode: existing mode=" + mode);
        }
        return mode;
    }

    /* =========================================================
       Utilities
    ========================================================= */

    private void launchWaze(StatusBarNotification sbn) {
        // For other packages nothing happens and shouldOpenWaze stays set, so the request waits
        // for the next Waze notification.
        if (sbn.getPackageName().equals("com.waze")) {
            startActivity(getPackageManager().getLaunchIntentForPackage("com.waze"));
            shouldOpenWaze = false;
        }
    }

    /**
     * Adds the notification to the on-screen overlay and shows it. Any exception, including a
     * missing title, is logged and the notification is simply not added.
     */
    private void saveToNotificationManager(Context context, StatusBarNotification sbn) {
        try {
            String packageName = sbn.getPackageName();
            String appName = getAppLabel(context, packageName);
            // Applies the per-app preferences; a null label from getAppLabel also stops here.
            if (!shouldReadFromApp(sbn, appName, context)) return;

            Entities.GenericNotification gn = new Entities.GenericNotification();
            // The id is the post time in milliseconds as text, so two notifications posted in the
            // same millisecond share an id.
            gn.id = String.valueOf(sbn.getPostTime());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(sbn.getPostTime());
            gn.time = cal.getTime();
            gn.from = sbn.getNotification().extras.get(Notification.EXTRA_TITLE).toString();
            // Group notifications whose title lacks ": " are dropped here, before any other field
            // is filled.
            if (NotificationReader.isWhatsAppGroup(sbn) && !gn.from.contains(": ")) return;

            // The overlay title comes from EXTRA_TEXT and the content from EXTRA_BIG_TEXT, each
            // falling back to an empty string when absent.
            gn.title = sbn.getNotification().extras.get(Notification.EXTRA_TEXT) != null
                    ? sbn.getNotification().extras.get(Notification.EXTRA_TEXT).toString() : "";
            gn.content = sbn.getNotification().extras.get(Notification.EXTRA_BIG_TEXT) != null
                    ? sbn.getNotification().extras.get(Notification.EXTRA_BIG_TEXT).toString() : "";
            gn.appPackage = packageName;
            gn.icon = getAppIcon(context, packageName);
            gn.appName = appName;
            NotificationOverlay.addNotification(gn, context);
            // Shown without the two boolean options and then refreshed, so the newly added entry
            // appears.
            NotificationOverlay.getInstance(context).show(false, false);
            NotificationOverlay.getInstance(context).refresh();
        } catch (Exception e) {
            ServerApi.logException(e,"",context);
        }
    }

    /**
     * Posts to the main looper so the toast is always shown on the main thread, whichever thread
     * calls this. Type 1 shows the enabled text in green and type 2 the disabled text in orange;
     * any other value shows the invalid-choice text. Each toast lasts 4000 ms.
     */
    final void showStatusToast(int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    new AppUtils().showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.enabled), "#00c853", 4000);
                } else if (type == 2) {
                    new AppUtils().showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.disabled), "#ff5722", 4000);
                } else {
                    new AppUtils().showToast(getApplicationContext(), getApplicationContext().getResources().getString(R.string.invalid_choice), "#9c27b0", 4000);
                }
            }
        });
    }

    private void startReadingProcess(StatusBarNotification sbn, boolean isVoiceMessage) {
        // The dontRead preference ends the process before any flag is touched or any read is
        // scheduled.
        if (AppUtils.getBoolean2(getApplicationContext(), "dontRead", false)) return;

        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        boolean backgroundOn = isBackgroundModeOn();
        // Don't ask again after the user declined in this session
        if (backgroundOn && getDeclinedSession()) {
            isReadingEnabled = false;
            Log.d("WhatsAppNotif2", "startReadingProccess: background prompt declined, skipping ask");
            return;
        }

        boolean isPro = AppUtils.isProUser(getApplicationContext());
        // The stored auto-read preference counts only for Pro users here.
        boolean autoRead = AppUtils.getBoolean2(getApplicationContext(), "readAuto", false)
                && isPro;
        boolean askEnabled = isAskMeModeEnabled();

        // A Yes given earlier in this background session acts like auto-read and suppresses the
        // question.
        boolean sessionAuto = backgroundOn && getAutoReadSession();
        if (sessionAuto) {
            isReadingEnabled = true;
            askEnabled = false;
        }

        Log.d("WhatsAppNotif2", "startReadingProccess voice=" + isVoiceMessage
                + " autoRead=" + autoRead + " sessionAutoRead=" + sessionAuto
                + " shouldAsk=" + askEnabled + " pro=" + isPro
                + " dialog=" + isDialogShowing);

        // Priority order: auto-read or session auto-read, then ask mode, otherwise reading is
        // turned off.
        if (autoRead || sessionAuto) {
            isReadingEnabled = true;
        } else if (askEnabled) {
            // Only one ask flow may run at a time; further notifications during it are only
            // logged.
            if (isDialogShowing) {
                Log.d("WhatsAppNotif2", "startReadingProccess: dialog already in progress");
            } else {
                // Set before asking so overlapping notifications see it, and cleared again on
                // every path below that does not end up asking.
                isDialogShowing = true;
                try {
                    // The question is not played while the phone is in a call or a voice/video
                    // call mode.
                    if (audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                        isDialogShowing = false;
                        Log.d("WhatsAppNotif2", "startReadingProccess: audio mode busy, skipping ask");
                    } else {
                        askForReadMsg(sbn, isVoiceMessage);
                    }
                } catch (Exception e) {
                    ServerApi.logException(e, "", getApplicationContext());
                    isDialogShowing = false;
                    Log.e("WhatsAppNotif2", "startReadingProccess: failed to ask user", e);
                }
            }
        } else {
            Log.d("WhatsAppNotif2", "startReadingProccess: ask disabled and autoRead disabled");
            isReadingEnabled = false;
        }
        // Schedules at most one pending read. Example: with auto-read on and no call, the first
        // notification sets isRetryScheduled and queues a read 10 s later, and notifications
        // arriving within those 10 s schedule nothing more. The ask branch can also reach this if
        // isReadingEnabled is still true from an earlier Yes.
        if (!isRetryScheduled && isReadingEnabled && audioManager.getMode() != AudioManager.MODE_IN_CALL && audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            isRetryScheduled = true;
            scheduleDelayedRead();
        }
    }

    /**
     * Fallback used when the notification title is empty: takes the text from tickerText when none
     * is set yet, and the sender from the number extra or shortcut id, replaced by a contact name
     * when one is found.
     */
    private void resolveNotificationText(StatusBarNotification sbn) {
        try {
            Notification notification = sbn.getNotification();
            if (TextUtils.isEmpty(messageText)) {
                CharSequence tickerText = notification != null ? notification.tickerText : null;
                messageText = !TextUtils.isEmpty(tickerText) ? tickerText.toString() : "";
            }
            String from = notification != null ? getSenderNumber(notification) : "";
            // Hyphens are removed before the contact lookup, so "555-1234" is looked up as
            // "5551234".
            senderName = !TextUtils.isEmpty(from) ? from.replace("-", "") : "";
            String matched = new ContactMatcher().lookupContactName(senderName, getApplicationContext());
            if (!TextUtils.isEmpty(matched)) senderName = matched;
            if (!TextUtils.isEmpty(messageText) && !TextUtils.isEmpty(matched)) {
                // The matched contact name is removed from the text and the result trimmed.
                // Example: ticker "Contact: hello" with match "Contact" becomes ": hello".
                messageText = messageText.replace(matched, "").trim();
            } else if (!TextUtils.isEmpty(messageText)) {
                messageText = messageText.trim();
            } else {
                messageText = "";
            }
        } catch (Exception e) {
            ServerApi.logException(e,"",getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * The lower-cased app label picks exactly one category in this order, and only that category's
     * preference decides; every preference defaults to true. WA Business is accepted only for
     * group notifications and only for Pro users, while Gmail and the catch-all category also need
     * Pro.
     */
    private boolean shouldReadFromApp(StatusBarNotification sbn, String appLabel, Context context) {
        TextView textView = BaseActivity.messageView;
        if (TextUtils.isEmpty(appLabel)) return false;
        if (appLabel.toLowerCase().contains("wa business")) {
            if (NotificationReader.isWhatsAppGroup(sbn) && AppUtils.getBoolean2(context, "from_wa_business", true) && AppUtils.isProUser(context)) return true;
        } else if (appLabel.toLowerCase().contains("whatsapp")) {
            if (NotificationReader.isWhatsAppGroup(sbn)) {
                if (AppUtils.getBoolean2(context, "from_whatsapp_group", true)) return true;
            } else {
                if (AppUtils.getBoolean2(context, "from_whatsapp", true)) return true;
            }
        } else if (appLabel.toLowerCase().contains("gmail")) {
            if (AppUtils.getBoolean2(context, "from_gmail", true) && AppUtils.isProUser(context)) return true;
        } else if (appLabel.toLowerCase().contains(context.getResources().getString(R.string.app_sms_names))) {
            if (AppUtils.getBoolean2(context, "from_sms", true)) return true;
        } else {
            if (AppUtils.getBoolean2(context, "from_all", true) && AppUtils.isProUser(context)) return true;
        }
        return false;
    }

    /**
     * Ask "New message received. Would you like me to read it?"
     * If yes → read aloud. If no → skip.
     */
    private void askForReadMsg(StatusBarNotification sbn, boolean isVoiceMessage) {
        if (reader == null) reader = new VoiceCommandHandler();
        // The music service and audio focus are taken before the prompt plays; the No and
        // unrecognised-answer paths release them.
        AppUtils.startMusicServiceIfNeeded();
        reader.setAudioFocus(true, getApplicationContext());
        Log.d("WhatsAppNotif2", "askForReadMsg: starting voice=" + isVoiceMessage + " totalAsked=" + askAttempts);
        String prompt = getAskPromptText();

        // The flow continues in AskCallback once the prompt audio finishes: it shows the question
        // and installs the answer listener.
        SpeechPlayer.ResultCallback cb = new AskCallback(this, prompt, sbn, isVoiceMessage);

        SpeechPlayer.playPrompt("new_incoming_msg_question", null, getApplicationContext(), cb);
    }

    /**
     * On Android 9 and later the conversation extra decides. On 8.x only WhatsApp's group channel
     * id returns true, and on older versions the result is always false.
     */
    private boolean isGroupMessage(Bundle extras, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return extras.getBoolean("android.isGroupConversation");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = notification.getChannelId();
            if (channelId != null) {
                if (channelId.equals("com.whatsapp.notification.GROUP")) {
                    android.util.Log.d("MyNotificationListener", "Incoming group message");
                    return true;
                } else if (channelId.equals("com.whatsapp.notification.CHAT")) {
                    android.util.Log.d("MyNotificationListener", "Incoming direct message");
                }
            }
        }
        return false;
    }

    /**
     * Recognises media only by these five emoji prefixes at the start of the text; anything else,
     * including empty text, counts as a text message.
     */
    private boolean isMediaMessage(String messageTitle) {
        if (TextUtils.isEmpty(messageTitle)) return false;
        if (messageTitle.startsWith("📷 Photo")) {
            android.util.Log.d("MyNotificationListener", "Incoming image message");
            return true;
        } else if (messageTitle.startsWith("🎥 Video")) {
            android.util.Log.d("MyNotificationListener", "Incoming video message");
            return true;
        } else if (messageTitle.startsWith("🎤 Voice")) {
            android.util.Log.d("MyNotificationListener", "Incoming voice message");
            return true;
        } else if (messageTitle.startsWith("📁 Document")) {
            android.util.Log.d("MyNotificationListener", "Incoming file message");
            return true;
        } else if (messageTitle.startsWith("🪧 Sticker")) {
            android.util.Log.d("MyNotificationListener", "Incoming sticker message");
            return true;
        } else {
            android.util.Log.d("MyNotificationListener", "Incoming text message");
            return false;
        }
    }

    /**
     * Runs on the main looper 10000 ms later. isRetryScheduled is cleared only after readMessages
     * returns, so no second read is scheduled while one is pending.
     */
    private void scheduleDelayedRead() {
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.startMusicServiceIfNeeded();
                new NotificationReader().readMessages(getApplicationContext(), false, false);
                isRetryScheduled = false;
            }
        }, 10000);
    }

    private void updateKeyboardMode(StatusBarNotification sbn, boolean isOpen) {
        // Only notifications on Android 8.0+ whose channel id contains "keyboard" are considered,
        // and only while TouchKeeper has a keyboard listener.
        if (Build.VERSION.SDK_INT >= 26 && sbn.getNotification().getChannelId() != null && sbn.getNotification().getChannelId().toLowerCase().contains("keyboard")) {
            if (TouchKeeper.keyboardListener != null) {
                // The state is recorded even when the accessibility source owns keyboard tracking;
                // in that case the listener is not notified.
                isKeyboardActive = isOpen;
                if (TouchKeeper.getSource() == TouchKeeper.TouchSource.Accessibility) return;
                TouchKeeper.setSource(TouchKeeper.TouchSource.Notification);
                TouchKeeper.keyboardListener.onKeyboardChanged(isOpen);
                return;
            }
        }
    }

    /**
     * Returns null when the package is not installed, and the overlay entry then has no icon.
     */
    private Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns null on any failure, including a label that is not a String instance, and callers
     * treat null as "do not read".
     */
    private String getAppLabel(Context context, String packageName) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return (String) context.getPackageManager().getApplicationLabel(appInfo);
        } catch (Exception e) {
            ServerApi.logException(e,"",getApplicationContext());
        }
        return null;
    }

    private Intent buildYesNoIntent(String question) {
        try {
            Intent intent = new Intent(getApplicationContext(), BackgroundModeActivity.class);
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears any
            // activities above an existing instance of the target activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_whatsapp_yes_no_prompt", true);
            intent.putExtra("extra_whatsapp_yes_no_question", question);
            return intent;
        } catch (Resources.NotFoundException e) {
            ServerApi.logException(e,"",getApplicationContext());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers the expanded text over the short text and removes bracketed counters such as "[3]"
     * without trimming, so "Hi [3] there" becomes "Hi  there". Returns an empty string when both
     * are absent.
     */
    private String getMessageBody(Bundle extras) {
        try {
            Object bigText = extras.get(Notification.EXTRA_BIG_TEXT);
            if (bigText == null) bigText = extras.get(Notification.EXTRA_TEXT);
            return bigText != null ? bigText.toString().replaceAll("\\[\\d+\\]", "") : "";
        } catch (Exception e) {
            ServerApi.logException(e,"",getApplicationContext());
            e.printStackTrace();
        }
        return "";
    }

    private String getAskPromptText() {
        try {
            // Falls back to fixed English text when the resource cannot be found.
            return getApplicationContext().getResources().getString(R.string.ask_to_read_during_media);
        } catch (Resources.NotFoundException e) {
            return "New message received. Would you like me to read it?";
        }
    }

    private static boolean getAutoReadSession() {
        return isAutoReadSession;
    }

    private static boolean getDeclinedSession() {
        return isDeclinedSession;
    }

    private String getSenderTitle(Bundle extras) {
        try {
            Object title = extras.get(Notification.EXTRA_TITLE);
            if (title != null) return title.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the "number" extra when present, otherwise on Android 8.0+ the part of the shortcut id
     * before the first "@" ("12345@host" gives "12345"). Returns an empty string when neither
     * exists or on error.
     */
    private String getSenderNumber(Notification notification) {
        try {
            Object number = notification.extras.get("number");
            if (number != null) return number.toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification.getShortcutId() != null)
                return notification.getShortcutId().split("@")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Ask mode for notification reading. Reads fresh from prefs so setting changes
     * (e.g. auto mode) take effect immediately.
     */
    private boolean isAskMeModeEnabled() {
        if (AppUtils.getBoolean2(getApplicationContext(), "dontRead", false)) {
            isAskModeActive = false;
            Log.d("WhatsAppNotif2", "isAskMeModeEnabled: dontRead=true");
            return false;
        }
        if (!isBackgroundModeOn()) {
            isAskModeActive = false;
            Log.d("WhatsAppNotif2", "isAskMeModeEnabled: background mode is off");
            return false;
        }
        String mode = resolveReadMessagesMode();
        boolean ask = "ask".equals(mode);
        Log.d("WhatsAppNotif2", "isAskMeModeEnabled: mode=" + mode + " askEnabled=" + ask);
        isAskModeActive = ask;
        return ask;
    }

    /**
     * Same decision as isAskMeModeEnabled but without logging or updating isAskModeActive.
     */
    private boolean isAskModeOn() {
        if (AppUtils.getBoolean2(getApplicationContext(), "dontRead", false)) return false;
        return isBackgroundModeOn() && "ask".equals(resolveReadMessagesMode());
    }

    /** Checks if the background mode service is running. */
    private boolean isBackgroundModeOn() {
        return ServiceCar.isRunning();
    }

    /* =========================================================
       Receives the spoken answer to the read prompt.
    ========================================================= */

    public interface ResultListener {
        void onResult(String yesOrNo);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("WhatsAppNotifStep1", "requestRebind");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("WhatsAppNotifStep1", "onDestroy");
    }

    @Override
    public void onListenerConnected() {
        Log.d("WhatsAppNotifStep1", "onListenerConnected");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log.d("WhatsAppNotifStep1", "onListenerDisconnected");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            // When the listener is disabled, notifications are ignored entirely, including Waze
            // and keyboard handling.
            if (!isListenerEnabled) return;
            if (shouldOpenWaze) launchWaze(sbn);
            updateKeyboardMode(sbn, true);

            // On the first run of a new version, an inactive OvertureMessageManager ends
            // processing here. Messaging-app notifications are collected and then also end here,
            // while WhatsApp notifications are collected and still continue to the normal flow
            // below.
            if (AppUtils.isFirstRunOfNewVersion(getApplicationContext())) {
                if (!OvertureMessageManager.getInstance().isActive()) return;

                if (sbn.getPackageName() != null && sbn.getPackageName().contains(".messaging")) {
                    String messageText = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT);
                    String senderName = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
                    if (NotificationReader.isUnknownSender(senderName, getApplicationContext())) {
                        OvertureMessageManager.getInstance().addMessage(getApplicationContext(), senderName, messageText);
                    }
                    return;
                } else if (sbn.getPackageName() != null && sbn.getPackageName().equals("com.whatsapp")) {
                    Notification notification = sbn.getNotification();
                    if (notification != null) {
                        Bundle extras = notification.extras;
                        if (extras != null) {
                            String title = extras.getString(Notification.EXTRA_TITLE);
                            String text = extras.getString(Notification.EXTRA_TEXT);
                            boolean isGroupMessage = isGroupMessage(extras, notification);
                            boolean isMediaMsg = isMediaMessage(text);
                            // Only direct, non-media WhatsApp messages with a real sender title
                            // are collected; the summary titled "WhatsApp" is excluded.
                            if (extras.keySet().contains("android.hiddenConversationTitle") && title != null && !title.equals("WhatsApp") && text != null && !isGroupMessage && !isMediaMsg) {
                                Log.d("MyNotificationListener", "Incoming message: " + text);
                                OvertureMessageManager.getInstance().addMessage(getApplicationContext(), title, text);
                            }
                        }
                    }
                }
            }

            if (NotificationReader.shouldReadNotification(sbn, getApplicationContext())) {

                Log.d("WhatsAppNotifications", sbn.toString());

                Bundle extras = sbn.getNotification().extras;
                // The title is the sender name with every colon removed; the body comes from
                // getMessageBody.
                senderName = getSenderTitle(extras).replace(":", "");
                messageText = getMessageBody(extras);

                // An empty title triggers the ticker and sender-number fallback, which may also
                // fill messageText.
                if (TextUtils.isEmpty(senderName)) resolveNotificationText(sbn);

                boolean shouldReadIfAsk = isAskModeOn();
                boolean senderValid = NotificationReader.isUnknownSender(senderName, getApplicationContext());
                boolean messageValid = NotificationReader.isReadableText(messageText, getApplicationContext());
                boolean isVoiceMessage = messageText.startsWith("🎤");
                // A message is forwarded when the sender check passes or ask mode is on, and the
                // text is readable or a voice note. Example: in ask mode a sender failing
                // isUnknownSender is still forwarded if its text is readable.
                boolean shouldForwardNotification = (senderValid || shouldReadIfAsk) && (messageValid || isVoiceMessage);

                Log.d("WhatsAppNotif2", "Notification filter senderValid=" + senderValid
                        + " messageValid=" + messageValid
                        + " askMode=" + shouldReadIfAsk
                        + " voice=" + isVoiceMessage);

                if (shouldForwardNotification) {
                    // Text from the first "(" on is dropped, so "Team (2 messages)" becomes
                    // "Team".
                    if (senderName.contains("("))
                        senderName = senderName.substring(0, senderName.indexOf("(")).trim();
                    Entities.WhatsAppNotification n = new Entities.WhatsAppNotification();
                    n.msg = messageText;
                    n.sender = senderName;
                    // Keeps the last seven digits of the notification time so the id fits an int.
                    // Example: 12345678901 % 10000000 gives 5678901.
                    int id = (int) Math.abs(sbn.getNotification().when % 10_000_000);
                    NotificationReader.storeMessage(NotificationReader.MessageSource.WHATSAPP, n.sender, n.msg, getApplicationContext(), id);
                    // Voice notes that pass the filter also arrive here; they are asked about as
                    // voice notes only when the accessibility service, which plays them, is on.
                    startReadingProcess(sbn, isVoiceMessage && AppUtils.isAccessibilityServiceEnabled(getApplicationContext(), WhatsappAccessibilityService.class));
                } else {
                    Log.d("WhatsAppNotif2", "Notification skipped: senderValid=" + senderValid +
                            " messageValid=" + messageValid + " askMode=" + shouldReadIfAsk);
                }

                // Voice notes get a second pass when the accessibility service is enabled. Here
                // the auto-read preference is honoured without the Pro check, and a previously
                // enabled state also reads aloud directly.
                if (messageText.startsWith("🎤") && AppUtils.isAccessibilityServiceEnabled(getApplicationContext(), WhatsappAccessibilityService.class)) {
                    boolean autoRead = AppUtils.getBoolean2(getApplicationContext(), "readAuto", false);
                    boolean shouldAsk = isAskMeModeEnabled();
                    Log.d("WhatsAppNotif2", "onNotificationPosted voice: autoRead=" + autoRead
                            + " shouldAsk=" + shouldAsk + " dialog=" + isDialogShowing);
                    if (autoRead || isReadingEnabled) {
                        Log.d("WhatsAppNotif2", "onNotificationPosted voice: auto-reading");
                        readMessageAloud(sbn);
                    } else if (shouldAsk && !isDialogShowing) {
                        Log.d("WhatsAppNotif2", "onNotificationPosted voice: triggering ask flow");
                        startReadingProcess(sbn, true);
                    } else {
                        Log.d("WhatsAppNotif2", "onNotificationPosted voice: skipping ask (shouldAsk=" + shouldAsk + ")");
                    }
                }
            }

            // Overlay entries are added when the notification-manager preference or car mode is
            // on, independently of whether the message was read or asked about.
            if ((AppUtils.getBoolean2(getApplicationContext(), "enableNotificationManger", false) || AppUtils.isCarMode(getApplicationContext())) && NotificationReader.shouldReadNotification(sbn, getApplicationContext())) {
                saveToNotificationManager(getApplicationContext(), sbn);
            }
        } catch (Exception e) {
            ServerApi.logException(e,"",getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * Shows the yes/no prompt in the background mode screen.
     */
    final void openYesNoDialog(String overlayText) {
        // When the intent could not be built, no prompt is shown.
        Intent intent = buildYesNoIntent(overlayText);
        if (intent != null) {
            Log.d("WhatsAppNotif2", "openYesNoDialog: launching background prompt");
            getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Opens the background mode screen to listen for a spoken answer.
     */
    final void launchSpeechPrompt(String overlayText) {
        try {
            // Targets the same activity as openYesNoDialog but with the start-speech extra,
            // carrying the question text again.
            Intent intent = new Intent(getApplicationContext(), BackgroundModeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_whatsapp_start_speech", true);
            intent.putExtra("extra_whatsapp_yes_no_question", overlayText);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removal is passed on only while a keyboard notification was last seen as open.
        if (isKeyboardActive) updateKeyboardMode(sbn, false);
    }

    private void readMessageAloud(StatusBarNotification sbn) {
        // The reply target is the sender number from the extras or shortcut id, not the display
        // title.
        senderName = getSenderNumber(sbn.getNotification()).replace("-", "");
        new VoiceCommandHandler().sendWhatsAppMessage(senderName, "", getApplicationContext(), false);
        HeadsetCommandsActivity.isDriveModeActive = true;
        HeadsetCommandsActivity.isPendingAction = true;
        // The static drive-mode flags are set, and the next Waze notification will bring Waze to
        // the front.
        shouldOpenWaze = true;
    }

}
