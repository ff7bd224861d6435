/*
 * Turns a spoken phrase into an action: processCommand sends it to ServerApi.getAppResult,
 * ResultListener brings the answer back to the main thread, and onAppResultReceived dispatches on
 * the numeric Result.type to calls, messages, reminders, trivia, media control, app launches and
 * similar handlers. Multi-turn exchanges follow one pattern: a SpeechPlayer prompt plays, its
 * finish callback opens the mic with scheduleTimeout or setListeningState, and a one-shot static
 * speechCallback receives the next final recognition from the listener installed in
 * initSpeechRecognizer. Static fields such as isProcessing, speechCallback, currentDialog and
 * pendingResult are shared by the nested listener classes, the dialogs and the permission
 * callbacks. When a step needs a runtime permission, the result is parked in pendingResult or
 * pendingContact, and onRequestPermissionsResult resumes it by request code. endSession closes the
 * overlay window, while on the main screen it only gives up audio focus.
 */
package dralador.number;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import analytics.Analytics;
import confirm.ConfirmDialog;
import app.contacts.ContactChecker;
import dralador.dialog.AppDialogs;
import app.ui.AndroidAutoFragment;
import app.ui.AppGridFragment;
import app.ui.HeaderFragment;
import app.playlist.InstallReferrerFetcher;
import app.playlist.MusicRecognizer;
import launcher.CustomAppLauncher;
import navigation.NavigationAppPrefs;
import mediaclient.MediaPlayerHolder;
import reminders.ReminderStore;
import reminders.TaskNotifier;
import speech.SpeechSession;
import voice.VoiceController;
import app.ui2.SubscriptionManager;
import app.ui2.BaseActivity;
import trivia.TriviaDialog;
import dralador.number.aalocal.AAInstallerActivity;
import dralador.number.activity.DefaultVoiceAssistantActivity;
import dralador.number.activity.EmptyActivity;
import dralador.number.activity.PlaylistActivity;
import dralador.number.activity.SettingsDriveModeActivity;
import dralador.number.activity.SettingsStatusActivity;
import dralador.number.basegpt.activities.ChatActivity;
import dralador.number.inkpageindicator.InkPageIndicator;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.FloatingHead;
import dralador.number.service.OverAppService;
import dralador.number.service.RadioPlayer;
import dralador.number.service.YoutubeHelper;
import dralador.number.service.YoutubePlayerService;
import com.skyfishjy.library.RippleBackground;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Voice command screen with two modes chosen in onCreate. With no "From" extra it runs as the
 * main screen (isHeadless true): a three-page pager, a mic button and views bound once the middle
 * page's fragment inflates. With extras it runs as a voice overlay or drive-mode window that
 * finishes itself when the session ends. Most state is static, so it outlives a single instance
 * and is shared with services and dialogs. resetState clears only part of it on destroy.
 */
public class HeadsetCommandsActivity extends FragmentActivity {

    /**
     * Mirrors whether the mic UI is open. Only setListeningState writes it; the mic button and
     * onStop read it to decide whether a tap or a stop should close listening.
     */
    public static boolean isListening;
    /**
     * Set by resolveContactResult to whether the result has type 1, the type that sendToContact
     * turns into a phone call. A call gets an extra ContactChecker search before the phrase
     * search.
     */
    public static boolean isCallResult;
    public static boolean isPendingAction;
    public static boolean isDriveModeActive;
    public static boolean isWhatsappAccessibilityOn;
    /**
     * 1 after onResume or retryPendingResult through markFlowActive, 2 after onPause through
     * markFlowPaused, and 0 until either runs. Other code reads it through getFlowState.
     */
    public static int flowState;
    /**
     * Gate for startSession. True lets a new overlay session open the mic, and startSession sets
     * it false. The session's callback, an exception inside startSession, or resetState on destroy
     * set it back to true.
     */
    static boolean isFlowStarted = true;
    public static boolean isWaitingForInput;
    /**
     * True while a multi-step exchange waits on a prompt or a reply. listenForText's reply
     * callback drops any result that arrives after it is cleared, and setListeningState(false)
     * stops the music service only when it is already false. endSession and resetAssistant clear
     * it.
     */
    public static boolean isProcessing;
    /**
     * Assigned in setupViewPager. When it is invoked with the middle page's inflated root, it
     * stores rootView and then runs bindViews and initAfterLayout in that order, because both look
     * up their views in rootView.
     */
    public static ViewInflatedCallback onViewInflated;
    /**
     * setListeningState runs this transition forward over 500 ms when listening starts and
     * reverses it over 500 ms when listening stops.
     */
    public static TransitionDrawable micTransition;
    /**
     * Root of the middle pager page. bindViews, showUserName, setupButtonListeners and the ad
     * carousel all search it for their views, so none of them can run before onViewInflated fires.
     */
    static View rootView;
    /**
     * Lower-cased, processed text of the latest recognizer result, partial or final. timeoutTask
     * reads it: only an empty, non-null value ends the exchange, so any recognized speech keeps
     * the session alive when the countdown fires.
     */
    public static String lastSpokenText;
    /**
     * The single dialog tied to the current voice step: contact choice, confirmation, trivia or
     * message check. Each new step overwrites it, and the listeners hide, dismiss or null it when
     * the step ends, so a spoken answer and a tap both close the same dialog.
     */
    static Dialog currentDialog;
    /**
     * Result parked while a permission request is outstanding, or while setReminder waits for a
     * spoken time. onRequestPermissionsResult resumes it for request codes 3, 6 and 7, and
     * hasRequiredPermissions reads its type to judge the grants.
     */
    public static Entities.Result pendingResult;
    /**
     * Contact parked while request code 555 asks for storage access before a voice message. Case
     * 555 sends to its phone once access is granted, and cancelPendingAction clears it.
     */
    public static Entities.Contact pendingContact;
    /**
     * One-shot receiver for the next final recognition, called from the listener installed in
     * initSpeechRecognizer. Each prompt step installs its own. Most handlers set it back to null
     * before acting, so a later final result is not handled twice. cancelListening, resetAssistant
     * and resetState also clear it.
     */
    public static SpeechResultCallback speechCallback;
    /**
     * Set when the main screen, the voice overlay or drive mode finishes its setup, and cleared by
     * resetState in onDestroy.
     */
    public static HeadsetCommandsActivity instance;
    /**
     * True on the main screen, false in the voice overlay and in drive mode. It decides whether
     * endSession finishes the window, whether setListeningState touches any views, and whether the
     * floating head is removed and restored around permission dialogs.
     */
    public static boolean isHeadless;
    /**
     * Set true when a drive-mode command starts or restores the overlay and then finishes this
     * screen. onStop sets it false again.
     */
    public static boolean isOverlayShown;
    /**
     * Read by onDestroy on the main screen. When it is false and no floating head, video service
     * or radio is active, the process exits. onDestroy resets it to false, so a true value covers
     * one destroy only.
     */
    public static boolean isKeepAlive;

    ImageButton playlistButton;
    ImageButton shareButton;
    ImageButton helpButton;
    ImageButton statusButton;
    ImageButton assistantButton;
    ImageButton songButton;
    public AppCompatTextView speechText;

    LinearLayout infoLayout;
    LinearLayout inputLayout;
    LinearLayout idleLayout;
    LinearLayout closeLayout;
    ImageView micButton;
    ImageView stopButton;
    TextView userNameText;
    TextView listeningHint;
    TextView promptText;
    TextView subtitleText;
    TextView statusText;
    TextView abilitiesLink;

    private int accentColor;
    private int defaultColor;

    /**
     * Set true by openApp for the two media branches of a result that carries a fallback
     * parameter.
     */
    boolean isMediaLaunch;
    /**
     * Filled by fetchLocation and sent with every request in processCommand. It stays null when
     * location permission is not granted, because setupLocationPermission only fetches a location
     * that is already allowed.
     */
    Entities.Location userLocation;
    /**
     * Set to this only after the legacy and intro checks in onCreate pass. Nearly every helper
     * passes it as the context.
     */
    Activity activity;
    /**
     * Set when the user stops the mic by hand. The callback from setResultCallback then swallows
     * the next final result once and clears the flag, so a phrase already in flight is not run as
     * a command.
     */
    private boolean isCancelled;
    /**
     * Written by ResultUiTask from shouldKeepListening after each server result. True leaves the
     * mic UI open for a follow-up turn.
     */
    boolean isPaused;
    private boolean voiceStarted;
    private int highlightColor;
    /**
     * Created at the top of onCreate, before the early exits, so onDestroy and other callers find
     * it set whichever path onCreate took.
     */
    VoiceCommandHandler assistantActions;
    /**
     * True while a spoken confirmation is awaited after a confirm or send prompt, and cleared as
     * soon as the reply arrives.
     */
    boolean isAwaitingConfirm;
    /**
     * True when the overlay was opened with From set to HomeLongPress. It is sent to the server
     * with each command, keeps ResultUiTask from closing the mic UI, and makes onDestroy only
     * release audio focus and stop the music service.
     */
    boolean isHomeLongPress;
    /**
     * True only while the "when to remind" prompt plays. During that window shouldKeepListening
     * returns true, so the result handler leaves the mic UI open.
     */
    boolean isAwaitingReminderTime;
    /**
     * Passed unchanged to getAppResult with every command.
     */
    private byte[] audioBuffer;

    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RippleBackground rippleView;
    /**
     * Drive-mode session, set only in setupDriveMode for a non-widget launch. On the main screen
     * and in the voice overlay it stays null, which is why every call on it is guarded.
     */
    SpeechSession speechSession;
    /**
     * Trivia questions fetched so far. It is null until the first fetch of a game and is extended
     * by later fetches while triviaIndex walks through it.
     */
    ArrayList triviaQuestions;
    boolean isWidget;
    /**
     * Becomes true 3 s after initAfterLayout. onStart restarts the ad carousel only once it is
     * set, because the carousel needs rootView.
     */
    private boolean isLayoutReady;
    /**
     * Latest text for speechText. showRecognizedText writes it from any thread, and updateTextTask
     * reads it on the main thread.
     */
    private String pendingDisplayText;
    TriviaStepCallback triviaStepListener;
    /**
     * Index of the question being asked, which also equals the number answered correctly in the
     * current game. After a wrong answer it is sent as the score and shown in the retry dialog.
     */
    int triviaIndex;
    /**
     * Answer handler for the question being asked. askTriviaQuestion sets it and clears it as soon
     * as an answer arrives.
     */
    ConfirmCallback confirmCallback;

    private final int requestCodeGeneral = 1;
    private final int requestCodeLocation = 2;
    private final int requestCodeCalendar = 3;
    private final int requestCodeReserved = 4;
    private final int requestCodeMicrophone = 5;
    private final int requestCodeContacts = 6;
    private final int requestCodeCallContact = 7;
    private final int requestCodeForegroundService = 8;
    private int pendingRequestCode = 0;
    private boolean isInitialized = false;
    /**
     * Armed by the first back press on the middle page and disarmed 5 s later; see onBackPressed.
     */
    boolean backPressedOnce = false;

    // Runs on main thread to apply text safely
    Runnable updateTextTask = new Runnable() {
        // Posted by showRecognizedText. It reads pendingDisplayText when it runs, so several posts
        // queued before it runs all show the last text written. A null speechText, as before the
        // pager page inflates, skips the update.
        @Override
        public void run() {
            try {
                if (speechText != null) {
                    speechText.setText(pendingDisplayText);
                }
            } catch (Exception ex) {
                ServerApi.logException(ex, "", getApplicationContext());
                ex.printStackTrace();
            }
        }
    };
    /**
     * Fires when a reply window from scheduleTimeout expires. It does nothing while prompt audio
     * is still playing, or while lastSpokenText is null or non-empty. Only an empty recognition
     * closes the exchange: through cancelListening on the main screen, or through endSession,
     * which finishes the overlay window.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SpeechPlayer.isPlaying) {
                    return;
                }
                if (lastSpokenText != null) {
                    if (TextUtils.isEmpty(lastSpokenText)) {
                        if (isHeadless) {
                            cancelListening();
                        } else {
                            endSession();
                        }
                    }
                }
            } catch (Exception ex) {
                ServerApi.logException(ex, "", getApplicationContext());
                ex.printStackTrace();
            }
        }
    };
    /**
     * All timeouts and text updates run on this main-looper handler. Calling removeCallbacks on it
     * is how scheduleTimeout, resetAssistant and the tap handlers cancel a pending timeout.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the user accepts the retry dialog after a wrong answer. The retry dialog's
     * onDismiss reads it and leaves the restarted game running.
     */
    boolean isTriviaRetry = false;
    TriviaDialog triviaDialogHelper = new TriviaDialog();
    /**
     * Counts re-asks for a contact name within one contact result. resolveContactResult allows
     * one, and onAppResultReceived and retryPendingResult reset it to 0.
     */
    int contactRetryCount = 0;
    /**
     * Set when the user accepts floating playback in the EmptyActivity dialog.
     */
    boolean isFinishing = false;
    /**
     * Service intent held by startForegroundServiceSafely until request code 8 is answered.
     */
    private Intent pendingIntent = null;

    /**
     * No-op callback handed to the subscription check, so its boolean result is discarded.
     */
    private static void ignoreResult(boolean b) {
    }

    /**
     * Every path calls super.onCreate exactly once. The two early exits and the overlay branch
     * call it directly. On the main-screen branch it is called inside setupMainScreen, where the
     * theme must be set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied before any layout or string lookup, so resources resolved
        // later in this method use it.
        LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(this), this);
        assistantActions = new VoiceCommandHandler();
        // The install referrer fetch starts on every creation, including launches that are then
        // forwarded to the chat screen.
        new InstallReferrerFetcher().fetch(getApplicationContext());
        // This screen only runs when the intent carries FORCE_LEGACY_HEADSET set to true, or for a
        // user who chose the older version in the settings (useLegacyVersion). Otherwise the launch
        // is forwarded to the chat screen and this instance finishes.
        // super.onCreate must still be called on every early-return path, because an Activity that
        // returns from onCreate without it throws.
        if (!isLegacyHeadsetForced()) {
            super.onCreate(savedInstanceState);
            openChatActivity();
            return;
        } else if (VoiceCommandHandler.checkIntroPassed(this) == false) {
            // A user who has not passed the intro gets no screen; the activity closes at once.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Every later step in onCreate and the helpers it calls use this field as their context.
        activity = this;
        try {

            // The extras decide the mode. A From key means the overlay or drive mode, with
            // isHeadless false. No extras, or extras without From, mean the main screen.
            Bundle extras;
            // Flow: Show voice gui
            if ((extras = getIntent().getExtras()) != null && extras.containsKey("From")) {
                isHeadless = false;
                super.onCreate(savedInstanceState);
                String from = extras.getString("From");
                // From is compared with two literal values. Any other value still gets the voice
                // overlay, and only HomeLongPress sets isHomeLongPress.
                isHomeLongPress = from.equals("HomeLongPress");
                if (from.equals("DriveMode")) {
                    setupDriveMode(extras);
                    // Returning here ends onCreate. Drive mode therefore also skips the date
                    // check, subscription, location setup, keep-screen-on, common phrases and the
                    // daily checks.
                    return;
                }
                setupVoiceLayout();
            } // Flow: Main screen
            else {
                // setupMainScreen calls super.onCreate itself, right after setTheme.
                isHeadless = true;
                setupMainScreen(savedInstanceState);
            }
            // With automatic time off, onCreate stops here. There is no subscription check,
            // location setup, keep-screen-on flag or daily check, and checkDateTime has already
            // sent the user toward date settings.
            if (!checkDateTime()) return;
            new SubscriptionManager().checkSubscription(activity, HeadsetCommandsActivity::ignoreResult);
            setupLocationPermission();
            // A saved isOut flag is reported once as an event and then cleared, so the event is
            // sent once each time the flag is set.
            if (AppUtils.getBoolean2(activity, "isOut", false)) {
                new ServerApi().insertEventByType(this, "811");
                AppUtils.saveBoolean(activity, "isOut", false);
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
        }
        // Keep Screen on
        if (AppUtils.getBoolean2(activity, "screen_on", true)) {
            // screen_on defaults to true, so the screen stays on unless the user turned that off.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        AppUtils.loadCommonPhrases(activity);
        // Check for update
        if (isHeadless && !wasCheckedToday("CheckForUpdate") && !AppUtils.isTrialFeatureEnabled()) {
            // wasCheckedToday stores today's date as a side effect, so this check runs at most
            // once a day per key. Example: the first main-screen launch of a day finds yesterday's
            // date, stores today's and checks for an update; a second launch that day finds
            // today's date and skips. Because of short-circuit order, the date is only read and
            // stored on the main screen.
            new AppUtils().checkForUpdate(activity);
        }
        // Same once-a-day rule with its own key, so the update check and the Bluetooth dialog are
        // tracked independently.
        if (isHeadless && !wasCheckedToday("CheckBluetoothPermission") && !AppUtils.isTrialFeatureEnabled()) {
            new AppDialogs().showBluetoothPermissionDialog(activity);
        }
    }

    /**
     * Ends the current exchange unless a prompt is playing. The reply callback is dropped after
     * endSession. When the mic is open, isCancelled is set before the mic closes, so a final
     * result still in flight is swallowed by setResultCallback's callback instead of being
     * processed.
     */
    private void cancelListening() {
        if (SpeechPlayer.isPlaying) {
            return;
        }
        endSession();
        speechCallback = null;
        if (isListening) {
            isCancelled = true;
            setListeningState(false);
            assistantActions.onDisplay(activity);
        }
    }

    /**
     * Writes the greeting from AppUtils.getGreeting into a view found in rootView, so it can only
     * run after the pager page has inflated. onNewIntent calls it again when the launch came from
     * the user profile.
     */
    private void showUserName() {
        userNameText = rootView.findViewById(R.id.user_name_text);
        userNameText.setText(AppUtils.getGreeting(activity));
        getSharedPreferences("username", Context.MODE_PRIVATE).getString("username", "");
    }

    /**
     * Looks up the contact named in result.filteredText and branches on the code returned by
     * classifyResult. Code 0 re-asks for the name once, then falls back to the spelling dialog or
     * a no-contact prompt. Code 1 sends straight to the first contact, first asking for a message
     * body when one is needed. Code 2 confirms a single contact or offers a choice among several.
     */
    private void resolveContactResult(final Entities.Result result) {
        isCallResult = result.type == 1;
        ArrayList found = new ArrayList();
        final ContactMatcher2 contactMatcher = new ContactMatcher2();
        final ContactChecker contactChecker = new ContactChecker();
        // filteredText is trimmed in place. If it is then empty, no search runs and an empty list
        // goes on to deduplication and classification.
        if (!TextUtils.isEmpty(result.filteredText = result.filteredText.trim())) {
            // Calls try the ContactChecker search first and fall back to the phrase search only
            // when it finds nothing. Other types use the phrase search alone.
            if (isCallResult) {
                found = contactChecker.findContactsForQuery(result.filteredText.toLowerCase(), getApplicationContext());
                if (found.size() == 0) {
                    found = contactMatcher.searchByPhrase(result.filteredText.toLowerCase(), getApplicationContext());
                }
            } else {
                found = contactMatcher.searchByPhrase(result.filteredText.toLowerCase(), getApplicationContext());
            }
        }
        final ArrayList contacts = contactChecker.removeDuplicateContacts(activity, found);
        switch ((contactMatcher.classifyResult(result, contacts))) {
            case 0: {
                // One re-ask is allowed. The counter rises only when the previous name was
                // non-empty, so an empty name does not use up the retry. Example: an unknown name
                // arrives with count 0, so the prompt plays; the reply also fails, the count is
                // now 1, and this pass goes to the spelling or no-contact branch.
                if (contactRetryCount < 1) {
                    String _prompt;
                    // The prompt key follows the action: type 34 for a voice message, type 1 for a
                    // call, anything else for texting.
                    if (result.type == 34) _prompt = "tryGetContactForVoiceMassege";
                    else if (result.type == 1) _prompt = "tryGetContactForCall";
                    else _prompt = "tryGetContactForTexting1";
                    listenForText(_prompt, new TextCallback() {
                        @Override
                        public void onText(String _text) {
                            if (!TextUtils.isEmpty(result.filteredText)) {
                                contactRetryCount++;
                            }
                            // The reply replaces the name, and the whole lookup runs again from
                            // the top.
                            result.filteredText = _text;
                            resolveContactResult(result);
                        }
                    });
                } else if (isHeadless || result.type == 1) {
                    if (result.filteredText.length() > 2) {
                        if (speechSession != null) speechSession.stopListening();
                        showContactSpelling(result.filteredText);
                    } else {
                        playPrompt("no_contact_found1");
                        isProcessing = false;
                        resetAssistant();
                    }
                } else {
                    playPrompt("no_contact_found1");
                    isProcessing = false;
                    resetAssistant();
                }
                break;
            }

            case 1: {
                // Types other than call (1) and voice message (34) need a body, so it is asked for
                // and stored on the contact before sending.
                if (result.type != 1 && result.type != 34) {
                    listenForText("setMessageContent1", new TextCallback() {
                        @Override
                        public void onText(String _text) {
                            ((Entities.Contact) contacts.get(0)).filterdText = _text;
                            sendToContact(result, (Entities.Contact) contacts.get(0));
                        }
                    });
                } else {
                    sendToContact(result, (Entities.Contact) contacts.get(0));
                }
                break;
            }

            case 2: {
                // A single candidate goes to a confirmation handled by ResultConfirmListener.
                // Several go to the choice dialog, where a null pair means the user backed out or
                // no spoken name matched.
                if (contacts.size() == 1) {
                    confirmContact((Entities.Contact) contacts.get(0), result.type, new ResultConfirmListener(this, result, contacts));
                } else {
                    showContactChoices(result, contacts, new ContactChoiceCallback() {
                        @Override
                        public void onChoice(Entities.Result result1, Entities.Contact contact) {
                            if (result1 == null || contact == null) {
                                resetAssistant();
                            } else if (result.type != 34 && result1.type != 1) {
                                // Message types pause any drive session and ask for the body
                                // before sending. Call and voice-message choices are sent at once.
                                if (speechSession != null) {
                                    speechSession.pauseListening();
                                }
                                listenForText("setMessageContent1", new TextCallback() {
                                    @Override
                                    public void onText(String _text) {
                                        contact.filterdText = _text;
                                        sendToContact(result1, contact);
                                    }
                                });
                            } else {
                                sendToContact(result1, contact);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * && binds tighter than ||, so this is (intent present and extra true) or the saved
     * preference. Either one alone selects this screen.
     */
    private boolean isLegacyHeadsetForced() {
        Intent intent = getIntent();
        return intent != null
                && intent.getBooleanExtra("dralador.number.extra.FORCE_LEGACY_HEADSET", false)
                || AppUtils.getBoolean2(this, "useLegacyVersion", false);
    }

    /**
     * Reads the location saved under lastKnownLocationForCar and hands the raw string to
     * openMapsDirections as the destination. With nothing saved, it shows a toast and plays the
     * no-parking prompt.
     */
    private void openParkingLocation() {
        try {
            SharedPreferences prefs = getSharedPreferences("lastKnownLocationForCar",
                    Context.MODE_PRIVATE);
            String s = prefs.getString("lastKnownLocationForCar", null);
            if (s != null) {
                openMapsDirections(s);
            } else {
                Toast.makeText(activity,
                        getResources().getString(2131952304), Toast.LENGTH_LONG).show();
                playPrompt("no_parking");
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * The dialog shows when the stored doNotShowSpell value is true, which is also the default. A
     * stored false only clears isProcessing. Selecting an item does nothing here; only dismissing
     * the dialog resets the assistant.
     */
    private void showContactSpelling(String text) {
        SharedPreferences prefs = getSharedPreferences("doNotShowSpell", Context.MODE_PRIVATE);
        if (prefs.getBoolean("doNotShowSpell", true)) {
            isProcessing = true;
            playPrompt("contact_spelling_text");
            new AppDialogs().showSpellDialog(activity, text, isHeadless, new AppDialogs.ResultCallback() {
                @Override
                public void onItemSelected(String name) {
                }

                @Override
                public void onDismiss() {
                    resetAssistant();
                }
            });
        } else {
            isProcessing = false;
        }
    }

    /**
     * Starts the parked service once. Nulling the intent makes a repeated grant a no-op.
     */
    private void startPendingService() {
        if (pendingIntent != null) {
            ContextCompat.startForegroundService(activity, pendingIntent);
            pendingIntent = null;
        }
    }

    /**
     * Each callback replaces userLocation. The city is filled even when location is null; latitude
     * and longitude then keep their default values.
     */
    private void fetchLocation() {
        final LocationFinder locationHelper = new LocationFinder();
        locationHelper.requestLocation(this, new LocationFinder.LocationCallback() {
            @Override
            public void onLocationResult(Location location) {
                userLocation = new Entities.Location();
                userLocation.city = locationHelper.getCity(activity);
                if (location != null) {
                    userLocation.latitude = (float) location.getLatitude();
                    userLocation.longitude = (float) location.getLongitude();
                }
            }
        });
    }

    /**
     * Clears only the session gate, the input flag, instance and the reply callback. isHeadless,
     * isProcessing, pendingResult, currentDialog and the other statics carry over to the next
     * instance.
     */
    private void resetState() {
        isFlowStarted = true;
        isWaitingForInput = false;
        instance = null;
        speechCallback = null;
    }

    /**
     * Fetches more questions, passing the stored ids of correctly answered questions, and
     * continues on the UI thread. A failure ends the game with a toast. New questions are appended
     * to the current list, but an empty batch clears it, so a size of 0 afterwards ends the game.
     * Example: with 10 questions asked and triviaIndex 10, a batch of 5 makes 15, and index 10 is
     * asked next.
     */
    private void loadTriviaQuestions() {
        ArrayList list = AppUtils.getStringSet2(activity, "triviaQuestions");
        new ServerApi().fetchTrivia(activity, list, new AppUtils.ErrorResultCallback() {
            @Override
            public void onResultWithError(String result, Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (exception != null) {
                                new AppUtils().showToast(activity, getResources().getString(2131952255), "#F44336", 4000);
                                isProcessing = false;
                                assistantActions.onDisplay(activity);
                                setListeningState(false);
                                endSession();
                                return;
                            }
                            if (triviaQuestions != null) {
                                ArrayList results = new ArrayList(Arrays.asList(new Gson().fromJson(result, Entities.Trivia[].class)));
                                if (results.isEmpty()) triviaQuestions.clear();
                                triviaQuestions.addAll(results);
                            } else {
                                triviaQuestions = new ArrayList(Arrays.asList(new Gson().fromJson(result, Entities.Trivia[].class)));
                            }
                            if (triviaQuestions.size() == 0) {
                                isProcessing = false;
                                assistantActions.onDisplay(activity);
                                setListeningState(false);
                                endSession();
                                return;
                            }
                            nextTriviaQuestion();
                        } catch (Exception ex) {
                            ServerApi.logException(ex, "", getApplicationContext());
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks question triviaIndex when the list still holds it. Otherwise it fetches more when the
     * list holds fewer than 130 questions, or ends the game with the list size as the score.
     * Example: index 20 with 20 questions fetches again; index 130 with 130 questions finishes
     * with a score of 130.
     */
    private void nextTriviaQuestion() {
        triviaStepListener = new TriviaStepCallback() {
            @Override
            public void onStep(boolean status) {
                // If user answers correctly
                if (status) {
                    // A correct answer moves to the next question by recursion with a fresh
                    // listener. A wrong answer stops the mic and closes the listening UI.
                    triviaStepListener = null;
                    triviaIndex++;
                    nextTriviaQuestion();
                } else {
                    VoiceController.getInstance().stopListening();
                    isProcessing = false;
                    assistantActions.onDisplay(activity);
                    setListeningState(false);
                    if (speechSession != null) {
                        speechSession.stopListening();
                    }
                }
            }
        };
        if (triviaIndex < triviaQuestions.size()) {
            askTriviaQuestion((Entities.Trivia) triviaQuestions.get(triviaIndex), triviaStepListener);
        }
        else if (triviaQuestions.size() < 130) {
            loadTriviaQuestions();
        }
        // No more questions
        else {
            isProcessing = false;
            assistantActions.onDisplay(activity);
            setListeningState(false);
            new ServerApi().insertTriviaScore(activity, triviaQuestions.size());
            new AppUtils().showToast(activity, getResources().getString(2131951682), "#4CAF50", 4000);
            endSession();
            Dialog dialog = HeadsetCommandsActivity.currentDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * text is appended to the directions URL as given, without URL encoding.
     */
    private void openMapsDirections(String text) {
        String url = "http://maps.google.com/maps?daddr=" + text;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * If a drive session already exists and the user is not pro, the app is shut down before
     * anything else. The listener installed here is the single entry point for recognition: every
     * result is normalized and shown, and only final results reach speechCallback.
     */
    private void initSpeechRecognizer() {
        if (SpeechSession.isActive()) {
            if (!AppUtils.isProUser(activity)) {
                AppUtils.shutdownApp(activity, false);
            }
        }
        VoiceController.resultListener = new VoiceController.ResultListener() {
            @Override
            public void onResult(String result, boolean isFinal) {
                // Each result is lower-cased, trimmed and run through processPhrase before it is
                // stored and shown, so every callback sees this normalized text.
                result = result.toLowerCase().trim();
                result = AppUtils.processPhrase(result, activity);
                lastSpokenText = result.toLowerCase();
                showRecognizedText(result);
                Log.e("speechCallback", "is null: " + (speechCallback != null));
                Log.e("speechCallback", "is isFinal: " + isFinal);
                if (speechCallback != null && isFinal) {
                    // Clear timer
                    if (!TextUtils.isEmpty(result)) {
                        // Only a non-empty final result cancels the timeout. An empty one leaves
                        // timeoutTask to close the exchange.
                        mainHandler.removeCallbacks(timeoutTask);
                    }
                    if (speechCallback != null)
                        speechCallback.onResult(lastSpokenText);
                }
            }
        };
        VoiceController.getInstance().init(activity);
    }

    /**
     * Runs once the middle page has inflated. Most views come from rootView, but the two page
     * arrows are found in the activity layout itself.
     */
    private void bindViews() {
        inputLayout = rootView.findViewById(R.id.input_layout);
        idleLayout = rootView.findViewById(R.id.idle_layout);
        speechText = rootView.findViewById(R.id.speech_text);
        listeningHint = rootView.findViewById(R.id.listening_hint);
        promptText = rootView.findViewById(R.id.prompt_text);
        playlistButton = rootView.findViewById(R.id.playlist_button);
        shareButton = rootView.findViewById(R.id.share_button);
        helpButton = rootView.findViewById(R.id.help_button);
        songButton = rootView.findViewById(R.id.song_button_legacy);
        statusButton = rootView.findViewById(R.id.status_button);
        subtitleText = rootView.findViewById(R.id.subtitle_text);
        assistantButton = rootView.findViewById(R.id.assistant_button);
        ImageView nextPageBtn = findViewById(R.id.next_page);
        ImageView prevPageBtn = findViewById(R.id.prev_page);
        micButton = rootView.findViewById(R.id.mic_button);
        stopButton = rootView.findViewById(R.id.stop_btn);
        infoLayout = rootView.findViewById(R.id.info_layout);
        abilitiesLink = rootView.findViewById(R.id.play_services_link);
        // Opens the abilities page for the current language's index file in the in-app web view.
        abilitiesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("Click", getResources().getString(2131951655));
                assistantActions.openWebView(activity, Uri.parse("http://www.voice-helper.example/abilities/" + LanguageConfig.indexFile), false);
            }
        });
        rippleView = rootView.findViewById(R.id.ripple_view);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListening();
            }
        });
        // The checks run in order. Without mic permission, or while a prompt plays, the tap is
        // ignored. While listening, the tap stops listening. Non-pro users are ignored. Otherwise
        // audio focus is taken, isProcessing cleared, the mic opened and a fresh callback
        // installed.
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new AppUtils().checkRecordAudioPermission(activity) || SpeechPlayer.isPlaying) {
                    return;
                }
                if (isListening) {
                    isCancelled = true;
                    setListeningState(false);
                    assistantActions.onDisplay(activity);
                    return;
                }
                if (!ProChecker.isPro(activity) && !AppUtils.isProUser(activity)) {
                    return;
                }
                assistantActions.setAudioFocus(true, getApplicationContext());
                // Clearing isProcessing here means a later setListeningState(false) stops the
                // music service for this plain command.
                isProcessing = false;
                AppUtils.startMusicServiceIfNeeded();
                showRecognizedText("");
                setListeningState(true);
                isCancelled = false;
                setResultCallback();
            }
        });
        setupButtonListeners();
        // The arrows jump straight to pages 2 and 0; the mic lives on page 1.
        nextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        prevPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Finds the speech views in the activity layout and loads the three colors. A location is
     * fetched only when fine location is already granted; nothing is requested here. The radio
     * list is refreshed on every call.
     */
    private void setupLocationPermission() {
        speechText = findViewById(R.id.speech_text);
        listeningHint = findViewById(R.id.listening_hint);
        Resources res = getResources();
        Resources.Theme theme = getTheme();
        accentColor = ResourcesCompat.getColor(res, R.color.accent, theme);
        defaultColor = ResourcesCompat.getColor(res, R.color.label, theme);
        highlightColor = ResourcesCompat.getColor(res, R.color.white_75p, theme);
        // Check location permission
        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (new AppUtils().hasPermissions(this, permissions)) {
            fetchLocation();
        }
        AppUtils.refreshRadioList(this);
    }

    /**
     * Three pages, with the middle one shown first. View binding waits for onViewInflated, because
     * the middle page's views only exist once its fragment inflates.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        InkPageIndicator pageIndicator = findViewById(R.id.pageIndicator);
        pageIndicator.setViewPager(viewPager);
        onViewInflated = new ViewInflatedCallback() {
            @Override
            public void onInflated(ViewGroup root) {
                rootView = root;
                HeadsetCommandsActivity.this.bindViews();
                HeadsetCommandsActivity.this.initAfterLayout();
            }
        };
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int pos1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position != 1) {
                    onPageIdle();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Main screen only. The callback is one-shot. When the mic was stopped by hand, it swallows
     * that one result and clears isCancelled instead of running it.
     */
    private void setResultCallback() {
        if (!isHeadless) return;
        speechCallback = new SpeechResultCallback() {
            @Override
            public void onResult(String text) {
                speechCallback = null;
                if (isCancelled) {
                    isCancelled = false;
                } else {
                    processCommand(text);
                }
            }
        };
    }

    /**
     * Returns 1 while resumed, 2 while paused, and 0 before the first resume.
     */
    public static int getFlowState() {
        return flowState;
    }

    /**
     * True keeps the mic UI open after a result. That covers a result flagged to continue, a
     * pending reminder time, or one of the listed types: the contact types 1, 7, 8 and 34, trivia
     * 29, drive mode 30, song recognition 38, and 333. Example: an app launch of type 2 returns
     * false and ResultUiTask closes the UI, while type 29 returns true so the UI stays open as
     * questions load. Null returns false.
     */
    final boolean shouldKeepListening(Entities.Result result) {
        if (result == null) {
            return false;
        }
        if (result.isContinueInteraction || isAwaitingReminderTime) return true;
        return result.type == 8
                || result.type == 333
                || result.type == 30
                || result.type == 7
                || result.type == 1
                || result.type == 29
                || result.type == 34
                || result.type == 38;
    }

    /**
     * Returns true when prefKey already holds today's date; otherwise it stores today and returns
     * false. An unset key defaults to yesterday's date, so the first call returns false. Any
     * exception returns true, which makes callers skip their check.
     */
    private boolean wasCheckedToday(String prefKey) {
        try {
            String today = AppUtils.todayDate();
            String lastCheckedDate = AppUtils.getString2(activity, prefKey, AppUtils.formatDateLocale(AppUtils.addDays(new Date(), -1)));
            if (today.equals(lastCheckedDate)) {
                return true;
            }
            AppUtils.saveString(activity, prefKey, today);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Runs a fixed phrase from resources through the normal command path, with the mic UI open as
     * if the phrase had been spoken.
     */
    private void onIdentifySongClick(View view) {
        setListeningState(true);
        processCommand(getResources().getString(2131951990));
        Analytics.logEvent("Identify_song", "Identify_song_click");
    }

    /**
     * With the trial feature on, the installer screen opens; otherwise a web page opens.
     */
    private void onAssistantClick(View view) {
        if (AppUtils.isTrialFeatureEnabled()) {
            startActivity(new Intent(activity, AAInstallerActivity.class));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.voice-helper.example/android-auto")));
        }
    }

    /**
     * The no_result prompt plays only outside drive mode; the on-screen message always shows.
     */
    private void showNoResult() {
        if (speechSession == null) {
            playPrompt("no_result");
        }
        VoiceCommandHandler.showMessage(activity, getString(2131952266));
        endSession();
    }

    /**
     * Main dispatcher. When called from ResultUiTask it already runs on the UI thread, so
     * runOnUiThread executes the body at once, and the dispatch finishes before ResultUiTask reads
     * shouldKeepListening. In drive mode a pending finish request closes the window first, yet the
     * result is still dispatched.
     */
    final void onAppResultReceived(final Entities.Result result, final String text) {
        Log.e("onAppResultRecieved", text);
        if (speechSession != null) {
            if (speechSession.finishRequested) {
                finish();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("flow:", "Step: 3-1");
                if (result != null) {
                    Log.e("flow:", "Step: 3-2");
                    result.originalText = text;
                    // Every result with a non-zero type counts toward the rating prompt.
                    if (result.type != 0) {
                        assistantActions.incrementRateCounter(activity);
                    }
                    // The four contact types need runtime permissions first. A false from
                    // requestPermissions means a request was started with code 6, so the result is
                    // parked and onRequestPermissionsResult resumes it. Example: type 8 asks for
                    // contacts and SMS; granting both gives two GRANTED entries,
                    // hasRequiredPermissions passes, and retryPendingResult resolves the contact.
                    if (result.type == 1
                            || result.type == 8
                            || result.type == 7
                            || result.type == 34) {
                        String contactsPerms[] = {Manifest.permission.READ_CONTACTS};
                        String callPerms[] = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                        String smsPerms[] = {Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS};
                        // Type 8 takes the SMS set, type 1 the call set, and types 7 and 34
                        // contacts only.
                        String perms[] = result.type != 8 ? (result.type == 1 ? callPerms : contactsPerms) : smsPerms;
                        if (!assistantActions.requestPermissions(activity, 6, perms)) {
                            if (!isHeadless) {
                                FloatingHead.removeViews();
                                isProcessing = true;
                            }
                            pendingResult = result;
                            return;
                        }
                        contactRetryCount = 0;
                        resolveContactResult(result);
                    } else {
                        switch (result.type) {
                            case 2: {
                                // For Hebrew (language code iw), a result with a follow-up prompt
                                // asks for more input instead of launching anything.
                                if (AppUtils.getDefaultLanguage(activity).equals("iw") && !TextUtils.isEmpty(result.followPrompt)) {
                                    askFollowUp(result);
                                    return;
                                }
                                // An app is launched only when exactly one matched; zero or
                                // several matches just end the session. CustomAppLauncher gets the
                                // first try, and openApp is the fallback.
                                if (result.app.size() == 1) {
                                    if (result.prompt != null) {
                                        SpeechPlayer.playAudioAsync(getApplicationContext(), result.prompt, null);
                                    }
                                    if (result.promptText != null) {
                                        VoiceCommandHandler.showMessage(activity, result.promptText);
                                    }
                                    if (!CustomAppLauncher.tryLaunch(result)) {
                                        openApp(result);
                                    }
                                }
                                endSession();
                                break;
                            }
                            case 3: {
                                // A false return means a permission request is pending, so the
                                // session stays open for its result.
                                if (handleCallContact(result)) {
                                    endSession();
                                }
                                break;
                            }
                            case 4: {
                                // The reminder cases end the session from their own prompt
                                // callbacks, not here.
                                setReminder(result);
                                break;
                            }
                            case 5: {
                                playReminders(result);
                                break;
                            }
                            case 6: {
                                assistantActions.saveUserName(result, getApplicationContext());
                                endSession();
                                break;
                            }
                            case 111: {
                                Log.e("INTERACTIONS", result.prompt);
                                // Without the continue flag, the answer is spoken and the session
                                // ends when it finishes. With it, the mic reopens for 7 s after
                                // the prompt, and isProcessing stays true so the reply is handled.
                                if (!result.isContinueInteraction) {
                                    SpeechPlayer.playAudioAsync(getApplicationContext(), result.prompt, new SpeechPlayer.ResultCallback() {
                                        @Override
                                        public void onFinished(int status) {
                                            endSession();
                                        }
                                    });
                                    isProcessing = false;
                                } else {
                                    isProcessing = true;
                                    SpeechPlayer.playAudioAsync(getApplicationContext(), result.prompt, new SpeechPlayer.ResultCallback() {
                                        @Override
                                        public void onFinished(int status) {
                                            scheduleTimeout(7000);
                                            setListeningState(true);
                                        }
                                    });
                                }
                                VoiceCommandHandler.showMessage(activity, result.promptText);
                                break;
                            }
                            case 9: {
                                // Non-pro users get the upgrade dialog, and the mic closes. With
                                // notification access, the main screen refuses with a toast and a
                                // prompt, and only the overlay reads messages aloud. Without
                                // access, access is requested. These returns skip endSession.
                                if (!AppUtils.isProUser(activity)) {
                                    setListeningState(false);
                                    if (speechSession != null) {
                                        speechSession.stopListening();
                                    }
                                    currentDialog = new AppDialogs().showInfoDialog(activity, new AppDialogs.ResultCallback() {
                                        @Override
                                        public void onItemSelected(String name) {
                                            VoiceCommandHandler.startProActivity(activity, null, false);
                                        }

                                        @Override
                                        public void onDismiss() {
                                            resetAssistant();
                                        }
                                    });
                                    return;
                                }
                                if (VoiceCommandHandler.isNotificationListenerEnabled(activity)) {
                                    if (isHeadless) {
                                        Toast.makeText(activity, getResources().getString(2131952138), Toast.LENGTH_LONG).show();
                                        playPrompt("only_in_car_mode");
                                        return;
                                    }
                                    new NotificationReader().readMessages(activity, true, true);
                                    break;
                                }
                                assistantActions.requestNotificationAccess(activity, false);
                                return;
                            }
                            case 10: {
                                assistantActions.setAlarm(activity, result.reminderResult.dateTime, result.reminderResult.dateText);
                                endSession();
                                break;
                            }
                            case 11: {
                                try {
                                    Uri uri;
                                    // Text that does not start with http is treated as a search
                                    // and UTF-8 encoded into the query; otherwise it is opened as
                                    // a URL.
                                    if (!result.filteredText.startsWith("http")) {
                                        uri = Uri.parse("https://www.google.com/search?q=" + URLEncoder.encode(result.filteredText, "UTF-8"));
                                        TextView label = BaseActivity.messageView;
                                    } else
                                        uri = Uri.parse(result.filteredText);
                                    assistantActions.openWebView(getApplicationContext(), uri, true);
                                } catch (UnsupportedEncodingException e) {
                                    ServerApi.logException(e, "", getApplicationContext());
                                    e.printStackTrace();
                                }
                                endSession();
                                break;
                            }
                            case 12:
                            case 13: {
                                // Neither calendar branch ends the session here.
                                handleCalendarEvent(result);
                                break;
                            }
                            case 14: {
                                try {
                                    // The raw filteredText is appended to the language's
                                    // translation URL prefix.
                                    assistantActions.openWebView(getApplicationContext(), Uri.parse(LanguageConfig.translateToEnglishUrl + result.filteredText), true);
                                } catch (Exception e) {
                                    ServerApi.logException(e, "", getApplicationContext());
                                    e.printStackTrace();
                                }
                                endSession();
                                break;
                            }
                            case 15: {
                                assistantActions.toggleBluetooth(getApplicationContext(), true);
                                endSession();
                                break;
                            }
                            case 16: {
                                assistantActions.toggleBluetooth(getApplicationContext(), false);
                                endSession();
                                break;
                            }
                            case 17: {
                                // The accessibility flag is recorded before openApp handles the
                                // result.
                                handleWhatsappMessage(result);
                                endSession();
                                break;
                            }
                            case 18: {
                                try {
                                    assistantActions.openWebView(getApplicationContext(), Uri.parse(LanguageConfig.translateToSpanishUrl + result.filteredText), true);
                                } catch (Exception e) {
                                    ServerApi.logException(e, "", getApplicationContext());
                                    e.printStackTrace();
                                }
                                endSession();
                                break;
                            }
                            case 19: {
                                endSession();
                                break;
                            }
                            case 20: {
                                if (!AppUtils.isProUser(activity)) {
                                    setListeningState(false);
                                    if (speechSession != null) {
                                        speechSession.stopListening();
                                    }
                                    currentDialog = new AppDialogs().showInfoDialog(activity, new AppDialogs.ResultCallback() {
                                        @Override
                                        public void onItemSelected(String name) {
                                            VoiceCommandHandler.startProActivity(activity, null, false);
                                        }

                                        @Override
                                        public void onDismiss() {
                                            resetAssistant();
                                        }
                                    });
                                    return;
                                }
                                openParkingLocation();
                                endSession();
                                break;
                            }
                            case 21: {
                                // The three player cases need both the running-service flag and
                                // the overlay service object; otherwise they show a toast. They
                                // end the session either way.
                                if (YoutubePlayerService.youtubeServiceRunning && MusicService.overlayService != null) {
                                    YoutubePlayerService.nextButton.performClick();
                                } else {
                                    Toast.makeText(activity, getResources().getString(2131952387), Toast.LENGTH_LONG).show();
                                }
                                endSession();
                                break;
                            }
                            case 22: {
                                if (YoutubePlayerService.youtubeServiceRunning && MusicService.overlayService != null) {
                                    YoutubePlayerService.playPauseButton.performClick();
                                } else {
                                    Toast.makeText(activity, getResources().getString(2131952387), Toast.LENGTH_LONG).show();
                                }
                                endSession();
                                break;
                            }
                            case 23: {
                                YoutubePlayerService player;
                                if (YoutubePlayerService.youtubeServiceRunning && (player = MusicService.overlayService) != null) {
                                    player.releaseResources(true);
                                } else {
                                    Toast.makeText(activity, getResources().getString(2131952387), Toast.LENGTH_LONG).show();
                                }
                                endSession();
                                break;
                            }
                            case 24: {
                                // Without overlay permission, a dialog explains the need, and the
                                // session stays open.
                                if (!AppUtils.canDrawOverlays(activity)) {
                                    new AppDialogs().showOverlayPermissionDialog(activity, getResources().getString(2131951859), getResources().getString(2131952336));
                                    return;
                                }
                                assistantActions.playMusicQuery(activity, result.filteredText);
                                endSession();
                                break;
                            }
                            case 27: {
                                // Stop video player if necessary
                                if (YoutubePlayerService.youtubeServiceRunning) {
                                    // Video playback is released before radio starts. A channel
                                    // other than -1 is saved as the default radio index, so later
                                    // radio requests reuse it.
                                    YoutubePlayerService player = MusicService.overlayService;
                                    if (player != null) {
                                        player.releaseResources(false);
                                    }
                                }
                                // if user asked for source, set as default source.
                                if (result.radioChannel != -1) {
                                    AppUtils.saveInt(getApplicationContext(), "radioIndex", result.radioChannel);
                                }
                                RadioPlayer.getInstance().playRadio(getApplicationContext());
                                endSession();
                                break;
                            }
                            case 28: {
                                // Stops recognition and tells the media controller to stop, if one
                                // exists.
                                AppUtils.stopRecognition();
                                MediaPlayerHolder controller = MusicService.mediaController;
                                if (controller != null) {
                                    controller.transportControls().stop();
                                }
                                endSession();
                                break;
                            }
                            case 29: {
                                // A new game: the index and list reset, and isProcessing stays
                                // true while questions load.
                                triviaIndex = 0;
                                triviaQuestions = null;
                                isProcessing = true;
                                loadTriviaQuestions();
                                break;
                            }
                            case 30: {
                                // When the overlay service is not running and permissions still
                                // need granting, the settings screen opens, and the break skips
                                // the finish below. Otherwise the service is started or the
                                // existing head restored, isOverlayShown is set, and this screen
                                // finishes.
                                if (!AppUtils.isServiceRunning(OverAppService.class, activity)) {
                                    if (new AppUtils().shouldRequestPermissions(getApplicationContext())) {
                                        Intent intent = new Intent(activity, SettingsDriveModeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        break;
                                    }
                                    isHomeLongPress = false;
                                    VoiceCommandHandler.prepareDriveMode(activity);
                                    Intent intent = new Intent(getApplicationContext(), OverAppService.class);
                                    startForegroundServiceSafely(intent);
                                } else {
                                    FloatingHead.restoreHead();
                                }
                                isOverlayShown = true;
                                finish();
                                break;
                            }
                            case 31: {
                                AppUtils.shutdownApp(activity, true);
                                break;
                            }
                            case 32: {
                                // The overlay closes after a 500 ms delay.
                                AppUtils.closeOverlayDelayed(activity, 500);
                                endSession();
                                break;
                            }
                            case 33: {
                                AppUtils.goHome(activity);
                                endSession();
                                break;
                            }
                            case 36: {
                                AppUtils.turnFlashlightOff(activity);
                                endSession();
                                break;
                            }
                            case 37: {
                                AppUtils.turnFlashlightOn(activity);
                                endSession();
                                break;
                            }
                            case 38: {
                                // Song recognition needs the mic free. Speech output and any drive
                                // session stop, the stop button hides, and audio focus is released
                                // before the recognizer starts. A non-empty song name opens the
                                // choice dialog; an empty one shows a toast and resets.
                                new AppUtils().showToast(activity, getResources().getString(2131951988), "#f00000", 4000);
                                VoiceCommandHandler.stopSpeech();
                                if (speechSession != null) {
                                    speechSession.stopListening();
                                }
                                isProcessing = true;
                                if (stopButton != null) {
                                    stopButton.setVisibility(View.GONE);
                                }
                                assistantActions.setAudioFocus(false, getApplicationContext());
                                new MusicRecognizer().start(activity, new MusicRecognizer.RecognitionListener2() {
                                    @Override
                                    public void onRecognized(String songName, String artistName) {
                                        if (!songName.isEmpty()) {
                                            showMusicChoice(artistName, songName);
                                        } else {
                                            new AppUtils().showToast(activity, getResources().getString(2131951989), "#f00000", 4000);
                                            resetAssistant();
                                        }
                                        Analytics.logEvent("Identify_song", "Identify_song_ask");
                                    }
                                });
                                break;
                            }
                            default: {
                                // Unhandled types fall back to the saved user-contact list.
                                tryUserContact(text, result);
                                break;
                            }
                        }
                    }
                } else {
                    Log.e("flow:", "Step: 3-NO_RESULT");
                    // With a null result, the no_result prompt plays only for phrases of at most 6
                    // words outside drive mode. The session ends either way.
                    if (!hasMoreWordsThan(text, 6) && speechSession == null) {
                        playPrompt("no_result");
                    }
                    endSession();
                }
            }
        });
    }

    /**
     * For phrases of at most 6 words, checks whether the spoken text is one of the names saved in
     * userContacts1. A match turns the result into a call (type 1) and asks for confirmation.
     * Example: a saved name spoken alone becomes a confirmed call, while a 7-word phrase ends the
     * session silently. Any exception also ends it.
     */
    private void tryUserContact(String phrase, final Entities.Result result) {
        try {
            if (!hasMoreWordsThan(phrase, 6)) {
                ArrayList list = AppUtils.getStringSet2(activity, "userContacts1");
                if (list != null && list.size() > 0) {
                    // result.originalText must appear in the list exactly; a partial match shows
                    // no result.
                    if (list.contains(result.originalText)) {
                        result.type = 1;
                        final Entities.Contact contact = new ContactMatcher2().findContactByName(activity, result.originalText);
                        confirmContact(contact, 1, new ConfirmCallback() {
                            @Override
                            public void onConfirm(boolean status) {
                                if (status) {
                                    sendToContact(result, contact);
                                } else {
                                    resetAssistant();
                                }
                            }

                            @Override
                            public void onSkip() {

                            }
                        });
                    } else {
                        showNoResult();
                    }
                } else {
                    showNoResult();
                }
            } else {
                endSession();
            }
        } catch (Exception ex) {
            endSession();
        }
    }

    private void onPageIdle() {
    }

    /**
     * Uses only the first app entry. A non-null param routes on three package-name substrings to
     * video playback, navigation or a link; other packages with a param do nothing. An installed
     * package is launched. For a package that is not installed, a name starting with http opens in
     * the web view and one starting with com. goes to the store. Anything else is tried as an app
     * name and goes to the store if that fails. A null package opens the app named by the title.
     */
    private void openApp(Entities.Result result) {
        String originalPhrase = result.originalText;
        String pacakgeName = result.app.get(0).packageName;
        String fallback = result.app.get(0).param;
        String title = result.filteredText;
        Entities.ApiKey apiKey = result.app.get(0).apiKey;
        try {
            if (fallback != null) {
                if (pacakgeName.contains("youtube")) {
                    isMediaLaunch = true;
                    openYoutube(title, pacakgeName, apiKey);
                } else if (pacakgeName.contains("waze")) {
                    if (AppUtils.isKeyguardLocked(activity)) {
                        SpeechPlayer.playPrompt("unlock_screen_generic", null, getApplicationContext(), null);
                    }
                    new NavigationAppPrefs().navigate(activity, fallback, title);
                }
                // Open Spotify App
                else if (pacakgeName.contains("spotify")) {
                    isMediaLaunch = true;
                    openSpotifyLink(fallback);
                }
            } else if (pacakgeName != null) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(pacakgeName);
                if (intent != null) {
                    // Launching a package also records a parking date when its name matches.
                    saveParkingDate(pacakgeName);
                    if (AppUtils.isKeyguardLocked(activity)) {
                        SpeechPlayer.playPrompt("unlock_screen_generic", null, getApplicationContext(), null);
                    }
                    startActivity(intent);
                } else {
                    // its not an app package, try open as url or search title
                    if (pacakgeName.startsWith("com.") || pacakgeName.startsWith("http")) {
                        // Example: com.example.app matches the outer test but not this one, so it
                        // falls through to openPlayStore. An http link opens in the web view and
                        // returns.
                        if (pacakgeName.startsWith("http")) {
                            assistantActions.openWebView(getApplicationContext(), Uri.parse(pacakgeName), true);
                            return;
                        }
                    } else if (assistantActions.openAppByName(getApplicationContext(), pacakgeName)) {
                        return;
                    }
                    openPlayStore(pacakgeName, activity);
                }
            } else {
                assistantActions.openAppByName(getApplicationContext(), title);
            }
        } catch (Exception ex) {
            ServerApi.logException(ex, "openApp-line-1846", getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * The query is remembered first, even when playback then stops at the overlay permission
     * dialog; in that case the session stays open.
     */
    final void playYoutubeQuery(final String videoName, final Entities.ApiKey apiKey) {
        AppUtils.saveString(getApplicationContext(), "youtubeLastQuery", videoName);
        if (!AppUtils.canDrawOverlays(activity)) {
            new AppDialogs().showOverlayPermissionDialog(activity, getResources().getString(2131951859), getResources().getString(2131952336));
            return;
        }
        MusicService.getOverlayService().searchAndPlay(getApplicationContext(), videoName);
        endSession();
    }

    /**
     * Recognition stops before the link opens, so the mic is released when the other app comes
     * forward.
     */
    private void openSpotifyLink(String fallback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallback));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (AppUtils.isKeyguardLocked(activity)) {
            SpeechPlayer.playPrompt("unlock_screen_generic", null, getApplicationContext(), null);
        }
        AppUtils.stopRecognition();
        startActivity(intent);
    }

    /**
     * The first argument is the search text. When getMusicMode returns either of the two values
     * compared here, playback goes through the overlay. Otherwise, with isOpenOnBackground on (its
     * default), EmptyActivity opens with a callback that offers floating playback. With it off,
     * the found video opens directly.
     */
    private void openYoutube(String videoId, String fallback, Entities.ApiKey apiKey) {
        if (AppUtils.getMusicMode(activity).equals("youtubeFloating") || AppUtils.getMusicMode(activity).equals("spotify")) {
            playYoutubeQuery(videoId, apiKey);
        } else {
            if (AppUtils.isKeyguardLocked(activity)) {
                SpeechPlayer.playPrompt("unlock_screen", null, getApplicationContext(), null);
            }
            if (AppUtils.getBoolean2(activity, "isOpenOnBackground", true)) {
                Intent intent = new Intent(activity, EmptyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The callback sits in a static field of EmptyActivity and holds a reference to
                // this activity.
                EmptyActivity.pendingCallback = new EmptyActivityCallback(this, videoId, apiKey);
            } else {
                searchYoutube(videoId);
            }
        }
    }

    /**
     * Opens the store page for the package. A failure, such as no app to handle the market link,
     * is logged.
     */
    private void openPlayStore(String packageName, Context context) {
        try {
            if (AppUtils.isKeyguardLocked(context)) {
                SpeechPlayer.playPrompt("unlock_screen_generic", null, getApplicationContext(), null);
            }
            // Open in Play Store
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * Resumes a contact action once the code 6 permissions are granted, with a fresh retry count,
     * and brings back the floating head in overlay mode.
     */
    private void retryPendingResult() {
        markFlowActive();
        contactRetryCount = 0;
        resolveContactResult(pendingResult);
        if (!isHeadless) FloatingHead.restoreHead();
    }

    /**
     * Drops both parked values and shows a toast near the top. It then puts the UI back (the
     * floating head in the overlay, a closed mic on the main screen) before ending the session.
     */
    private void cancelPendingAction() {
        pendingResult = null;
        pendingContact = null;
        Toast toast = Toast.makeText(getApplicationContext(),
                getResources().getString(2131952339), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 400);
        toast.show();

        if (!isHeadless) FloatingHead.restoreHead();
        else {
            setListeningState(false);
            assistantActions.onDisplay(activity);
        }
        endSession();
    }

    /**
     * Calls the spoken name through three fallbacks. A single contact matched at accuracy 100 is
     * dialed directly. Otherwise a server-provided call entry is dialed after a transfer prompt.
     * Otherwise a web search for the name plus a suffix opens the found page after a prompt.
     * Returns false only when a permission request with code 7 was started and the result parked;
     * every other path returns true, even when the call or page opens later from a callback.
     */
    private boolean handleCallContact(final Entities.Result result) {
        String perms[] = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE};
        if (!assistantActions.requestPermissions(activity, 7, perms)) {
            if (!isHeadless) FloatingHead.removeViews();
            pendingResult = result;
            return false;
        }
        ContactMatcher contactMatcher = new ContactMatcher();
        ArrayList contacts = contactMatcher.searchContacts(getApplicationContext(), result.filteredText, result.filteredText);
        ContactMatcher contactSearcherAdapter = new ContactMatcher();
        ArrayList<Entities.Contact> plist = contactSearcherAdapter.findBestMatches(contacts, result.filteredText, result.filteredText, getApplicationContext());
        // Fast call
        if (plist.size() == 1 && plist.get(0).w1accuracy == 100) {
            assistantActions.makeCall(plist.get(0).phone, null, activity);
            return true;
        }
        // Call to the result call
        else if (result.call != null) {
            SpeechPlayer.playPrompt("transfer_call", null, getApplicationContext(), new SpeechPlayer.ResultCallback() {
                @Override
                public void onFinished(int status) {
                    assistantActions.makeCall(result.call.get(0).Phone, null, activity);
                }
            });
        } else {
            try {
                new YoutubeHelper().openWebSiteByQuery(activity,
                        result.filteredText + " " + getResources().getString(2131952342),
                        new YoutubeHelper.UrlCallback() {
                            @Override
                            public void onResult(final String url, Exception exception) {
                                // When no page is found, only no_result plays.
                                if (url == null) {
                                    playPrompt("no_result");
                                    return;
                                }
                                SpeechPlayer.playPrompt("possible_phone", null, getApplicationContext(), new SpeechPlayer.ResultCallback() {
                                    @Override
                                    public void onFinished(int status) {
                                        assistantActions.openWebView(activity, Uri.parse(url), true);
                                    }
                                });
                            }
                        });
            } catch (java.lang.Exception e) {
                playPrompt("no_result");
            }
        }
        return true;
    }

    private void handleWhatsappMessage(Entities.Result result) {
        // This class only ever sets the static flag to true; openApp then handles the result.
        if (AppUtils.isAccessibilityServiceEnabled(this, WhatsappAccessibilityService.class)) {
            isWhatsappAccessibilityOn = true;
        }
        openApp(result);
    }

    /**
     * Wires the main-page buttons. The status label hides while setup is still needed, or once
     * important settings were shown at least once. An exception, such as a view not found, is
     * logged, and the remaining listeners are not set.
     */
    private void setupButtonListeners() {
        try {
            TextView appStatusLabel = rootView.findViewById(R.id.app_status);
            if (new AppUtils().needsSetup(activity)) {
                appStatusLabel.setVisibility(View.GONE);
            }
            playlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, PlaylistActivity.class));
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share text is a resource string followed by the store link.
                    Analytics.logEvent("Share", getResources().getString(2131952558));
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(2131952692) + "\nhttps://play.google.com/store/apps/details?id=dralador.number");
                    startActivity(Intent.createChooser(intent, ""));
                }
            });
            songButton.setOnClickListener(v -> onIdentifySongClick(v));
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceCommandHandler.startProActivity(activity, null, false);
                }
            });
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(activity, SettingsStatusActivity.class));
                }
            });
            if (AppUtils.getInt2(this, "totalImportantSettingsShown", 0) > 0) {
                findViewById(R.id.app_status).setVisibility(View.GONE);
            }
            assistantButton.setOnClickListener(v -> onAssistantClick(v));
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget prompt with no completion callback. Callers that must continue after the
     * audio call SpeechPlayer directly.
     */
    final void playPrompt(String promptKey) {
        SpeechPlayer.playPrompt(promptKey, null, getApplicationContext(), null);
    }

    /**
     * Forwards this launch to the chat screen with the same flags and a copy of the extras without
     * the force-legacy key, adds CLEAR_TOP, then finishes.
     */
    private void openChatActivity() {
        Intent sourceIntent = getIntent();
        Intent chatIntent = new Intent(this, ChatActivity.class);
        if (sourceIntent != null) {
            chatIntent.addFlags(sourceIntent.getFlags());
            Bundle extras = sourceIntent.getExtras();
            if (extras != null) {
                Bundle chatExtras = new Bundle(extras);
                chatExtras.remove("dralador.number.extra.FORCE_LEGACY_HEADSET");
                chatIntent.putExtras(chatExtras);
            }
        }
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(chatIntent);
        finish();
    }

    /**
     * Full stop of the current exchange: redraw the main screen, drop the reply callback, close
     * the mic, clear isProcessing, cancel the timeout and end the session.
     */
    final void resetAssistant() {
        if (isHeadless) {
            assistantActions.onDisplay(activity);
        }
        speechCallback = null;
        setListeningState(false);
        isProcessing = false;
        mainHandler.removeCallbacks(timeoutTask);
        endSession();
    }

    /**
     * Asks for the message body again and goes back into sendMessage for another confirmation. It
     * is reached when the spoken reply or the message dialog asks for a change, so the text can be
     * redone repeatedly until the user confirms or cancels.
     */
    final void sendMessageToContact(final Entities.Result result, final Entities.Contact contact) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HeadsetCommandsActivity.currentDialog != null) {
                    HeadsetCommandsActivity.currentDialog.hide();
                }
            }
        });
        if (speechSession != null) {
            speechSession.pauseListening();
        } else {
            setListeningState(false);
        }
        listenForText("setMessageContent1", new TextCallback() {
            @Override
            public void onText(String _text) {
                contact.filterdText = _text;
                sendMessage(result, contact, activity);
            }
        });
    }

    public static void markFlowPaused() {
        flowState = 2;
    }

    /**
     * Shows the recording dialog. After the user selects, a send prompt waits for a spoken
     * confirmation. On a match, the recording goes to the phone, with a toast when the
     * accessibility service is off. The dialog is cancelled whatever the reply, and dismissing it
     * resets the assistant.
     */
    private void sendVoiceMessage(final String phone) {
        isProcessing = true;
        final AppDialogs dialogs = new AppDialogs();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogs.showRecordVoiceMessageDialog(activity, phone, new AppDialogs.ResultCallback() {
                    @Override
                    public void onItemSelected(String name) {
                        listenForConfirm("is_send1", new TextCallback() {
                            @Override
                            public void onText(String _text) {
                                try {
                                    if (assistantActions.matchesCallKeywords(activity, _text.toLowerCase())) {
                                        assistantActions.sendRecordingToContact(activity, phone);
                                        if (!AppUtils.isAccessibilityServiceEnabled(activity, WhatsappAccessibilityService.class)) {
                                            new AppUtils().showToast(activity, getResources().getString(2131951663), "#F44336", 4000);
                                        }
                                    }
                                    if (dialogs.currentDialog != null) {
                                        dialogs.currentDialog.cancel();
                                    }
                                } catch (Exception ex) {
                                    ServerApi.logException(ex, "", getApplicationContext());
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDismiss() {
                        resetAssistant();
                    }
                });
            }
        });
    }

    public static void markFlowActive() {
        flowState = 1;
    }

    /**
     * Drive mode runs the already recognized SpeechText at once. A non-widget launch borrows the
     * session's text views, so results show in the session UI. A widget launch only sets isWidget,
     * which stops ResultUiTask from closing anything. Non-pro users are closed immediately.
     */
    private void setupDriveMode(Bundle extras) {
        Analytics.logScreen(getClass().getSimpleName() + "_DriveMode");
        if (!extras.getBoolean("isWidget")) {
            speechSession = SpeechSession.getInstance();
            speechText = speechSession.speechTextView;
            listeningHint = speechSession.hintTextView;
        } else {
            isWidget = true;
        }
        if (!ProChecker.isPro(activity)) {
            setListeningState(false);
            finish();
        } else {
            processCommand(extras.getString("SpeechText"));
            setContentView(R.layout.drive_mode_layout);
            findViewById(R.id.clsBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            instance = this;
        }
    }

    /**
     * An answer is right when the confirm value equals trivia.isTrueAnswer. Example: for a
     * question whose answer is false, a reply that yields onConfirm(false) counts as correct. A
     * correct answer stores the id and moves on. A wrong one reports triviaIndex as the score and,
     * on the next main-loop turn, offers a retry. onSkip counts as wrong, with no score and no
     * retry dialog.
     */
    private void askTriviaQuestion(final Entities.Trivia trivia, final TriviaStepCallback callback) {
        confirmCallback = new ConfirmCallback() {
            @Override
            public void onConfirm(boolean status) {
                confirmCallback = null;
                if (triviaDialogHelper != null) {
                    triviaDialogHelper.dismiss();
                }
                if (status == trivia.isTrueAnswer) {
                    AppUtils.addToStringSet(activity, "triviaQuestions", String.valueOf(trivia.id));
                    callback.onStep(true);
                    new AppUtils().showToast(activity, getResources().getString(2131952684), "#4CAF50", 4000);
                } else {
                    isProcessing = false;
                    callback.onStep(false);
                    new ServerApi().insertTriviaScore(activity, triviaIndex);
                    if (HeadsetCommandsActivity.currentDialog != null) {
                        HeadsetCommandsActivity.currentDialog.dismiss();
                        HeadsetCommandsActivity.currentDialog = null;
                    }

                    // The retry dialog is posted so it opens after the current dialog has been
                    // dismissed. Its text includes triviaIndex, the number answered correctly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the dialog shows, so only an accept in this dialog
                            // can set it.
                            isTriviaRetry = false;
                            triviaDialogHelper.show(activity,
                                    getResources().getString(2131952699) + " " +
                                            triviaIndex + " "
                                            + getResources().getString(2131952638), new TriviaDialog.RetryCallback() {
                                        @Override
                                        public void onAccepted() {
                                            isTriviaRetry = true;
                                            restartTrivia();
                                        }

                                        @Override
                                        public void onDismiss() {
                                            // Closing the retry dialog without accepting ends the
                                            // game and the session.
                                            if (!isTriviaRetry) {
                                                isProcessing = false;
                                                assistantActions.onDisplay(activity);
                                                endSession();
                                            }
                                        }
                                    });
                        }
                    });
                }
            }

            @Override
            public void onSkip() {
                callback.onStep(false);
            }
        };
        playTriviaRecord(trivia, confirmCallback);
    }

    /**
     * Needs both calendar permissions. Without them the result is parked, and code 3 resumes it.
     * Type 13 adds a reminder with the spoken text; other types show the reminders for the date.
     */
    private void handleCalendarEvent(Entities.Result result) {
        String perms[] = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        if (!new AppUtils().hasPermissions(this, perms)) {
            FloatingHead.removeViews();
            pendingResult = result;
            ActivityCompat.requestPermissions(this, perms, 3);
        } else {
            if (result.type == 13) {
                new CalendarHelper().addReminderToCalendar(activity, result.reminderResult.dateTime, result.filteredText);
            } else {
                new CalendarHelper().showCalendarReminders(activity, result.reminderResult.dateTime);
            }
        }
    }

    /**
     * Plays the gender-specific multiple-contact prompt, after which ContactSelectionListener
     * opens the choice dialog and the mic. A null or empty list does nothing.
     */
    private void showContactChoices(final Entities.Result result, final ArrayList plist, final ContactChoiceCallback callback) {
        try {
            if (plist != null && plist.size() > 0) {
                String prompt = "multiple_contact_" + AppUtils.getGender(activity);
                isProcessing = true;
                SpeechPlayer.playPrompt(prompt, null, getApplicationContext(), new ContactSelectionListener(this, plist, result, callback));
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
    }

    /**
     * Voice overlay setup. Without record permission it returns quietly, and non-pro users are
     * closed. Otherwise the recognizer is set up before the layout, and startSession opens the mic
     * as soon as the window is built.
     */
    private void setupVoiceLayout() {
        try {
            if (!new AppUtils().checkRecordAudioPermission(activity)) {
                return;
            }
            if (!ProChecker.isPro(activity)) {
                setListeningState(false);
                finish();
            } else {
                initSpeechRecognizer();
                setContentView(R.layout.voice_layout);
                inputLayout = findViewById(R.id.input_layout);
                statusText = findViewById(2131362354);
                closeLayout = findViewById(R.id.cls_layout);
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                instance = this;
                startSession();
                rippleView = findViewById(R.id.ripple_view);
                rippleView.startRippleAnimation();
            }
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * On Android 14 and later without the microphone foreground-service permission, the intent is
     * parked and request code 8 asks for it. startPendingService then starts it once. Always
     * returns true.
     */
    private boolean startForegroundServiceSafely(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE_MICROPHONE)
                        != PackageManager.PERMISSION_GRANTED) {
            pendingIntent = intent;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.FOREGROUND_SERVICE_MICROPHONE}, 8);
            return true;
        }
        ContextCompat.startForegroundService(this, intent);
        return true;
    }

    /**
     * The theme is set before super.onCreate so the window uses it, and the pager is built before
     * the recognizer. Orientation is locked to portrait on every version except API 26.
     * Quick-settings tasks are scheduled until the displayed flag is saved.
     */
    private void setupMainScreen(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen_simple);
        instance = this;
        adjustIconSize();
        setupViewPager();
        initSpeechRecognizer();
        try {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
        }
        Analytics.logScreen(getClass().getSimpleName() + "_Main");
        boolean quickSettinsDisplayed = AppUtils.getBoolean2(activity, "isQuickSettinsDisplayed", false);
        if (!quickSettinsDisplayed) {
            new TaskNotifier().scheduleQuickSettingsTasks(this);
        }
    }

    /**
     * Plays the server's follow-up prompt, opens the mic for 7 s, and sends actionKey plus the
     * reply as a new command. Example: actionKey X and reply Y are processed as the phrase "X Y".
     */
    private void askFollowUp(final Entities.Result result) {
        isProcessing = true;
        SpeechPlayer.playAudioAsync(activity, result.followPrompt, new SpeechPlayer.ResultCallback() {
            @Override
            public void onFinished(int status) {
                scheduleTimeout(7000);
                setListeningState(true);
                speechCallback = new SpeechResultCallback() {
                    @Override
                    public void onResult(String text) {
                        speechCallback = null;
                        processCommand(result.actionKey + " " + text);
                    }
                };
            }
        });
    }

    /**
     * Must mirror the arrays requested in onAppResultReceived. Types 7 and 34 asked for contacts alone, so
     * exactly one grant is needed. For types 1 and 8 only the first two entries are checked:
     * contacts plus phone, or contacts plus SMS. Any other type counts as denied, and no pending
     * result counts as denied too.
     */
    private boolean hasRequiredPermissions(int[] grantResults) {
        if (pendingResult == null) return false;
        switch (pendingResult.type) {
            case 7:
            case 34:
                return grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            case 1:
            case 8:
                return grantResults.length >= 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            default:
                return false;
        }
    }

    /**
     * Opens or closes the mic and shows it. Only the main screen with its views bound changes
     * anything; overlay and drive modes return at once. Turning listening off stops the music
     * service only when isProcessing is already false. Callers that clear isProcessing after
     * calling this leave the service running.
     */
    final void setListeningState(boolean listening) {
        if (!isHeadless || micButton == null) {
            return;
        }
        try {
            if (listening) {
                if (speechText != null) {
                    speechText.setText("");
                }
                micButton.setImageResource(R.drawable.bg_circle_copy2);
                micTransition.startTransition(500);
                speechText.setVisibility(View.VISIBLE);
                promptText.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
                userNameText.setVisibility(View.INVISIBLE);
                subtitleText.setVisibility(View.GONE);
                if (listeningHint != null) {
                    listeningHint.setVisibility(View.VISIBLE);
                }
                idleLayout.setVisibility(View.GONE);
                rippleView.startRippleAnimation();
                isListening = true;
                // The views switch before openMic, so the listening state shows even when the
                // recognizer is already running and openMic does nothing.
                openMic();
            } else {
                micButton.setImageResource(R.drawable.listen);
                // Animation mics
                micTransition.reverseTransition(500);
                promptText.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                userNameText.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                speechText.setVisibility(View.GONE);
                if (listeningHint != null) {
                    listeningHint.setVisibility(View.GONE);
                }
                idleLayout.setVisibility(View.VISIBLE);
                rippleView.stopRippleAnimation();
                if (inputLayout != null) {
                    inputLayout.setVisibility(View.GONE);
                }
                try {
                    rippleView.clearAnimation();
                } catch (Exception e) {
                    ServerApi.logException(e, "", getApplicationContext());
                    e.printStackTrace();
                }
                isListening = false;
                // The recognizer is stopped on every close, after the listening flag clears.
                VoiceController.getInstance().stopListening();
                if (speechText != null) {
                    speechText.setText("");
                }
                if (!isProcessing) {
                    AppUtils.stopMusicService(activity);
                }
            }
        } catch (Exception ex) {
            // Any exception in this switch is only written to the log with its message.
            Log.e("sss", ex.getMessage());
        }
    }

    /**
     * Plays the prompt, then opens the mic with an 8 s window and waits for one reply. A reply
     * that arrives after isProcessing was cleared is ignored and leaves this callback installed.
     */
    final void listenForText(String prompt, final TextCallback callback) {
        isProcessing = true;
        SpeechPlayer.playPrompt(prompt, null, activity, new SpeechPlayer.ResultCallback() {
            @Override
            public void onFinished(int audioResult) {
                scheduleTimeout(8000);
                setListeningState(true);
                speechCallback = new SpeechResultCallback() {
                    @Override
                    public void onResult(String text) {
                        if (!isProcessing) return;
                        speechCallback = null;
                        callback.onText(text);
                    }
                };
            }
        });
    }

    /**
     * With automatic date and time off, this warns, opens date settings after 2 s, and returns
     * false so onCreate stops. Any error counts as a pass.
     */
    private boolean checkDateTime() {
        try {
            // Check date is correct
            if (!AppUtils.isAutoTimeEnabled(getApplicationContext())) {
                new AppUtils().showToast(this, getResources().getString(2131952265), "#F44336", 4000);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
                    }
                }, 2000);
                return false;
            }
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * A reminder without a date asks for one. The result is parked, isAwaitingReminderTime holds
     * while the prompt plays, and the reply is parsed into a new reminderResult. A dateText longer
     * than one character recurses into the saving branch; otherwise the invalid-time prompt plays.
     * Example: a reply whose parse gives a dateText of length 5 saves the reminder at that time.
     */
    private void setReminder(Entities.Result result) {
        try {
            if (result.reminderResult.dateText.isEmpty()) {
                isProcessing = true;
                pendingResult = result;
                isAwaitingReminderTime = true;
                SpeechPlayer.playPrompt("when_to_remined_" + AppUtils.getGender(activity), null, getApplicationContext(), new SpeechPlayer.ResultCallback() {
                    @Override
                    public void onFinished(int status) {
                        isAwaitingReminderTime = false;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                scheduleTimeout(7000);
                                setListeningState(true);
                            }
                        });
                        speechCallback = new SpeechResultCallback() {
                            @Override
                            public void onResult(String text) {
                                speechCallback = null;
                                isProcessing = false;
                                Entities.ReminderResult reminder = SpeechPlayer.parseReminderTime(text, getApplicationContext());
                                pendingResult.reminderResult = reminder;
                                if (reminder.dateText.length() > 1) {
                                    setReminder(pendingResult);
                                } else {
                                    playPrompt("not_legal_time_" + AppUtils.getGender(activity));
                                    endSession();
                                }
                                setListeningState(false);
                                assistantActions.onDisplay(activity);
                            }
                        };
                    }
                });
            } else {
                // A dated reminder is stored with its time in milliseconds and its text, and the
                // confirmation prompt ends the session when it finishes.
                SpeechPlayer.playPrompt("set_reminder", null, getApplicationContext(), new SpeechPlayer.ResultCallback() {
                    @Override
                    public void onFinished(int status) {
                        endSession();
                    }
                });
                new ReminderStore().addReminder(this, result.reminderResult.dateTime.getTime(), result.filteredText);
            }
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
            ServerApi.logException(ex, "setReminder-line-280", activity);
        }
    }

    /**
     * Like listenForText, but with a 7 s window, the mic opened through runOnUiThread,
     * isAwaitingConfirm held until the reply, and no isProcessing check on the reply.
     */
    private void listenForConfirm(final String prompt, final TextCallback callback) {
        isProcessing = true;
        SpeechPlayer.playPrompt(prompt, null, activity, new SpeechPlayer.ResultCallback() {
            @Override
            public void onFinished(int status) {
                isAwaitingConfirm = true;
                // Open mic
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scheduleTimeout(7000);
                        setListeningState(true);
                    }
                });
                speechCallback = new SpeechResultCallback() {
                    @Override
                    public void onResult(String text) {
                        isAwaitingConfirm = false;
                        speechCallback = null;
                        callback.onText(text);
                    }
                };
            }
        });
    }

    /**
     * When the launched package name contains either of two parking-app substrings, pro users get
     * today's date saved under parkingDate, and other users get a toast.
     */
    private void saveParkingDate(String filteredText) {
        // If a parking app is opened, save parking date
        if (filteredText.toLowerCase().contains("pango") || filteredText.toLowerCase().contains("cellopark")) {
            if (AppUtils.isProUser(activity)) {
                String today = AppUtils.todayDate();
                SharedPreferences prefs = getSharedPreferences("parkingDate", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("parkingDate", today);
                editor.apply();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, getResources().getString(2131952664), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Carries out the action for a chosen contact. Unless a body was asked for separately, the
     * spoken filteredText is the message. Type 1 calls. Type 34 sends a voice message once storage
     * access is granted; otherwise it requests code 555 and parks the contact. Type 7 picks
     * automatic or manual sending by whether the accessibility service is on. Type 8 sends an SMS.
     * Other types do nothing.
     */
    public void sendToContact(Entities.Result result, Entities.Contact contact) {
        if (contact.filterdText == null) {
            contact.filterdText = result.filteredText;
        }
        switch (result.type) {
            case 1:
                isProcessing = false;
                assistantActions.makeCall(contact.phone, contact.name, activity);
                setListeningState(false);
                endSession();
                break;

            case 34: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 555);
                    if (!isHeadless) FloatingHead.removeViews();
                    pendingContact = contact;
                    break;
                }
                sendVoiceMessage(contact.phone);
                break;
            }

            case 7: {
                if (AppUtils.isAccessibilityServiceEnabled(activity, WhatsappAccessibilityService.class)) {
                    result.mType = Entities.Result.MessgeType.WHATSAPP_AUTO;
                } else {
                    result.mType = Entities.Result.MessgeType.WHATSAPP;
                }
                sendMessage(result, contact, activity);
                break;
            }

            case 8: {
                result.mType = Entities.Result.MessgeType.SMS;
                sendMessage(result, contact, activity);
                break;
            }
        }
    }

    /**
     * Called with every partial and final result, and with an empty string when the mic opens by
     * tap; only the latest text ends up shown.
     */
    public void showRecognizedText(String text) {
        pendingDisplayText = text;
        // Always post to main thread
        mainHandler.post(updateTextTask);
    }

    /**
     * The one-element gotAnswer array is shared by the spoken path (ReplyWaitListener) and the tap
     * path (TriviaDialogTask). Whichever answers first marks the question handled, and later
     * answers are ignored. The dialog appears while the question audio is still playing.
     */
    public void playTriviaRecord(Entities.Trivia trivia, ConfirmCallback callback) {
        isProcessing = true;
        final boolean[] gotAnswer = {false};
        SpeechPlayer.playAudioAsync(activity, trivia.recordData, new ReplyWaitListener(this, gotAnswer, callback));
        // Any drive session stops listening while the question plays.
        if (speechSession != null) speechSession.stopListening();
        runOnUiThread(new TriviaDialogTask(this, trivia, gotAnswer, callback));
    }

    /**
     * Opens the mic for the reply and starts its countdown. Only one timeout is ever pending. Each
     * call replaces the previous one, so reopening the mic restarts the countdown (7000 or 8000 ms
     * at the call sites). The countdown is cancelled only by a non-empty final result,
     * resetAssistant, or a confirm-dialog tap.
     */
    public void scheduleTimeout(int i) {
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, i);
        openMic();
    }

    /**
     * Starts the recognizer unless it is already listening; it stops after each final result.
     */
    private void openMic() {
        if (!VoiceController.isRunning()) VoiceController.getInstance().start(activity);
    }

    /**
     * Asks whether to go ahead with the contact. A call by a pro or trial user, for a name under
     * 30 characters, gets a spoken question built from a resource string and the name. Everything
     * else gets the stored prompt for a call, voice message or text. After the question, the
     * answer can come by voice within 8 s or by a tap in the confirm dialog; a spoken answer
     * counts as yes when it matches the call keywords.
     */
    public void confirmContact(final Entities.Contact contact, final int actionType, final ConfirmCallback callback) {
        isProcessing = true;
        String prompt = actionType == 1 ? "confirmToCall" : "confirmToText";
        // Example: actionType 34 starts as confirmToText and is replaced here, while actionType 1
        // keeps confirmToCall.
        if (actionType == 34) {
            prompt = "confirmToVoiceMassege";
        }
        final SpeechPlayer.ResultCallback afterQuestion = new SpeechPlayer.ResultCallback() {
            @Override
            public void onFinished(int status) {
                isAwaitingConfirm = true;
                scheduleTimeout(8000);
                speechCallback = new SpeechResultCallback() {
                    @Override
                    public void onResult(String text) {
                        speechCallback = null;
                        isAwaitingConfirm = false;
                        if (assistantActions.matchesCallKeywords(activity, text.toLowerCase())) {
                            callback.onConfirm(true);
                        } else {
                            callback.onConfirm(false);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (HeadsetCommandsActivity.currentDialog != null) {
                                    HeadsetCommandsActivity.currentDialog.hide();
                                }
                                HeadsetCommandsActivity.currentDialog = null;
                            }
                        });
                    }
                };
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (speechSession != null) {
                            speechSession.stopListening();
                        }
                        HeadsetCommandsActivity.currentDialog = new AppDialogs().showConfirmDialog(activity,
                                getResources().getString(2131951823) + "\n" + contact.name, new AppDialogs.ActionCallback() {
                                    @Override
                                    public void onPositive() {
                                        // A tap cancels the pending timeout, so it cannot close
                                        // the exchange after the confirmation.
                                        mainHandler.removeCallbacks(timeoutTask);
                                        callback.onConfirm(true);
                                        if (HeadsetCommandsActivity.currentDialog != null) {
                                            HeadsetCommandsActivity.currentDialog.hide();
                                        }
                                        HeadsetCommandsActivity.currentDialog = null;
                                    }

                                    @Override
                                    public void onNegative() {
                                        callback.onConfirm(false);
                                        if (HeadsetCommandsActivity.currentDialog != null) {
                                            HeadsetCommandsActivity.currentDialog.hide();
                                        }
                                        HeadsetCommandsActivity.currentDialog = null;
                                    }

                                    @Override
                                    public void onDismiss() {
                                        // Dismissing without a button counts as a refusal.
                                        callback.onConfirm(false);
                                    }
                                });
                    }
                });
            }
        };
        // Extra confirmation
        if (actionType == 1 && (AppUtils.isProUser(activity) || AppUtils.isAaTrialActive(activity)) && contact.name.length() < 30) {
            SpeechPlayer.playPrompt(null, activity.getResources().getString(2131951800) + " " + contact.name + "?", activity, afterQuestion);
        } else {
            SpeechPlayer.playPrompt(prompt, null, activity, afterQuestion);
        }
    }

    /**
     * Overlay and drive windows finish; the main screen only releases audio focus. isProcessing is
     * cleared in both cases.
     */
    public void endSession() {
        if (!isHeadless) {
            finish();
        } else {
            assistantActions.setAudioFocus(false, getApplicationContext());
        }
        isProcessing = false;
    }

    /**
     * Opens the mic for the overlay's first phrase, once per flow. The callback is not cleared
     * when it runs, so each later final result also goes to processCommand until another callback
     * replaces it.
     */
    public void startSession() {
        try {
            if (isFlowStarted) {
                isFlowStarted = false;
                assistantActions.setAudioFocus(true, getApplicationContext());
                AppUtils.startMusicServiceIfNeeded();
                speechCallback = new SpeechResultCallback() {
                    @Override
                    public void onResult(String text) {
                        processCommand(text);
                        isFlowStarted = true;
                    }
                };
                openMic();
            }
        } catch (Exception e) {
            isFlowStarted = true;
            ServerApi.logException(e, "flow1", getApplicationContext());
        }
    }

    /**
     * Runs once the page views are bound. After 3 s, pro users without notification access are
     * asked for it, and others are offered the widget pin. Then the head-up for the main mode
     * shows and isLayoutReady is set.
     */
    void initAfterLayout() {
        try {
            assistantActions.startAdCarousel(this, rootView);
            new AppUtils().checkConnectionAndWarn(this);
            showUserName();
            assistantActions.maybeAskRate(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If user is pro, ask user allow notification access
                    if (AppUtils.isProUser(activity) && !VoiceCommandHandler.isNotificationListenerEnabled(activity)) {
                        assistantActions.requestNotificationAccess(activity, true);
                    } else {
                        assistantActions.askForWidgetPin(activity, false);
                    }
                    AppUtils.showHeadUpForMode(activity, "main");
                    isLayoutReady = true;
                }
            }, 3000);
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * Empty phrases are ignored. The request carries the mode flags and the last location, and
     * ResultListener brings the answer back.
     */
    public void processCommand(final String result) {
        if (TextUtils.isEmpty(result)) return;
        new ServerApi().getAppResult(result, audioBuffer, isHeadless, isHomeLongPress, userLocation, getApplicationContext(), new ResultListener(this, result));
    }

    /**
     * Returns to the middle page, resets the game and opens the mic while questions load.
     */
    public void restartTrivia() {
        if (viewPager != null) viewPager.setCurrentItem(1);
        triviaIndex = 0;
        triviaQuestions = null;
        isProcessing = true;
        setListeningState(true);
        loadTriviaQuestions();
    }

    /**
     * Splits on single spaces, so runs of spaces create empty words that still count. Example: "a
     * b" with two spaces gives three parts, and "" gives one.
     */
    public boolean hasMoreWordsThan(String phrase, int max) {
        String[] words = phrase.split(" ");
        return words.length > max;
    }

    /**
     * The dialog title and the query join the two arguments in order. The first option runs a
     * resource prefix plus the query as a new command. The second plays the query in the overlay
     * player and needs overlay permission. The third opens a web search. Dismissing resets the
     * assistant.
     */
    public void showMusicChoice(final String songName, final String artistName) {
        final String query = songName + " " + artistName;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentDialog = new AppDialogs().showOptionsDialog(activity, songName + " -\n" + artistName, new AppDialogs.OptionsCallback() {
                    @Override
                    public void onFirstOption() {
                        processCommand(getResources().getString(2131952587) + " " + query);
                        if (HeadsetCommandsActivity.currentDialog != null) {
                            HeadsetCommandsActivity.currentDialog.cancel();
                        }
                    }

                    @Override
                    public void onSecondOption() {
                        if (!AppUtils.canDrawOverlays(activity)) {
                            new AppDialogs().showOverlayPermissionDialog(activity, getResources().getString(2131951859), getResources().getString(2131952336));
                            return;
                        }
                        YoutubePlayerService player = MusicService.getOverlayService();
                        player.startYoutubeService(getApplicationContext());
                        player.searchAndPlay(getApplicationContext(), query);
                        if (HeadsetCommandsActivity.currentDialog != null) {
                            HeadsetCommandsActivity.currentDialog.cancel();
                        }
                    }

                    @Override
                    public void onThirdOption() {
                        new YoutubeHelper().openWebSearch(getApplicationContext(), query);
                        if (HeadsetCommandsActivity.currentDialog != null) {
                            HeadsetCommandsActivity.currentDialog.cancel();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        resetAssistant();
                    }
                });
            }
        });
    }

    /**
     * resetState runs first in every mode. A home-long-press overlay only releases focus and stops
     * music. The main screen exits the process unless it is kept alive or a head, video service or
     * radio is still active. Other overlays release the drive session when idle, or only audio
     * focus while processing. Every path that neither returns nor exits ends by stopping the music
     * service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
        if (isHomeLongPress) {
            assistantActions.setAudioFocus(false, getApplicationContext());
            AppUtils.stopMusicService(activity);
            return;
        } else if (isHeadless) {
            if (!isKeepAlive) {
                if (!FloatingHead.isHeadShowing() && !YoutubePlayerService.youtubeServiceRunning && !RadioPlayer.radioActive) {
                    System.exit(1);
                }
            }
            isKeepAlive = false;
        } else {
            try {
                if (speechSession != null) {
                    if (!isProcessing) {
                        speechCallback = null;
                        speechSession.release();
                    } else {
                        assistantActions.setAudioFocus(false, getApplicationContext());
                    }
                }
                isProcessing = false;
            } catch (Exception ex) {
                ServerApi.logException(ex, "", getApplicationContext());
                ex.printStackTrace();
            }
        }
        AppUtils.stopMusicService(activity);
    }

    /**
     * Opens the first video found for the query and ends the session. If no app can open it, the
     * error is swallowed and the session stays open. With no video id, a search intent goes to a
     * fixed app component, and a failure there is only printed.
     */
    void searchYoutube(final String query) {
        AppUtils.stopRecognition();
        new YoutubeHelper().findFirstVideoId(activity, query, new YoutubeHelper.UrlCallback() {
            @Override
            public void onResult(String videoId, Exception exception) {
                if (videoId != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                    try {
                        startActivity(intent);
                        endSession();
                    } catch (ActivityNotFoundException ex) {
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEARCH);
                        intent.putExtra("query", query);
                        intent.setClassName("com.google.android.youtube", "com.google.android.youtube.WatchActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Speaks the saved reminders that fall on the requested date. Each entry's time is taken from
     * Date.toString with an HH:mm pattern and becomes the time, its title and a full stop. With no
     * stored list, the empty prompt plays without ending the session; when nothing matches the
     * date, it plays and then ends the session.
     */
    public void playReminders(Entities.Result result) {
        try {
            SharedPreferences prefs;
            prefs = getSharedPreferences("reminders1", Context.MODE_PRIVATE);
            String remindersJson;
            remindersJson = prefs.getString("reminders1", null);
            if (remindersJson == null) {
                SpeechPlayer.playPrompt("no_reminders", null, activity, null);
                return;
            }
            Entities.Reminder[] storedReminders;
            storedReminders = new Gson().fromJson(remindersJson, Entities.Reminder[].class);
            String allReminders;
            allReminders = "";
            for (Entities.Reminder reminder : storedReminders) {
                if (!AppUtils.formatDate(new Date(reminder.DateInMills)).equals(AppUtils.formatDate(result.reminderResult.dateTime))) {
                    continue;
                }
                Matcher matcher;
                String title;
                // The first alternative that fits wins. Example: a date string containing 09:30:00
                // yields 09:30 through [0-1][0-9], and one containing 23:05:00 yields 23:05
                // through [2][0-3].
                matcher = Pattern.compile("([2][0-3]|[0-1][0-9]|[1-9]):[0-5][0-9]").matcher(new Date(reminder.DateInMills).toString());
                if (!matcher.find()) {
                    continue;
                }
                if (!reminder.Text.equals("")) {
                    title = reminder.Text;
                } else {
                    title = getResources().getString(2131952634);
                }
                allReminders += matcher.group() + " " + title + ". ";
            }
            if (allReminders.equals("")) {
                SpeechPlayer.playPrompt("no_reminders", null, activity, new SpeechPlayer.ResultCallback() {
                    @Override
                    public void onFinished(int status) {
                        endSession();
                    }
                });
            } else {
                SpeechPlayer.playPrompt("please", allReminders, activity, new SpeechPlayer.ResultCallback() {
                    @Override
                    public void onFinished(int status) {
                        endSession();
                    }
                });
            }
        } catch (Exception e) {
            ServerApi.logException(e, "", getApplicationContext());
            e.printStackTrace();
            ServerApi.logException(e, "playReminder-line-280", activity);
        }
    }


    /**
     * Handles two launched screens. Code 1234 checks the audio permission and, when it is not
     * granted, opens a fixed package's settings after 3 s. Code 8888 reports the update result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils appUtils = new AppUtils();
        switch (requestCode) {
            case 1234:
                if (appUtils.hasGoogleAudioPermission(activity)) {
                    appUtils.showToast(this, "Looks Great! Press the mic button and say your request", "#66BB6A", Toast.LENGTH_SHORT);
                } else {
                    appUtils.showToast(this, getResources().getString(2131951959), "#FBC02D", Toast.LENGTH_SHORT);
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", "com.google.android.googlequicksearchbox", null));
                            activity.startActivity(intent);
                        }
                    }, 3000);
                }
                break;
            case 8888:
                try {
                    if (resultCode == RESULT_OK) {
                        appUtils.showToast(this, "Update Success", "#66BB6A", Toast.LENGTH_SHORT);
                    } else {
                        appUtils.showToast(this, "Update Failed", "#66BB6A", Toast.LENGTH_SHORT);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Off the middle page, back returns to it. On the middle page, the first press arms
     * backPressedOnce and shows a toast, and a second press within 5 s finishes. Example: presses
     * 3 s apart exit, while presses 6 s apart just show the toast twice.
     */
    @Override
    public void onBackPressed() {
        try {
            if (viewPager != null && viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
                return;
            }
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
        }
        if (backPressedOnce) {
            finish();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, getResources().getString(2131952360), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 5000);
    }

    /**
     * Only a launch marked UserProfile refreshes the greeting.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().getString("From", "").equals("UserProfile")) {
                showUserName();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the flow paused, so getFlowState reports 2 until the next resume.
        markFlowPaused();
    }

    /**
     * Resumes the step that each request code was started for, or undoes it when the request is
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Location permission
            case 2:
                // A location grant fetches the location. A denial in the overlay restores the head
                // and closes the window.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!isHeadless) FloatingHead.restoreHead();
                    fetchLocation();
                } else if (!isHeadless) {
                    FloatingHead.restoreHead();
                    finish();
                }
                break;
            case 555:
                // Only the first grant entry is checked; the parked contact then gets the voice
                // message.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!isHeadless) FloatingHead.restoreHead();
                    sendVoiceMessage(pendingContact.phone);
                } else {
                    cancelPendingAction();
                }
                break;
            case 3:
                // Permission denied
                if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    // Both calendar permissions must be granted. On a denial the parked result is
                    // dropped, and the overlay closes.
                    pendingResult = null;
                    if (!isHeadless) {
                        FloatingHead.restoreHead();
                        finish();
                    }
                } else {
                    if (!isHeadless) FloatingHead.restoreHead();
                    handleCalendarEvent(pendingResult);
                    pendingResult = null;
                }
                break;
            case 5:
                // With the mic granted, pro users, or users with the recognizer's audio
                // permission, start listening; in the overlay this hands over to
                // DefaultVoiceAssistantActivity. Others go through
                // AppUtils.startSpeechRecognition.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isProUser(activity) || new AppUtils().hasGoogleAudioPermission(activity)) {
                        voiceStarted = true;
                        if (!isHeadless) {
                            FloatingHead.restoreHead();
                            startActivity(new Intent(activity, DefaultVoiceAssistantActivity.class));
                        } else {
                            setListeningState(true);
                            isCancelled = false;
                            setResultCallback();
                        }
                    } else {
                        new AppUtils().startSpeechRecognition(activity);
                    }
                } else {
                    if (!isHeadless) {
                        FloatingHead.restoreHead();
                        endSession();
                    }
                }
                break;
            case 6:
                if (hasRequiredPermissions(grantResults)) {
                    retryPendingResult();
                } else {
                    cancelPendingAction();
                }
                break;
            case 7:
                // Checks the first two of the three requested permissions, contacts and phone,
                // then retries the call.
                if (grantResults.length >= 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (!isHeadless) FloatingHead.restoreHead();
                    handleCallContact(pendingResult);
                } else {
                    cancelPendingAction();
                }
                break;
            case 8:
                // A grant starts the parked service. A denial shows a toast, and the intent stays
                // parked.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPendingService();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Foreground service with microphone permission is required for this feature",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 400);
                    toast.show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Also closes the splash screen if it is still visible.
            markFlowActive();
            // Finish splash
            if (SplashActivity.isVisible) {
                SplashActivity.getCurrentActivity().finish();
            }
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * Without record permission nothing happens. The main screen redraws, and the carousel
     * restarts only after the first layout has completed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String perms[] = {Manifest.permission.RECORD_AUDIO};
        if (!new AppUtils().hasPermissions(this, perms)) {
            return;
        }
        if (isHeadless) {
            assistantActions.onDisplay(activity);
            if (isLayoutReady) {
                assistantActions.startAdCarousel(this, rootView);
            }
        }
    }

    /**
     * Leaving the foreground closes an open mic on the main screen and clears isOverlayShown in
     * every mode.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isHeadless) {
            if (isListening == true) {
                setListeningState(false);
            }
        }
        isOverlayShown = false;
    }

    /**
     * Asks whether to send; PendingMessageListener then shows the message dialog and waits for a
     * spoken or tapped answer.
     */
    public void sendMessage(final Entities.Result result, Entities.Contact contact, final Activity activity) {
        isProcessing = true;
        SpeechPlayer.playPrompt("is_send1", null, activity, new PendingMessageListener(this, activity, result, contact));
    }

    public void adjustIconSize() {

        try {
            // The screen size class is read, not the orientation. Value 1 is
            // Configuration.SCREENLAYOUT_SIZE_SMALL, where the mic is forced to 110 by 110 pixels.
            int orientation = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (orientation == 1) {
                // mic
                ImageView mic = findViewById(R.id.mic_button);
                mic.getLayoutParams().height = 110;
                mic.getLayoutParams().width = 110;
                mic.setScaleType(ImageView.ScaleType.FIT_XY);

            }
        } catch (Exception ex) {
            ServerApi.logException(ex, "", getApplicationContext());
            ex.printStackTrace();
        }
    }

    /**
     * Receives the reply text for listenForText, listenForConfirm and the message-body steps.
     */
    public interface TextCallback {
        void onText(String _text);
    }

    /**
     * onConfirm carries the decision. onSkip is the trivia dialog's reject path; the contact
     * confirm listeners leave it empty.
     */
    public interface ConfirmCallback {
        void onConfirm(boolean status);

        void onSkip();
    }

    public interface TriviaStepCallback {
        void onStep(boolean status);
    }

    /**
     * A null result and contact mean the choice was cancelled or no spoken name matched.
     */
    public interface ContactChoiceCallback {
        void onChoice(Entities.Result result, Entities.Contact contact);
    }

    /**
     * Type of the static speechCallback; each installed instance handles one reply.
     */
    public interface SpeechResultCallback {
        void onResult(String text);
    }

    /**
     * Called with the middle page's root once it inflates.
     */
    public interface ViewInflatedCallback {
        void onInflated(ViewGroup rootView);
    }

    /**
     * getItem maps page positions to new fragments, with out-of-range positions getting the middle
     * page; getCount reports three pages.
     */
    private class HomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HeaderFragment();

                case 1:
                    return new AndroidAutoFragment();

                case 2:
                    return new AppGridFragment();

                default:
                    return new AndroidAutoFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Continues after the multiple-contact prompt. It posts the mic opening, with a 12 s window,
     * to the main looper, pauses any drive session, shows the contact dialog and installs a voice
     * handler, so the user can pick by tap or by saying a name.
     */
    static class ContactSelectionListener implements SpeechPlayer.ResultCallback {
        final HeadsetCommandsActivity assistant;
        final ArrayList contacts;
        final Entities.Result result;
        final HeadsetCommandsActivity.ContactChoiceCallback callback;

        ContactSelectionListener(HeadsetCommandsActivity assistant, ArrayList contacts, Entities.Result result, HeadsetCommandsActivity.ContactChoiceCallback callback) {
            this.assistant = assistant;
            this.contacts = contacts;
            this.result = result;
            this.callback = callback;
        }

        public void onFinished(int status) {
            (new Handler(Looper.getMainLooper())).post(new DelayedStartTask(this));
            if (this.assistant.speechSession != null) {
                this.assistant.speechSession.pause();
            }

            HeadsetCommandsActivity.currentDialog = (new AppDialogs()).showContactsDialog(this.assistant.activity, this.contacts, this.result, new ContactPickListener(this));
            HeadsetCommandsActivity.speechCallback = new ContactSearchListener(this);
        }

        static class ContactPickListener implements AppDialogs.ResultCallback {
            final ContactSelectionListener parent;

            ContactPickListener(ContactSelectionListener parent) {
                this.parent = parent;
            }

            /**
             * The tapped phone picks the contact with that number; an unknown number returns
             * without a choice. The voice callback is cleared first, so a later spoken name cannot
             * pick a second contact, and the timeout is cancelled before onChoice.
             */
            public void onItemSelected(String phone) {
                HeadsetCommandsActivity.speechCallback = null;
                Iterator iterator = this.parent.contacts.iterator();

                Entities.Contact contact;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    contact = (Entities.Contact)iterator.next();
                } while(!contact.phone.equals(phone));

                parent.assistant.mainHandler.removeCallbacks(this.parent.assistant.timeoutTask);
                this.parent.callback.onChoice(this.parent.result, contact);
                this.parent.assistant.runOnUiThread(new HideDialogTask(this));
            }

            /**
             * Dismissal reports a null choice, which resets the assistant.
             */
            public void onDismiss() {
                this.parent.callback.onChoice(null, null);
            }

            static class HideDialogTask implements Runnable {
                final ContactPickListener listener;

                HideDialogTask(ContactPickListener listener) {
                    this.listener = listener;
                }

                /**
                 * Hides the dialog without nulling currentDialog.
                 */
                public void run() {
                    if (HeadsetCommandsActivity.currentDialog != null) {
                        HeadsetCommandsActivity.currentDialog.hide();
                    }

                }
            }
        }

        static class ContactSearchListener implements HeadsetCommandsActivity.SpeechResultCallback {
            final ContactSelectionListener parent;

            ContactSearchListener(ContactSelectionListener parent) {
                this.parent = parent;
            }

            /**
             * An empty reply is ignored, and the dialog stays open. Only the first two words form
             * the query, while ranking also gets the full text; a three-word reply keeps its first
             * two words. With several matches, a shared name part from commonNamePart is removed
             * and ranking runs again. Exactly one match is chosen; anything else plays
             * no_contact_found1 and reports a null choice.
             */
            public void onResult(String spokenText) {
                if (!TextUtils.isEmpty(spokenText)) {
                    String query = spokenText.toLowerCase().trim();
                    String[] words = query.split(" ");
                    if (words.length > 1) {
                        query = words[0] + " " + words[1];
                    }

                    ArrayList matches = new ArrayList();
                    ContactMatcher2 matcher = new ContactMatcher2();
                    matches = matcher.rankContacts(query, this.parent.assistant.activity, this.parent.contacts, spokenText.toLowerCase().trim());
                    String commonPart;
                    if (matches != null && matches.size() > 1) {
                        // several matches: drop the part all names share and rank again
                        commonPart = matcher.commonNamePart(matches);
                        if (!TextUtils.isEmpty(commonPart)) {
                            ArrayList narrowed = matcher.removeFromNames(matches, commonPart);
                            matches = matcher.rankContacts(query, this.parent.assistant.activity, narrowed, spokenText.toLowerCase().trim());
                        }
                    }

                    if (matches != null && matches.size() == 1) {
                        this.parent.callback.onChoice(this.parent.result, (Entities.Contact)matches.get(0));
                    } else {
                        this.parent.assistant.playPrompt("no_contact_found1");
                        this.parent.callback.onChoice(null, null);
                    }

                    this.parent.assistant.runOnUiThread(new DismissDialogTask(this));
                }
            }

            static class DismissDialogTask implements Runnable {
                final ContactSearchListener listener;

                DismissDialogTask(ContactSearchListener listener) {
                    this.listener = listener;
                }

                public void run() {
                    if (HeadsetCommandsActivity.currentDialog != null) {
                        HeadsetCommandsActivity.currentDialog.hide();
                    }

                    HeadsetCommandsActivity.currentDialog = null;
                }
            }
        }

        static class DelayedStartTask implements Runnable {
            final ContactSelectionListener parent;

            DelayedStartTask(ContactSelectionListener parent) {
                this.parent = parent;
            }

            /**
             * Opens the mic with a 12 s window, longer than the 7 or 8 s used for other replies.
             */
            public void run() {
                try {
                    this.parent.assistant.scheduleTimeout(12000);
                    parent.assistant.setListeningState(true);
                } catch (Exception e) {
                    ServerApi.logException(e, "", this.parent.assistant.getApplicationContext());
                    e.printStackTrace();
                }
            }
        }
    }

    static class EmptyActivityCallback implements EmptyActivity.OnReadyListener {
        final HeadsetCommandsActivity assistant;
        final String phrase;
        final Entities.ApiKey key;

        EmptyActivityCallback(HeadsetCommandsActivity assistant, String phrase, Entities.ApiKey key) {
            this.assistant = assistant;
            this.phrase = phrase;
            this.key = key;
        }

        /**
         * EmptyActivity calls this with itself once it is ready, and the fill-in dialog then asks
         * whether to switch to floating playback.
         */
        public void onReady(EmptyActivity host) {
            (new AppDialogs()).showFillInDialog(host, this.phrase, new DialogActionListener(this, host));
        }

        static class DialogActionListener implements AppDialogs.ActionCallback {
            final EmptyActivityCallback parent;
            final EmptyActivity emptyActivity;

            DialogActionListener(EmptyActivityCallback parent, EmptyActivity emptyActivity) {
                this.parent = parent;
                this.emptyActivity = emptyActivity;
            }

            /**
             * Accepting closes the host, turns isOpenOnBackground off and saves the floating music
             * mode before playing through the overlay.
             */
            public void onPositive() {
                this.emptyActivity.finish();
                this.parent.assistant.isFinishing = true;
                AppUtils.saveBoolean(this.parent.assistant.activity, "isOpenOnBackground", false);
                AppUtils.saveString(this.parent.assistant.activity, "music", "youtubeFloating");
                this.parent.assistant.playYoutubeQuery(this.parent.phrase, this.parent.key);
            }

            /**
             * Declining also turns isOpenOnBackground off, so the next video request in
             * openYoutube skips EmptyActivity and opens the found video directly.
             */
            public void onNegative() {
                this.emptyActivity.finish();
                AppUtils.saveBoolean(this.parent.assistant.activity, "isOpenOnBackground", false);
            }

            /**
             * A plain dismiss leaves the preferences unchanged, so the dialog is offered again
             * next time.
             */
            public void onDismiss() {
                this.emptyActivity.finish();
            }
        }
    }

    static class PendingMessageListener implements SpeechPlayer.ResultCallback {
        final HeadsetCommandsActivity assistant;
        final Activity activity;
        final Entities.Result result;
        final Entities.Contact contact;

        PendingMessageListener(HeadsetCommandsActivity assistant, Activity activity, Entities.Result result, Entities.Contact contact) {
            this.assistant = assistant;
            this.activity = activity;
            this.result = result;
            this.contact = contact;
        }

        /**
         * After the send prompt, a confirmation window opens, isProcessing is cleared, a voice
         * handler is installed and the message dialog is posted, so the user can answer by voice
         * or in the dialog.
         */
        public void onFinished(int status) {
            this.assistant.isAwaitingConfirm = true;
            // wait about 7 seconds for the spoken confirmation
            this.assistant.scheduleTimeout(7000);
            HeadsetCommandsActivity.isProcessing = false;
            HeadsetCommandsActivity.speechCallback = new ReplyListener(this);
            (new Handler(Looper.getMainLooper())).post(new SendTask(this));
        }

        static class ReplyListener implements HeadsetCommandsActivity.SpeechResultCallback {
            final PendingMessageListener pending;

            ReplyListener(PendingMessageListener pending) {
                this.pending = pending;
            }

            /**
             * A reply matching the call keywords sends by message type; for SMS, msg_sent plays
             * only when sendSms reports success. A reply containing the resource change phrase
             * asks for a new body and returns, keeping the session. Any other reply, and every
             * send, ends with resetAssistant and a dismissed dialog.
             */
            public void onResult(String reply) {
                HeadsetCommandsActivity.speechCallback = null;
                this.pending.assistant.isAwaitingConfirm = false;
                if (this.pending.assistant.assistantActions.matchesCallKeywords(this.pending.activity, reply.toLowerCase())) {
                    if (this.pending.result.mType == Entities.Result.MessgeType.SMS) {
                        if (AppUtils.sendSms(this.pending.contact.phone, this.pending.contact.filterdText.trim(), this.pending.activity)) {
                            SpeechPlayer.playPrompt("msg_sent", null, this.pending.activity, null);
                        }
                    } else if (this.pending.result.mType == Entities.Result.MessgeType.WHATSAPP_AUTO) {
                        this.pending.assistant.assistantActions.sendWhatsAppMessage(this.pending.contact.phone, this.pending.contact.filterdText, this.pending.activity, true);
                    } else if (this.pending.result.mType == Entities.Result.MessgeType.WHATSAPP) {
                        this.pending.assistant.assistantActions.sendWhatsAppMessage(this.pending.contact.phone, this.pending.contact.filterdText, this.pending.activity, false);
                    }
                } else if (this.pending.assistant.assistantActions.anyContains(this.pending.activity, this.pending.assistant.getResources().getString(2131952485), reply)) {
                    this.pending.assistant.sendMessageToContact(this.pending.result, this.pending.contact);
                    return;
                }

                this.pending.assistant.resetAssistant();
                if (HeadsetCommandsActivity.currentDialog != null) {
                    HeadsetCommandsActivity.currentDialog.dismiss();
                }

                HeadsetCommandsActivity.currentDialog = null;
            }
        }

        static class SendTask implements Runnable {
            final PendingMessageListener pending;

            SendTask(PendingMessageListener pending) {
                this.pending = pending;
            }

            /**
             * Shows the trimmed body and the contact name, with any drive session paused.
             */
            public void run() {
                if (this.pending.assistant.speechSession != null) {
                    this.pending.assistant.speechSession.pause();
                }

                HeadsetCommandsActivity.currentDialog = (new AppDialogs()).showMessagesDialog(this.pending.activity, this.pending.contact.filterdText.trim(), this.pending.contact.name, new SendResultListener(this));
            }

            static class SendResultListener implements AppDialogs.TextActionCallback {
                final SendTask task;

                SendResultListener(SendTask task) {
                    this.task = task;
                }

                /**
                 * Sends the edited text by message type without resetting the assistant.
                 */
                public void onTextEntered(String text) {
                    if (this.task.pending.result.mType == Entities.Result.MessgeType.SMS) {
                        // This SMS path sends without playing the msg_sent prompt.
                        AppUtils.sendSms(this.task.pending.contact.phone, text, this.task.pending.activity);
                    } else if (this.task.pending.result.mType == Entities.Result.MessgeType.WHATSAPP_AUTO) {
                        this.task.pending.assistant.assistantActions.sendWhatsAppMessage(this.task.pending.contact.phone, text, this.task.pending.activity, true);
                    } else if (this.task.pending.result.mType == Entities.Result.MessgeType.WHATSAPP) {
                        this.task.pending.assistant.assistantActions.sendWhatsAppMessage(this.task.pending.contact.phone, text, this.task.pending.activity, false);
                    }

                }

                /**
                 * Asks for a fresh body and loops back through sendMessage.
                 */
                public void onAlternate() {
                    this.task.pending.assistant.sendMessageToContact(this.task.pending.result, this.task.pending.contact);
                }

                /**
                 * Closing the dialog resets the whole exchange.
                 */
                public void onDismiss() {
                    this.task.pending.assistant.resetAssistant();
                }
            }
        }
    }

    static class ReplyWaitListener implements SpeechPlayer.ResultCallback {
        final HeadsetCommandsActivity assistant;
        final boolean[] handled;
        final HeadsetCommandsActivity.ConfirmCallback callback;

        ReplyWaitListener(HeadsetCommandsActivity assistant, boolean[] handled, HeadsetCommandsActivity.ConfirmCallback callback) {
            this.assistant = assistant;
            this.handled = handled;
            this.callback = callback;
        }

        /**
         * When the question audio ends, the voice handler is installed. The UI part runs on the
         * main thread and opens the mic only if the trivia dialog is still showing.
         */
        public void onFinished(int status) {
            this.assistant.runOnUiThread(new DialogShowingTask(this));
            this.assistant.isAwaitingConfirm = true;
            HeadsetCommandsActivity.speechCallback = new ReplyMatchListener(this);
        }

        static class DialogShowingTask implements Runnable {
            final ReplyWaitListener parent;

            DialogShowingTask(ReplyWaitListener parent) {
                this.parent = parent;
            }

            /**
             * A dialog already answered by tap is no longer showing, so no mic or timeout opens
             * for it.
             */
            public void run() {
                if (HeadsetCommandsActivity.currentDialog != null && HeadsetCommandsActivity.currentDialog.isShowing()) {
                    this.parent.assistant.triviaDialogHelper.showListening();
                    this.parent.assistant.isAwaitingConfirm = true;
                    this.parent.assistant.scheduleTimeout(7000);
                }

            }
        }

        static class ReplyMatchListener implements HeadsetCommandsActivity.SpeechResultCallback {
            final ReplyWaitListener parent;

            ReplyMatchListener(ReplyWaitListener parent) {
                this.parent = parent;
            }

            /**
             * Only the first spoken reply counts. A message-keyword match is taken as false and a
             * call-keyword match as true, with message keywords checked first. A reply matching
             * neither clears isProcessing but stays handled, so the question takes no further
             * spoken answer.
             */
            public void onResult(String reply) {
                if (!this.parent.handled[0]) {
                    this.parent.handled[0] = true;
                    HeadsetCommandsActivity.speechCallback = null;
                    this.parent.assistant.isAwaitingConfirm = false;
                    if (this.parent.assistant.assistantActions.matchesMessageKeywords(this.parent.assistant.activity, reply.toLowerCase())) {
                        this.parent.callback.onConfirm(false);
                    } else {
                        if (this.parent.assistant.assistantActions.matchesCallKeywords(this.parent.assistant.activity, reply.toLowerCase())) {
                            this.parent.callback.onConfirm(true);
                            return;
                        }

                        HeadsetCommandsActivity.isProcessing = false;
                    }

                }
            }
        }
    }

    static class ResultConfirmListener implements HeadsetCommandsActivity.ConfirmCallback {
        final HeadsetCommandsActivity assistant;
        final Entities.Result result;
        final ArrayList contacts;

        ResultConfirmListener(HeadsetCommandsActivity assistant, Entities.Result result, ArrayList contacts) {
            this.assistant = assistant;
            this.result = result;
            this.contacts = contacts;
        }

        /**
         * A confirmed message type cancels any drive session and asks for the body. Confirmed
         * calls and voice messages go straight to the first contact. A refusal resets the
         * assistant.
         */
        public void onConfirm(boolean confirmed) {
            if (confirmed) {
                if (this.result.type != 34 && this.result.type != 1) {
                    if (this.assistant.speechSession != null) {
                        this.assistant.speechSession.cancel();
                    }

                    this.assistant.listenForText("setMessageContent1", new FilteredTextListener(this));
                } else {
                    this.assistant.sendToContact(this.result, (Entities.Contact)this.contacts.get(0));
                }
            } else {
                this.assistant.resetAssistant();
            }

        }

        public void onSkip() {
        }

        static class FilteredTextListener implements HeadsetCommandsActivity.TextCallback {
            final ResultConfirmListener parent;

            FilteredTextListener(ResultConfirmListener parent) {
                this.parent = parent;
            }

            /**
             * The body is stored on the first contact before sending.
             */
            public void onText(String text) {
                ((Entities.Contact)this.parent.contacts.get(0)).filterdText = text;
                this.parent.assistant.sendToContact(this.parent.result, (Entities.Contact)this.parent.contacts.get(0));
            }
        }
    }

    static class ResultListener implements SpeechPlayer.ValueCallback2 {
        final HeadsetCommandsActivity assistant;
        final String spokenText;

        ResultListener(HeadsetCommandsActivity assistant, String spokenText) {
            this.assistant = assistant;
            this.spokenText = spokenText;
        }

        /**
         * Posts the value to the UI thread before it is handled.
         */
        public void onValue(Object value) {
            assistant.runOnUiThread(new ResultUiTask(this, value));
        }

        static class ResultUiTask implements Runnable {
            final ResultListener parent;
            final Object value;

            ResultUiTask(ResultListener parent, Object value) {
                this.parent = parent;
                this.value = value;
            }

            /**
             * The string "timeout" ends the exchange with a toast. Any other value is cast to a
             * Result, null included, and dispatched. shouldKeepListening then decides whether the
             * mic UI closes, except for widget and home-long-press launches, which are never
             * closed here. Example: a type 2 result closes the UI, while a type 1 result keeps it
             * open and clears the shown text.
             */
            public void run() {
                if (this.value != null && this.value.toString().equals("timeout")) {
                    (new AppUtils()).showToast(this.parent.assistant.activity, this.parent.assistant.getResources().getString(2131952255), "#F44336", 4000);
                    this.parent.assistant.assistantActions.onDisplay(this.parent.assistant.activity);
                    this.parent.assistant.setListeningState(false);
                    this.parent.assistant.endSession();
                    return;
                }

                Entities.Result result = (Entities.Result)this.value;
                this.parent.assistant.onAppResultReceived(result, this.parent.spokenText);
                this.parent.assistant.isPaused = this.parent.assistant.shouldKeepListening(result);
                if (!this.parent.assistant.isPaused && !this.parent.assistant.isWidget && !this.parent.assistant.isHomeLongPress) {
                    this.parent.assistant.assistantActions.onDisplay(this.parent.assistant.activity);
                    this.parent.assistant.setListeningState(false);
                }

                if (this.parent.assistant.isPaused && this.parent.assistant.speechText != null) {
                    this.parent.assistant.speechText.setText("");
                }

            }
        }
    }

    static class TriviaDialogTask implements Runnable {
        final HeadsetCommandsActivity assistant;
        final Entities.Trivia trivia;
        final boolean[] handled;
        final HeadsetCommandsActivity.ConfirmCallback callback;

        TriviaDialogTask(HeadsetCommandsActivity assistant, Entities.Trivia trivia, boolean[] handled, HeadsetCommandsActivity.ConfirmCallback callback) {
            this.assistant = assistant;
            this.trivia = trivia;
            this.handled = handled;
            this.callback = callback;
        }

        /**
         * Any earlier dialog is dismissed, so currentDialog holds only this question's trivia
         * dialog.
         */
        public void run() {
            if (HeadsetCommandsActivity.currentDialog != null) {
                HeadsetCommandsActivity.currentDialog.dismiss();
            }

            HeadsetCommandsActivity.currentDialog = this.assistant.triviaDialogHelper.showTriviaDialog(this.assistant.activity, this.trivia.question, this.assistant.triviaIndex, new TriviaDialogListener(this));
        }

        static class TriviaDialogListener implements ConfirmDialog.Callback {
            final TriviaDialogTask task;

            TriviaDialogListener(TriviaDialogTask task) {
                this.task = task;
            }

            /**
             * A tapped answer marks the question handled, so a later spoken answer is ignored.
             */
            public void onConfirmed() {
                this.task.handled[0] = true;
                if (HeadsetCommandsActivity.currentDialog != null) {
                    HeadsetCommandsActivity.currentDialog.dismiss();
                }

                this.task.callback.onConfirm(true);
            }

            public void onRejected() {
                if (HeadsetCommandsActivity.currentDialog != null) {
                    HeadsetCommandsActivity.currentDialog.dismiss();
                }

                // Reject calls onSkip and leaves handled false.
                this.task.callback.onSkip();
            }

            /**
             * A declined answer also marks the question handled and is passed on as false.
             */
            public void onDeclined() {
                this.task.handled[0] = true;
                if (HeadsetCommandsActivity.currentDialog != null) {
                    HeadsetCommandsActivity.currentDialog.dismiss();
                }

                this.task.callback.onConfirm(false);
            }

            /**
             * Dismissal stops the recognizer. If no answer was given, including after a reject,
             * the game ends and the UI closes.
             */
            public void onDismiss() {
                VoiceController.getInstance().stop();
                if (!this.task.handled[0]) {
                    HeadsetCommandsActivity.isProcessing = false;
                    this.task.assistant.assistantActions.onDisplay(this.task.assistant.activity);
                    this.task.assistant.setListeningState(false);
                    this.task.assistant.endSession();
                }
            }
        }
    }
}
