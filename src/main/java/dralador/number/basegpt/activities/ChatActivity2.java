/*
 * Runs the main chat screen of a voice and text assistant inside a host supplied through the
 * constructor, building one of three layouts from where it was opened. A typed send or a
 * recognized utterance goes through submitText and sendMessage, which checks the daily limit and
 * calls the detection API; handleQueryResult then parses the reply and hands it to the action
 * handler with a QueryCallback. Background mode chains login, record-audio, overlay and
 * notification checks before starting the car foreground service, resuming through onResult,
 * handlePermissionResult and onResume. Shared flags such as wakeWordRequested, backgroundMode and
 * sessionCount are read by QueryCallback and SampleRotator.
 */
package dralador.number.basegpt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.gallery.MessageAdapter;
import network.ConnectivityReceiver;
import premium.PremiumBus;
import premium.PremiumListener;
import app.radio.RadioEligibility;
import voice.VoicePlayback;
import app.assistant.ApiClient;
import app.assistant.AssistantActionHandler;
import app.assistant.BaseActivity;
import app.assistant.DialogHelper;
import app.assistant.SpeechResultListener;
import app.assistant.UsageLimits;
import app.assistant.Utils;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.VoiceCommandHandler;
import dralador.number.activity.PlaylistActivity;
import dralador.number.activity.RadioListActivity;
import dralador.number.basegpt.account.LoginActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.images.ImageGeneratorActivity;
import dralador.number.basegpt.managers.AppLanguageManager;
import dralador.number.basegpt.managers.AppModeManager;
import dralador.number.basegpt.managers.DailyUsageLimiter;
import dralador.number.basegpt.managers.HotwordManager;
import dralador.number.basegpt.managers.OverlayPermissionHelper;
import dralador.number.basegpt.managers.OvertureMessageManager;
import dralador.number.basegpt.managers.SpeechManager;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.basegpt.model.Actions;
import dralador.number.basegpt.model.ApiResult;
import dralador.number.basegpt.model.BaseMessage;
import dralador.number.readmessages.ReadMessagesSetupActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity2 extends BaseActivity {

    private EditText inputField;
    private EditText inputAnchor;
    private RecyclerView messageList;
    private MessageAdapter chatAdapter;
    /**
     * Passed as the history argument of every detection request made in sendMessage.
     */
    private ArrayList history;

    /**
     * Main-looper handler that runs backgroundPoller retries and the speech restarts posted by
     * QueryCallback.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private ImageView speakButton, sendButton, closeButton;
    private ImageView settingsButton;
    private ImageView demoButton;
    private ImageView proButton;
    private ImageView imageButton;
    private Chip chipImage, chipVoice, chipBackgroundSettings, chipReadMessages;
    private Chip chipPlaylist, chipRadio;
    private Chip chipWidget;
    /**
     * The one chip currently marked selected; selectChip clears the previous chip before marking a
     * new one, so at most one chip is highlighted.
     */
    private Chip selectedChip;
    private String lastUtterance = "";

    boolean isLoggedIn, darkMode;

    boolean backgroundMode;

    /**
     * Incremented once per request sent in sendMessage; SampleRotator stops rotating sample
     * prompts as soon as this is above zero.
     */
    int sessionCount = 0;



    /**
     * True when input comes from voice (speech start or background session), false after a typed
     * send; it sets the voice flag for each request and picks the path in QueryCallback.onError.
     */
    public boolean wakeWordRequested=false;

    /**
     * Makes the first ensureLanguageSelected call of this instance skip starting the hotword
     * listener.
     */
    boolean firstLaunch = true;

    private boolean isPremium = false;


    /**
     * Kept in a field so setupRecycler can remove the same listener before adding it, leaving one
     * registration however often the recycler is rebuilt.
     */
    private final View.OnLayoutChangeListener layoutListener = (v, l, t, r, b, ol, ot, or, ob) -> onLayoutChanged(v, l, t, r, b, ol, ot, or, ob);


    /**
     * When a speech start is requested without record permission, this flag and the title are kept
     * so resumePendingSpeech can replay the request once permission is granted.
     */
    private boolean speechPendingStart = false;
    private String pendingSpeechTitle;
    private boolean speechAutoRestarting = false;
    /**
     * Set once the widget pin prompt has been shown in this instance, so maybeShowWidgetPrompt
     * does not ask twice.
     */
    private boolean widgetPromptPending = false;

    /**
     * How many times this screen has been opened, read from preferences and incremented in onInit;
     * the widget prompt waits for ten opens.
     */
    private int openCount = 0;

    /**
     * True for three seconds after a first back press; a second press in that window finishes the
     * screen.
     */
    private boolean backPressPending, bluetoothStarted;
    private final Runnable backgroundPoller = this::retryBackgroundStart;
    /**
     * True while a request to start background listening is still in progress; every permission
     * and login step checks it and clears it when the flow gives up or succeeds.
     */
    private boolean backgroundStartPending = false;
    /**
     * Each prompt flag lets the overlay or notification settings screen open at most once per
     * background-start attempt; startBackgroundFromHome resets both.
     */
    private boolean overlayPromptShown = false;
    private boolean notificationPromptShown = false;

    /**
     * The last parsed reply and its callback are kept so retryLastResult can dispatch the same
     * result again.
     */
    private ApiResult lastResult;
    private SpeechResultListener resultCallback;
    /**
     * Optional outside listener for result keys such as no_speech and no_result; left
     * package-visible because QueryCallback reads it directly.
     */
    SpeechResultListener resultListener;
    private Context appContext;

    ConnectivityReceiver.Callback connectivityCallback;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Set when onDestroy drops a connectivity wait that was still registered, so onResume
     * registers a new one.
     */
    private boolean connectivityReleased;

    // ---------------- Lifecycle ----------------

    public ChatActivity2(Context context) {
        // The passed context is kept as appContext; initLayout checks whether it is an Activity to
        // choose the layout, and analytics and the usage count use it.
        super(context);
        appContext = context;
    }

    /**
     * Looks up the buttons and chips; any chip may be absent from the current layout, so each chip
     * use elsewhere is null-checked.
     */
    private void initViews() {
        inputField = findView(R.id.inputField);
        inputAnchor = findView(R.id.inputAnchor);
        speakButton = findView(R.id.speakButton);
        sendButton = findView(R.id.sendButton);
        closeButton = findView(R.id.closeButton);
        settingsButton = findView(R.id.settingsButton);
        demoButton = findView(R.id.demoButton);
        proButton = findView(R.id.proButton);

        // Runs after proButton is found because setPremium returns early while proButton is null
        // and would not update the Pro button's visibility.
        setPremium(AppUtils.isLifetimeOrSubscribed(getApplicationContext()));
        imageButton = findView(R.id.imageButton);

        chipImage = findView(R.id.chipImage);
        chipVoice = findView(R.id.chipVoice);
        chipBackgroundSettings = findView(R.id.chipBackgroundSettings);

        chipPlaylist = findView(R.id.chipPlaylist);
        chipRadio = findView(R.id.chipRadio);
        if (chipRadio != null) {
            // The radio chip is shown only when RadioEligibility reports the user eligible.
            chipRadio.setVisibility(isSubscribed() ? View.VISIBLE : View.GONE);
        }

        chipReadMessages = findView(R.id.chipReadMessages);
        chipWidget = findView(R.id.chipWidget);
        // All chips become non-checkable so taps never toggle a checked state; selection is shown
        // through setSelected in selectChip instead.
        setChipsUnchecked(chipImage, chipVoice, chipBackgroundSettings,
                chipPlaylist, chipRadio, chipReadMessages, chipWidget);

        selectChip(null);
    }

    /**
     * Asks the user to pin the widget, then refreshes the widget chip, which hides itself once a
     * widget exists.
     */
    private void openWidgetSetup() {
        VoiceCommandHandler commandHandler = new VoiceCommandHandler();
        commandHandler.askForWidgetPin(this, true);
        refreshWidgetChip();
    }

    private boolean isCarServiceRunning() {
      return AppUtils.isServiceRunning(ServiceCar.class, getApplicationContext());
    }


    /**
     * Shows the widget pin prompt at most once ever: it is skipped in background mode, below
     * Android O, when the saved flag is set, or before the tenth open. Example: openCount 9
     * returns early, openCount 10 continues.
     */
    private void maybeShowWidgetPrompt() {
        if (backgroundMode) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (AppUtils.getBoolean2(this, "widget_prompt_shown_once", false)) return;
        if (openCount < 10) return;
        if (widgetPromptPending) return;

        refreshWidgetChip();
        VoiceCommandHandler commandHandler = new VoiceCommandHandler();
        // When a widget is already pinned the flag is saved without asking, so later opens skip
        // the check entirely.
        if (commandHandler.hasWidget(this)) {
            AppUtils.saveBoolean(this, "widget_prompt_shown_once", true);
            return;
        }

        widgetPromptPending = true;
        // The flag is saved before asking, so a declined prompt is never repeated.
        AppUtils.saveBoolean(this, "widget_prompt_shown_once", true);
        commandHandler.askForWidgetPin(this, true);
        refreshWidgetChip();
    }

    /**
     * Polls every 500 ms while a background start is pending and no user email is stored; removing
     * callbacks before each post keeps a single queued poll. Once an email exists it hands over to
     * attemptStartBackground.
     */
    private void retryBackgroundStart() {
        if (!backgroundStartPending) {
            handler.removeCallbacks(backgroundPoller);
            return;
        }
        if (!AppUtils.hasUserEmail(this)) {
            handler.removeCallbacks(backgroundPoller);
            handler.postDelayed(backgroundPoller, 500);
            return;
        }
        handler.removeCallbacks(backgroundPoller);
        attemptStartBackground();
    }




    /**
     * Returns true and marks the user logged in when an email is stored; otherwise it shows a
     * toast and opens LoginActivity with request code 1, and onResult resumes any pending
     * background start from there.
     */
    private boolean requireLogin() {
        if (!AppUtils.hasUserEmail(this)) {
            Toast.makeText(this, getString(R.string.login_required_message), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchForResult(intent,1);
            return false;
        }
        isLoggedIn = true;
        return true;
    }

    /**
     * Passing null just clears the current selection.
     */
    private void selectChip(Chip chip) {
        if (selectedChip != null && selectedChip != chip) {
            selectedChip.setSelected(false);
        }
        if (chip != null) {
            chip.setSelected(true);
        }
        selectedChip = chip;
    }

    private boolean isSubscribed() {
        return RadioEligibility.isEligible(this);
    }

    /**
     * The analytics event is named after the function key and carries the key and result as
     * parameters.
     */
    final void logFunctionResult(String function, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("function", function);
        bundle.putString("result", result);


        FirebaseAnalytics.getInstance(appContext).logEvent(function, bundle);
    }

    // ---------------- Layout & Insets ----------------

    private int speechBottomMargin = -1;
    /**
     * Pads the root by the system bars on the left, top and right with no bottom padding, and
     * moves the speech layout up by the navigation bar height instead. Adding to the cached
     * original margin keeps repeated inset passes from accumulating: original 16, bar 48 gives 64
     * every time, never 112.
     */
    private WindowInsetsCompat applyKeyboardInsets(View speechLayout,
                                           View root,
                                           WindowInsetsCompat insets) {

        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        root.setPadding(bars.left, bars.top, bars.right, 0);

        if (speechLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) speechLayout.getLayoutParams();

            if (speechBottomMargin == -1) {
                speechBottomMargin = lp.bottomMargin;
            }

            lp.bottomMargin = speechBottomMargin + bars.bottom;
            speechLayout.setLayoutParams(lp);
        }


        return insets;
    }

    /**
     * Original bottom margin of the input area, captured on the first inset pass; -1 means not
     * captured yet.
     */
    private int keyboardBottomMargin = -1;

    /**
     * Pads the header by the status bar height, paints it and the status views white in light
     * mode, and sizes statusBottom to the status bar height or hides it in dark mode. The input
     * area's bottom margin grows by the larger of navigation bar and keyboard height.
     */
    private WindowInsetsCompat applyChipInsets(View headerInner, boolean darkMode, View statusTop, View statusBar, View statusBottom, View inputAreaInner, View outerRoot, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the sides are padded here; the top is left as is because the header handles the
        // status bar itself.
        outerRoot.setPadding(bars.left, outerRoot.getPaddingTop(), bars.right, 0);

        if (headerInner != null) {
            // In light mode the header area gets a solid white background.
            if (!darkMode) {
                headerInner.setBackgroundColor(Color.WHITE);
                if (statusTop != null) statusTop.setBackgroundColor(Color.WHITE);
                if (statusBar != null) statusBar.setBackgroundColor(Color.WHITE);
            }
            headerInner.setPadding(
                    headerInner.getPaddingLeft(),
                    bars.top,
                    headerInner.getPaddingRight(),
                    headerInner.getPaddingBottom()
            );
        }

        if (statusBottom != null) {
            if (darkMode) {
                statusBottom.setVisibility(View.GONE);
            } else {
                android.view.ViewGroup.LayoutParams lp = statusBottom.getLayoutParams();
                lp.height = bars.top;
                statusBottom.setLayoutParams(lp);
                statusBottom.setVisibility(View.VISIBLE);
            }
        }

        if (inputAreaInner != null) {
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            int imeBottom = ime.bottom;
            // Taking the larger value stops the navigation bar and keyboard heights from stacking.
            // Example: bar 48 and keyboard 900 give 900; with the keyboard closed the margin grows
            // by 48.
            int finalPadding = Math.max(bars.bottom, imeBottom);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) inputAreaInner.getLayoutParams();
            if (keyboardBottomMargin == -1) keyboardBottomMargin = lp.bottomMargin;
            lp.bottomMargin = keyboardBottomMargin + finalPadding;
            inputAreaInner.setLayoutParams(lp);
        }

        return insets;
    }

    /**
     * Rebuilds the message list and posts a welcome only when the manager holds no restored
     * messages. With record permission the welcome includes the hotword hint; without it a plain
     * greeting is posted instead.
     */
    private void initConversation() {
        VoiceChatManager manager = VoiceChatManager.getInstance();
        List<BaseMessage> restored = manager.getMessages();
        boolean firstOpen = restored == null || restored.isEmpty();
        setupRecycler();


        if (firstOpen) {
            if (SpeechManager.getInstance().hasRecordPermission(this)) {
                hintSent = false;
                sendWelcomeHint();
            } else {
                manager.postBotMessage("Hi, I'm Miri. How can I help you?", "1");
                // No permission: welcome message without the hotword hint
                hintSent = false;
            }
        } else {
             // For restored conversations the hint counts as sent if any bot message already
             // contains the wake phrase, so it is not posted twice.
             hintSent = hasHeyMiriGreeting(restored);
        }
        // Shows the language picker or starts the hotword once the conversation is in place.
        ensureLanguageSelected();
    }

    /**
     * In background mode with no Bluetooth start it asks the user what to do using forced
     * background speech, provided a login exists. With a Bluetooth start it resets speech and
     * closes the screen after three seconds.
     */
    private void handleBackgroundResume() {
        if (backgroundMode && !bluetoothStarted) {
            if (!refreshLoginState()) {
                return;
            }

            startSpeechInternal(getString(R.string.ask_what_i_can_do), true);
        } else if (backgroundMode) {
            SpeechManager.getInstance().resetSafely();
            new Handler().postDelayed(this::finishSelf, 3000);
        }
    }

    /**
     * Language-change callback; its argument is ignored and the conversation is rebuilt on the UI
     * thread.
     */
    private void onSessionReady(boolean ignored) {
        runOnUi(this::initConversation);
    }

    /**
     * Used for a non-Activity host, which gets the speech layout; each button is hidden only when
     * that layout contains it.
     */
    private void hideOverlayButtons() {
        View settings = findView(R.id.settingsButton);
        if (settings != null) settings.setVisibility(View.GONE);
        View imageBtn = findView(R.id.imageButton);
        if (imageBtn != null) imageBtn.setVisibility(View.GONE);
        View demo = findView(R.id.demoButton);
        if (demo != null) demo.setVisibility(View.GONE);
    }

    /**
     * Runs after the limits refresh that follows a regained connection; only a signed-in user goes
     * on to the update and version checks.
     */
    private void onStateChanged(boolean signedIn) {
        if (signedIn) {
            launchPermissionFlow();
        }
    }

    /**
     * In background mode only the speak button gets a listener. In the normal layout the buttons
     * are used without null checks, so that layout must contain them, while each chip is optional.
     */
    private void setClickListeners() {
        speakButton.setOnClickListener(this::onSpeakClicked);
        if (backgroundMode) return;
        sendButton.setOnClickListener(this::onSendClicked);
        settingsButton.setOnClickListener(this::onSettingsClicked);
        closeButton.setOnClickListener(this::onStopClicked);
        demoButton.setOnClickListener(this::onDemoClicked);
        proButton.setOnClickListener(this::onProClicked);
        imageButton.setOnClickListener(this::onImageButtonClicked);
        if (chipImage != null) {
            chipImage.setOnClickListener(this::onImageChipClicked);
        }
        if (chipVoice != null) {
            chipVoice.setOnClickListener(this::onVoiceChipClicked);
        }
        if (chipBackgroundSettings != null) {
            chipBackgroundSettings.setOnClickListener(this::onBackgroundChipClicked);
        }
        if (chipReadMessages != null) {
            chipReadMessages.setOnClickListener(this::onReadMessagesClicked);
        }
        if (chipPlaylist != null) {
            chipPlaylist.setOnClickListener(this::onPlaylistClicked);
        }
        if (chipRadio != null) {
            chipRadio.setOnClickListener(this::onRadioClicked);
        }
        if (chipWidget != null) {
            chipWidget.setOnClickListener(this::onWidgetChipClicked);
            refreshWidgetChip();
        }
    }

    /**
     * One-shot handler: when the network returns it unregisters and drops the receiver, then
     * repeats the startup steps that need the network. While offline it only posts an error
     * message and keeps waiting.
     */
    private void onConnectivityChanged(ConnectivityReceiver receiver, Context context, boolean isConnected) {
        if (isConnected) {
            receiver.removeCallback(connectivityCallback);
            context.unregisterReceiver(receiver);
            connectivityReceiver = null;
            registerObservers();
            ensureLanguageSelected();
            UsageLimits.refreshLimits(this, this::onStateChanged);
        } else {
            VoiceChatManager.getInstance().postBotMessage(getString(R.string.no_internet_error), null);
        }
    }

    private void setupRecycler() {
        messageList = findView(R.id.messageList);

        this.chatAdapter = new MessageAdapter(this);
        // Stable ids with no item animator let the list update in place without change animations.
        chatAdapter.setHasStableIds(true);
        messageList.setItemAnimator(null);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageList.setAdapter(chatAdapter);

        // Detect keyboard / resize
        messageList.removeOnLayoutChangeListener(layoutListener);
        messageList.addOnLayoutChangeListener(layoutListener);




        // Each insertion, such as a new bot or user message, scrolls the list to the newest item.
        chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                scrollToLatest();
            }
        });

        // The manager receives the new adapter and list, and the conversation is shown through
        // them.
        VoiceChatManager.getInstance().setAdapter(chatAdapter, messageList);
    }

    private boolean hintSent = false;

    private void scrollListTo(int position) {
        messageList.scrollToPosition(position);
    }


    /**
     * Compares the old and new bottom edges of the list: a shrink, usually the keyboard opening,
     * also hides the sample prompts; either change scrolls to the newest message.
     */
    private void onLayoutChanged(View v, int l, int t, int r, int b, int ol, int ot, int orr, int ob) {
        if (b < ob) {          // view shrink → usually keyboard open
            hideSamples();
            scrollToLatest();
        } else if (b > ob) {   // view expand → keyboard close
            scrollToLatest();
        }
    }

    /**
     * Runs only while no city is stored; a null locality is not saved, so the lookup is tried
     * again on a later launch.
     */
    private void fetchUserCity() {
        // Fetch city/area if not already set
        if (AppUtils.getString2(this, "userCity", null) == null) {
            Utils.resolveLocality(this, new Utils.LocalityCallback() {
                @Override
                public void onLocality(String locality) {

                    if (locality != null) {
                        AppUtils.saveString(ChatActivity2.this, "userCity", locality);
                    }

                }

            });
        }
    }

    private void resetBackPressed() {
        backPressPending = false;

    }

    /**
     * The close button acts as a stop control visible only while the speech player's flow is
     * running; both callbacks change the view through runOnUi.
     */
    private void observeLoadingState() {
        SpeechPlayer.setFlowListener(new SpeechPlayer.FlowListener() {
            @Override
            public void onStart() {
                runOnUi(() -> showLoading());
            }

            @Override
            public void onCompleted() {
                runOnUi(() -> hideLoading());
            }

            private void hideLoading() {
                closeButton.setVisibility(View.GONE);
            }

            private void showLoading() {
                closeButton.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Callback of the first limits refresh: a signed-in user goes to the version or update check,
     * otherwise a connectivity wait is registered and retried when the network returns.
     */
    private void onAuthChanged(boolean signedIn) {
        if (signedIn) {
            launchPermissionFlow();
        } else {
            registerConnectivity(this);
        }
    }



    /**
     * The dismiss button exists only in the background layout, so a missing view is skipped.
     */
    private void bindDismissButton() {
        View dismissBtn = findView(R.id.dismissBtn);
        if (dismissBtn == null) return;
        dismissBtn.setOnClickListener(this::onCloseBackgroundClicked);
    }

    // ---------------- Pro Activity ----------------

    private void openProActivity() {
        Intent intent = new Intent(this, ProActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // ---------------- Hint ----------------
    private void sendWelcomeHint() {
        // Posts the hotword hint at most once per conversation: never in background mode, never
        // twice thanks to hintSent, and never without record permission, since the hint would be
        // useless without it.
        if (backgroundMode) return;

        if (hintSent) return;

        if(!SpeechManager.getInstance().hasRecordPermission(this)) return;

        // Set before posting, so the two calls made from startHotword still give a single hint.
        hintSent = true;

        VoiceChatManager.getInstance().postBotMessage("You can say 'Hey, Miri' to start talking with me","18");
    }

    // ---------------- Result handling ----------------

    private void handleQueryResult(String query, String result, Exception error) {
        // An error is only printed, so nothing is parsed or counted. On success the reply is
        // parsed, counted toward daily usage, and dispatched with a fresh QueryCallback; the
        // parsed result and callback are kept for retryLastResult.
        try {
            if (error != null) {
                error.printStackTrace();
                return;
            }


            lastResult = AssistantActionHandler.getInstance().parseApiResult(result);


            // Usage grows only after a reply arrives; a failed request does not use up the daily
            // quota.
            DailyUsageLimiter.incrementUsage(getApplicationContext());

            // ---- Listener for the handled result ----
            resultCallback = new QueryCallback(this);

            // ---- Hide loading ----
            VoiceChatManager.getInstance().hideLoadingSafely();
            AssistantActionHandler.getInstance().handleParsedResult(this, query, lastResult, resultCallback);




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the text and hint and focuses the field; showing the keyboard is posted so it runs
     * after focus has been taken. Exceptions are printed and ignored.
     */
    final void resetInput(String text) {

        try {
            if (inputField == null) return;
            inputField.setText("");
            inputField.setHint("");
            inputField.requestFocus();
            inputField.post(this::showKeyboard);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishSelf() {
        finish();
    }

    /**
     * Empty text is ignored. Otherwise the field is cleared and the text added as a user message;
     * the voice path asks to hide the keyboard, the typed path keeps it open.
     */
    private void submitText(String text, boolean closeKeyboard) {
        if (text.isEmpty()) return;
        if (inputField != null) {
            inputField.setText("");
        }

        VoiceChatManager.getInstance().appendUserMessage(text);
        if (closeKeyboard) {
            hideKeyboard();
        }
    }

    // ---------------- Click handlers ----------------
    // handler for the stop button
    private void onStopClicked(View v) {
        // 1. Stop playback if any
        VoicePlayback.getInstance().stopPlayback();

        // 2. Hide stop button
        closeButton.setVisibility(View.GONE);
    }


    private void onDemoClicked(View v) {
        Intent intent = new Intent(this, DemoActivity.class);

        startActivity(intent);
    }
    public boolean isBackgroundMode() {
        return backgroundMode;
    }


    private void onProClicked(View v) {
        Intent intent = new Intent(this, ProActivityNew.class);

        startActivity(intent);
    }


    /**
     * Starts a fresh attempt to enable background listening: pending is set before the login check
     * so that coming back from login resumes the attempt, and both prompt flags are reset so each
     * prompt can appear once again.
     */
    private void startBackgroundFromHome() {
        Log.d("stt-ui", "startRunOnBackgroundFromHome invoked");
        backgroundStartPending = true;
        overlayPromptShown = false;
        notificationPromptShown = false;
        if (!requireLogin()) return;
        attemptStartBackground();
    }

    private void onImageButtonClicked(View v) {
        openImageGenerator();
    }

    private void onImageChipClicked(View v) {
        selectChip(chipImage);
        openImageGenerator();
    }

    private void onVoiceChipClicked(View v) {
        selectChip(chipVoice);
        startBackgroundFromHome();
    }

    /**
     * Thin wrapper that starts speech-to-text with this screen as context.
     */
    private void startSpeechRecognition(String initialPrompt, boolean forceBackground, SpeechManager.SpeechCallback callback) {
        SpeechManager.getInstance().startSpeechToText(this, forceBackground, initialPrompt,callback);
    }

    private void onBackgroundChipClicked(View v) {
        selectChip(chipBackgroundSettings);
        openBackgroundSettings();
    }

    private void onReadMessagesClicked(View v) {
        selectChip(chipReadMessages);
        openReadMessages();
    }

    /**
     * Keeps the voice chip in step with the car service: running selects it, stopping clears it if
     * it was selected, and otherwise an unselected voice chip is explicitly unmarked.
     */
    private void refreshChipState() {
      boolean carRunning = isCarServiceRunning();

      if (carRunning && chipVoice != null && selectedChip != chipVoice) {
        selectChip(chipVoice);
      } else if (!carRunning && selectedChip == chipVoice) {
        selectChip(null);
      } else if (chipVoice != null && selectedChip != chipVoice) {
        chipVoice.setSelected(false);
      }

    }




    /**
     * Stores the flag and hides the Pro button for premium users; without a Pro button only the
     * flag changes.
     */
    private void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
        if (proButton == null) return;
        proButton.setVisibility(isPremium ? View.GONE : View.VISIBLE);
    }

    private void onPlaylistClicked(View v) {
        selectChip(chipPlaylist);
        openPlaylist();
    }

    /**
     * The chip is shown only while no widget is pinned; if it disappears while selected, the
     * selection is cleared.
     */
    private void refreshWidgetChip() {

        if (chipWidget == null) return;

        VoiceCommandHandler commandHandler = new VoiceCommandHandler();
        boolean pinned = commandHandler.hasWidget(this);

        boolean show = !pinned;
        chipWidget.setVisibility(show ? View.VISIBLE : View.GONE);

        if (!show && selectedChip == chipWidget) {
            selectChip(null);
        }
    }

    private void onRadioClicked(View v) {
        selectChip(chipRadio);
        openRadio();
    }
    private void onWidgetChipClicked(View v) {
        selectChip(chipWidget);
        openWidgetSetup();
    }

    private void onSpeakClicked(View v) {

        // Speech starts only for a logged-in user and with no opening prompt.
        if (!requireLogin()) return;

            startSpeechWithTitle(null);
    }

    /**
     * Typed input needs a login and non-empty text. Clearing wakeWordRequested marks the request
     * as typed, so QueryCallback.onError resets the input instead of restarting speech.
     */
    private void onSendClicked(View v) {

        if (!requireLogin()) return;

        String text = inputField.getText().toString();
        if (text.isEmpty()) return;

        wakeWordRequested=false;
        submitText(text, false);
        sendMessage(text);
    }

    private void onSettingsClicked(View v) {
        openSettings();
    }

    /**
     * Each call moves one step through record permission, overlay permission and notifications,
     * and returns at the first one missing; the result handlers and onResume call again until all
     * pass. Then it stops the hotword and starts the car service.
     */
    private void attemptStartBackground() {
      if (!backgroundStartPending) return;

      Log.d("stt-ui", "attemptStartRunOnBackground pending=" + backgroundStartPending
          + " permsGranted=" + SpeechManager.getInstance().hasRecordPermission(this));

      // Runtime permissions can only be requested from an Activity host; with any other host the
      // attempt is dropped.
      Activity activity = getHostContext() instanceof Activity ? (Activity) getHostContext() : null;

      if (!SpeechManager.getInstance().hasRecordPermission(this)) {
        if (activity != null) {
          // Request code 2002 brings the answer back through handlePermissionResult.
          ActivityCompat.requestPermissions(activity,
              new String[]{android.Manifest.permission.RECORD_AUDIO},
              2002);
        } else {
          backgroundStartPending = false;
        }
        return;
      }

      if (!AppUtils.canDrawOverlays(this)) {
        // While the settings screen opened by this attempt is still showing, repeated calls do
        // nothing; the answer comes back through onResult with code 2001.
        if (overlayPromptShown) return;

        overlayPromptShown = true;

        Intent overlayIntent = new Intent(
            android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + getPackageName()));

        launchForResult(overlayIntent,2001);

        Toast.makeText(this,
            R.string.overlay_permission_required,
            Toast.LENGTH_LONG).show();

        return;
      }

      // Reset once overlay permission is present so a later attempt can prompt again.
      overlayPromptShown = false;

      if (!isNotificationsEnabled(false)) {
        Log.d("stt-ui", "attemptStartRunOnBackground -> notifications disabled");
        // Notification settings return no result, so the attempt resumes on the next onResume
        // through retryBackgroundStart.
        if (!notificationPromptShown) {
          notificationPromptShown = true;
          Toast.makeText(this,
              getString(R.string.notifications_disabled_message),
              Toast.LENGTH_LONG).show();
          openNotificationSettings();
        }
        return;
      }

      notificationPromptShown = false;

      backgroundStartPending = false;
      // The hotword listener is stopped before the service starts.
      HotwordManager.getInstance().stopListening();
      Intent serviceIntent = new Intent(this, ServiceCar.class);
      serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
      Log.d("stt-ui", "attemptStartRunOnBackground starting ServiceCar action="
          + serviceIntent.getAction());
      if (activity != null) {
        // With an Activity host the screen goes home only when the call reports success; with any
        // other host the service is started directly and home follows at once.
        if (AppUtils.startForegroundServiceIfPermitted(activity, serviceIntent, 10)) {
          backgroundStartPending = false;
          handler.removeCallbacks(backgroundPoller);
          AppUtils.goHome(this);
        }
      } else {
        startService(serviceIntent);
        backgroundStartPending = false;
        handler.removeCallbacks(backgroundPoller);
        AppUtils.goHome(this);
      }
      // Updates the voice chip to show whether the car service is now running.
      refreshChipState();
    }

    /**
     * Closes the background screen after cancelling speech recognition and playback.
     */
    private void onCloseBackgroundClicked(View v) {
        SpeechManager.getInstance().resetSafely();
        VoicePlayback.getInstance().stopPlayback();
        finish();
    }

    /**
     * Without a stored language a picker message is posted; with one the hotword starts, except on
     * the first call of this instance.
     */
    private void ensureLanguageSelected() {
        // 1. Check if language is stored
        String lang = AppUtils.getUserLanguage(this);
        if (lang == null) {
            // 2. Send language selection UI as bot message
            VoiceChatManager.getInstance().postActionMessage(new Actions.SelectLanguage());
        } else {
            // 3. Start hotword listener if not first time
            if (!firstLaunch) {
                startHotword();
            }
        }
        // 4. Mark first launch as handled
        firstLaunch = false;
    }


    private void smoothScrollToIndex(int index) {
        messageList.smoothScrollToPosition(index);
    }

    private void attachSession() {
        VoicePlayback.getInstance().attach(this);
    }

    private void smoothScrollToIndexDelayed(int index) {
        messageList.smoothScrollToPosition(index);
    }

    /**
     * In trial mode the version check needs an Activity host; otherwise the host is cast to
     * Activity for the update check, so it must be one on that branch.
     */
    private void launchPermissionFlow() {
        if(AppUtils.isTrialFeatureEnabled()) {
            if (getHostContext() instanceof Activity) {
                AppUtils.checkAaVersion(this);
            }
        }else {

            AppUtils appUtils = new AppUtils();
            appUtils.checkForUpdate((Activity)getHostContext());
        }

    }

    /**
     * Shows the keyboard, falling back to a forced toggle when the field is not yet the active
     * input. It then smooth-scrolls to the last message at once and again 300 ms later, after the
     * layout has had time to change.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            boolean active = imm.isActive(inputField);
            imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
            if (!active) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        if (messageList != null) {
            // An empty conversation gives -1, so no scroll is posted.
            int lastIndex = VoiceChatManager.getInstance().getMessages().size() - 1;
            if (lastIndex >= 0) {
                messageList.post(() -> smoothScrollToIndex(lastIndex));
                messageList.postDelayed(() -> smoothScrollToIndexDelayed(lastIndex), 300);
            }
        }
    }

    private boolean isDailyLimitReached() {
        return DailyUsageLimiter.isLimitReached(getApplicationContext());
    }

    /**
     * Registers a fresh receiver for connectivity broadcasts; the callback captures this receiver
     * and context so onConnectivityChanged can unregister exactly it. From Android 13 the exported
     * flag is passed, as the platform requires one of the two flags there.
     */
    private void registerConnectivity(Context context) {
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        connectivityReceiver = receiver;
        connectivityCallback = isConnected -> onConnectivityChanged(receiver, context, isConnected);
        receiver.setCallback(connectivityCallback);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Sends the user to the server only when logged in with a non-empty email and the registration
     * flag is unset; this method never sets the flag itself.
     */
    private void checkRegistration() {
        boolean userRegistered = AppUtils.getBoolean2(this, "isUserRegistered", false);
        if (isLoggedIn && !userRegistered) {
            String userId = AppUtils.getUserEmail(this);
            String displayName = AppUtils.getUserDisplayName(this);
            if (!TextUtils.isEmpty(userId)) {
                ApiClient.getInstance().saveUser(this,userId, displayName);
            }
        }
    }

    /**
     * Starts the message manager only when notification listener access is granted.
     */
    private void restoreMediaSession() {
        if (!OvertureMessageManager.getInstance().isNotificationListenerEnabled(this)) {
            return;
        }
        OvertureMessageManager.getInstance().start(this);
    }

    private boolean refreshLoginState() {
        isLoggedIn = AppUtils.hasUserEmail(this);
        return isLoggedIn;
    }

    /**
     * Posting the scroll lets it run after the current layout pass; with five items it scrolls to
     * index 4, and with none it does nothing.
     */
    private void scrollToLatest() {

        if (messageList == null) return;
        MessageAdapter engine = chatAdapter;
        if (engine == null) return;

        int count = engine.getItemCount();
        if (count == 0) return;

        int index = count - 1;

       messageList.post(() ->  scrollListTo(index));
    }


    /**
     * Reports whether app notifications are enabled; with the flag set it also explains and opens
     * the settings.
     */
    private boolean isNotificationsEnabled(boolean shouldOpenSettings) {
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled && shouldOpenSettings) {
            Toast.makeText(this,
                    getString(R.string.notifications_disabled_message),
                    Toast.LENGTH_LONG).show();
            openNotificationSettings();
        }
        return enabled;
    }




    // ---------------- Helpers ----------------

    private void hideKeyboard() {
        // Uses the anchor field's window token; any exception, such as a null anchor, is
        // swallowed.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputAnchor.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }
    /**
     * Used by the background layout: the insets listener pads the root and lifts the speech panel
     * above the navigation bar.
     */
    private void setupTopInsets() {
        View root = findView(R.id.speechLayoutRoot);
        View speechLayout = findView(R.id.speechLayout);

        if (root == null) return;

        ViewCompat.setOnApplyWindowInsetsListener(
                root,
                (v, insets) -> applyKeyboardInsets(speechLayout,v, insets)
        );

        ViewCompat.requestApplyInsets(root);
    }

    /**
     * The dark-mode value is read once here and captured by the listener, so a later theme change
     * does not alter the inset colors.
     */
    private void setupBottomInsets() {
        View outerRoot = findView(R.id.rootMessageLayout);
        if (outerRoot == null) return;
        View inputAreaInner = findView(R.id.inputAreaInner);
        View headerInner = findView(R.id.headerInner);
        View statusBar = findView(R.id.statusBar);
        View statusMask = findView(R.id.statusMask);
        View statusBottom = findView(R.id.statusBottom);
        boolean darkMode = AppUtils.isDarkMode(this);

        ViewCompat.setOnApplyWindowInsetsListener(outerRoot, (v, insets) -> {
            // The arguments map statusBar to the statusTop parameter and statusMask to statusBar.
            return applyChipInsets(headerInner, darkMode, statusBar, statusMask, statusBottom, inputAreaInner, v, insets);
        });

        ViewCompat.requestApplyInsets(outerRoot);
    }

    private void setChipsUnchecked(Chip... chips) {
        for (Chip chip : chips) {
            if (chip != null) {
                chip.setCheckable(false);
                chip.setChecked(false);
            }
        }
    }

    // ---------------- Navigation helpers ----------------
    private void openBackgroundSettings() {
        Intent intent = new Intent(this, BackgroundModeSettingsActivity.class);
        startActivity(intent);
    }

    private void openImageGenerator() {
        startActivity(new Intent(this, ImageGeneratorActivity.class));
    }

    /**
     * From Android O the standard package extra is used; older versions get the package and uid
     * extras. NEW_TASK lets the screen start from a non-Activity context.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    private void openPlaylist() {
        startActivity(new Intent(this, PlaylistActivity.class));
    }

    private void openRadio() {
        startActivity(new Intent(this, RadioListActivity.class));
    }

    /**
     * Returns true when any non-empty bot message contains the wake phrase with or without the
     * comma; null entries and user messages are skipped.
     */
    private boolean hasHeyMiriGreeting(List<BaseMessage> messages) {
        if (messages == null) return false;
        for (BaseMessage message : messages) {
            if (message == null || message.type != BaseMessage.Type.BOT || TextUtils.isEmpty(message.text)) {
                continue;
            }
            String text = message.text;
            if (text.contains("Hey, Miri") || text.contains("Hey Miri")) {
                return true;
            }
        }
        return false;
    }

    private void openReadMessages() {
        startActivity(new Intent(this, ReadMessagesSetupActivity.class));
    }
    private void hideSamples() {
        // Clearing the flag also stops SampleRotator and makes later showSamples calls keep the
        // view hidden.
        samplesVisible = false;
        View samples = findView(R.id.samplesView);
        if (samples != null) {
            samples.animate().cancel();
            samples.setVisibility(View.GONE);
        }
    }

    // ---------------- Observers ----------------
    private void registerObservers() {
        // The language listener rebuilds the conversation, and the premium listener updates the
        // Pro button and retries server registration.
        VoiceChatManager.getInstance().setContext(this);
        AppLanguageManager.getInstance().addListener(this, this::onSessionReady);
        PremiumBus.getInstance().register(this, new PremiumListener() {
            @Override
            public void onPremiumChanged(boolean isPremiumNow, String productId) {
                setPremium(isPremiumNow);
                checkRegistration();
            }
        });
    }

    private void updateSessionState() {
        // Passes the stored language to the playback engine.
        VoicePlayback.getInstance().setLanguage(getHostContext(), AppUtils.getUserLanguage(this));
    }

    private String fromSource = "";
    /**
     * Saved state wins over the intent's From extra, and an empty value leaves fromSource as it
     * was; the background source switches to a transparent theme. Called before super.onInit so
     * the theme is in place first.
     */
    private void resolveSourceAndTheme(Bundle savedInstanceState) {
        String savedFrom = savedInstanceState != null
                ? savedInstanceState.getString("from")
                : null;

        String intentFrom = null;
        if (getHostContext() instanceof Activity) {
            Intent intent = ((Activity) getHostContext()).getIntent();
            if (intent != null && intent.hasExtra("From")) {
                intentFrom = intent.getStringExtra("From");
            }
        }

        if (!TextUtils.isEmpty(savedFrom)) {
            fromSource = savedFrom;
        } else if (!TextUtils.isEmpty(intentFrom)) {
            fromSource = intentFrom;
        }

        if ("background".equals(fromSource)) {
            setTheme(R.style.Theme_Background_Transparent);
        }
    }

    /**
     * Saved state overwrites fromSource again, even with null. An Activity host opened from
     * background gets the background layout with wake-word input and the saved Bluetooth flag; any
     * other Activity gets the chat layout; a non-Activity host gets the speech layout without
     * overlay buttons.
     */
    private void initLayout(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fromSource = savedInstanceState.getString("from");
        }

        if (appContext instanceof Activity) {
            if (fromSource != null && fromSource.equals("background")) {
                setLayout(R.layout.fragment_run_on_background);
                setupTopInsets();
                bindDismissButton();
                backgroundMode = true;
                bluetoothStarted = savedInstanceState != null && savedInstanceState.getBoolean("isBluetoothStarted");
                wakeWordRequested = true;
                Log.d("stt-ui", "initUI -> background layout, isBluetoothStarted=" + bluetoothStarted);
            } else {
                setLayout(R.layout.fragment_message);
                setupBottomInsets();
            }
        } else {
            setLayout(R.layout.fragment_speech);
            hideOverlayButtons();
        }
    }

    /**
     * A pending follow-up question takes the text as its answer and skips the usage check.
     * Otherwise the handler is reset; a non-Pro user at the daily limit gets a dialog and a Pro
     * link, while everyone else has usage counted, the request sent and the loading state shown.
     */
    public void sendMessage(String text) {
        // Hide samples
        hideSamples();
        VoiceChatManager.getInstance().setVoiceEnabled(wakeWordRequested);
        if(AssistantActionHandler.getInstance().hasPendingQuestion()){
            AssistantActionHandler.getInstance().deliverPendingResponse(text);

            return;
        }
        AssistantActionHandler.getInstance().reset();
        // Read before the limit check and stored as dailyUsage + 1 once the request goes ahead.
        // Example: 4 becomes 5.
        int dailyUsage = UsageLimits.getDailyUsage(getApplicationContext());

        // ---- Check daily usage limit ----
        if(!AppUtils.isProUser(getApplicationContext()) && isDailyLimitReached()) {
            String limitMsg = getString(R.string.daily_limit_message);

            String proLabel = getString(R.string.pro);
            String proUrl = getString(R.string.pro_url);



            DialogHelper.getInstance().showMessageDialog(this, limitMsg, null);

            // Chat message with a Pro link
            VoiceChatManager.getInstance().postActionMessage(
                    new Actions.Link(
                            proLabel,
                            proUrl,
                            this::openProActivity
                    )
            );

            return;
        }



        // ---- Usage count ----
        AppModeManager.getInstance().setUsageCount(appContext,dailyUsage + 1);



        // ---- Call detectFunctionWithLocation ----
        ApiClient.getInstance().detectFunctionWithLocation(
                this,
                text,
                history,
                (result, error) -> handleQueryResult(text, result, error)
        );

        // Any sent request stops the sample prompt rotation.
        sessionCount++;

        // ---- Show loading ----
        VoiceChatManager.getInstance().showLoadingAsync();
    }

    /**
     * The background layout keeps its transparent look and is skipped. Dark mode uses a plain dark
     * background, light mode the header drawable; both set the input's text and hint colors.
     * Missing views end the call, and exceptions are printed.
     */
    public void refreshTheme() {
        try {
            if (backgroundMode) return; // background always transparent
            darkMode = AppUtils.isDarkMode(this);
            View root = findView(R.id.rootMessageLayout);
            if (root == null || inputField == null) return;

            if (darkMode) {
                root.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_background));
                inputField.setTextColor(ContextCompat.getColor(this, R.color.white));
                inputField.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

            } else {
                root.setBackgroundResource(R.drawable.chat_header_background);

                inputField.setTextColor(ContextCompat.getColor(this, R.color.white));
                inputField.setHintTextColor(ContextCompat.getColor(this, R.color.gray));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Cleared by hideSamples and read by SampleRotator on each tick.
     */
    boolean samplesVisible = true;

    public void setResultListener(SpeechResultListener listener) {
        this.resultListener = listener;
    }
    /**
     * Sample prompts are skipped once hidden or when the hideSamples preference is set. The first
     * rotation runs after five seconds on a new handler; tapping hides the view.
     */
    public void showSamples() {
        if (!samplesVisible) {
            hideSamples();
            return;
        }
        if (AppUtils.getBoolean2(this, "hideSamples", false)) return;
        TextView samplesView = findView(R.id.samplesView);
        if (samplesView == null) return;



        String[] messages = getResources().getStringArray(R.array.sample_messages);



        Handler sampleHandler = new Handler();

        samplesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide the samples
                samplesView.setVisibility(View.GONE);
            }
        });

        sampleHandler.postDelayed(new SampleRotator(this, samplesView, messages, sampleHandler), 5000);
    }
    /**
     * Only outside background mode and with record permission. The hint is tried both now and once
     * the detector is ready; hintSent keeps it to a single message.
     */
    public void startHotword() {
        if (backgroundMode) return;
        if(SpeechManager.getInstance().hasRecordPermission(this)) {
            // → Send welcome message and start hotword


            sendWelcomeHint();

            HotwordManager.getInstance().startListening(this, new HotwordManager.HotwordCallback() {
                @Override
                public void onDetected() {
                    // A detected wake word starts speech on the UI thread.
                    runOnUi(() -> startFromHotword());
                }

                private void startFromHotword() {
                    startSpeechWithTitle(null);
                }

                @Override
                public void onReady() {
                    sendWelcomeHint();
                }
            });
        }

    }


    public void startSpeechWithTitle(String initialPrompt){
        startSpeechInternal(initialPrompt, false);
    }
    /**
     * Stops the hotword first so recognition has the microphone, and marks the request as voice.
     * Without record permission the prompt is kept for resumePendingSpeech, while the recognizer
     * is still started. Background mode always forces background recognition.
     */
    public void startSpeechInternal(String initialPrompt, boolean forceBackground) {

        HotwordManager.getInstance().stopListening();

        wakeWordRequested=true;

        // If permission missing → store pending request
        if (!SpeechManager.getInstance().hasRecordPermission(this)) {
            speechPendingStart = true;
            pendingSpeechTitle = initialPrompt;
        } else {
            speechPendingStart = false;
            pendingSpeechTitle = null;
        }

        boolean resolvedForceBackground = forceBackground || backgroundMode;
        Log.d("stt-ui", "MainChatActivity.startSpeechToText title=" + initialPrompt
                + " forceBackground=" + forceBackground
                + " isBackgroundMode=" + backgroundMode
                + " resolvedBackground=" + resolvedForceBackground
                + " layoutSpeechVisible=" + SpeechManager.getInstance().isSessionActive());

        startSpeechRecognition(initialPrompt, resolvedForceBackground, new SpeechManager.SpeechCallback() {

            @Override
            public void onResult(String recognizedText, int errorCode) {
                // Empty recognition reports no_speech to the outside listener and sends nothing;
                // the error code is not used.
                if (recognizedText.isEmpty()) {
                    if (resultListener != null) {
                        resultListener.onResult("no_speech", recognizedText);
                    }
                    return;
                }

                // Recognized text is sent like typed input, with the keyboard closed, and the
                // hotword restarts three seconds later.
                runOnUi(() -> {
                    submitText(recognizedText, true);
                    sendMessage(recognizedText);
                    new Handler().postDelayed(this::restartHotwordAfterResult, 3000);
                });
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onResult("no_speech", "");
                }
            }

            @Override
            public void onCancel() {
                // A cancelled session restarts the hotword after three seconds.
                new Handler().postDelayed(this::restartHotword, 3000);
            }

            private void restartHotword() {
                startHotword();
            }

            private void restartHotwordAfterResult() {
                startHotword();
            }

        });
    }

    /**
     * Code 2001 is the overlay settings screen: a grant re-enters the background start, a refusal
     * ends it. Code 1 is login: without an email the attempt ends, otherwise retryBackgroundStart
     * continues.
     */
    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            overlayPromptShown = false;
            if (AppUtils.canDrawOverlays(this)) {

                attemptStartBackground();

            } else {
                backgroundStartPending = false;
                handler.removeCallbacks(backgroundPoller);
                Toast.makeText(this,
                        R.string.overlay_permission_required,
                        Toast.LENGTH_LONG).show();
            }

            return;
        }

        if (OverlayPermissionHelper.handleOverlayResult(this, requestCode)) {
            return;
        }


        if (requestCode == 1) {
            isLoggedIn = AppUtils.hasUserEmail(this);
            if (!isLoggedIn) {
                backgroundStartPending = false;
                handler.removeCallbacks(backgroundPoller);
                return;
            }
            retryBackgroundStart();
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        resolveSourceAndTheme(savedInstanceState);
        // The night mode is applied before super.onInit so the host starts with the stored theme.
        AppCompatDelegate.setDefaultNightMode(AppUtils.getThemeMode(this));
        super.onInit(savedInstanceState);

        Log.d("stt-ui", "onCreate isBackgroundMode=" + backgroundMode
                + " savedFrom=" + (savedInstanceState != null ? savedInstanceState.getString("from") : "null"));
        AppUtils.isDarkMode(this);
        // The count is stored already incremented: a stored 9 becomes 10, which lets the widget
        // prompt through.
        openCount = AppUtils.getInt2(this, "main_screen_open_count", 0) + 1;
        AppUtils.saveInt(this, "main_screen_open_count", openCount);
        // Layout must come first, since every step below looks up views in it or depends on
        // backgroundMode set there.
        initLayout(savedInstanceState);
        initViews();
        refreshTheme();
        setClickListeners();
        refreshChipState();
        registerObservers();
        fetchUserCity();
        observeLoadingState();
        attachSession();
        handleBackgroundResume();
        updateSessionState();

        // The limits refresh reports sign-in state to onAuthChanged, which starts either the
        // update flow or a connectivity wait.
        UsageLimits.refreshLimits(this, this::onAuthChanged);

        refreshLoginState();
        restoreMediaSession();
        maybeShowWidgetPrompt();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the hotword once a language exists, skipping only the very first call of this
        // instance.
        ensureLanguageSelected(); // ensure hotword starts after language selection
        // The host calls onDestroy at its stop, so a connectivity wait released there starts again.
        if (connectivityReleased) {
            connectivityReleased = false;
            registerConnectivity(this);
        }
        isLoggedIn = AppUtils.hasUserEmail(this);
        // Resumes a background start left waiting for login or notification settings.
        retryBackgroundStart();
        refreshChipState();
        refreshWidgetChip();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A connectivity wait still registered here is released and flagged for onResume.
        if (connectivityReceiver != null) {
            connectivityReceiver.removeCallback(connectivityCallback);
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
            connectivityReleased = true;
        }
        VoicePlayback.getInstance().stopPlayback();
        // While the car service runs, the hotword and message manager stay active for it;
        // otherwise both stop.
        if (!AppUtils.isServiceRunning(ServiceCar.class, getApplicationContext())) {
            HotwordManager.getInstance().stopListening();
            OvertureMessageManager.getInstance().stop();
        }
    }

    // ---------------- Back handling ----------------

    public boolean handleBackPress() {

        // An active speech session is reset and the screen stays. Otherwise the first press shows
        // a toast and a second press within three seconds finishes; true is returned only when
        // finishing.
        if (SpeechManager.getInstance().isSessionActive()) {
            SpeechManager.getInstance().resetSafely();
            return false;
        }

        if (backPressPending) {
            finish();
            return true;
        } else {
            backPressPending = true;
            Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(this::resetBackPressed, 3000);
            return false;
        }
    }

    // After permission is granted, resume a pending speech request or start the hotword
    public void resumePendingSpeech(boolean granted) {

        // On grant a stored speech request is replayed with its prompt, otherwise the hotword
        // starts; on denial the stored request is dropped.
        if (granted) {

            if (speechPendingStart) {
                String title = pendingSpeechTitle;
                speechPendingStart = false;
                pendingSpeechTitle = null;
                startSpeechWithTitle(title);
            } else {
                startHotword();
            }

        } else {
            speechPendingStart = false;
            pendingSpeechTitle = null;
        }
    }
    protected void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 2002, the record permission for background start, is handled: a grant
        // re-enters the start, a denial ends it with a toast.
        if (requestCode == 2002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attemptStartBackground();
            } else {
                backgroundStartPending = false;
                handler.removeCallbacks(backgroundPoller);
                Toast.makeText(this, R.string.record_audio_permission_required, Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Drops the kept result, resets the action handler, hides loading and reports no_result to the
     * outside listener.
     */
    public void clearResult() {

        lastResult = null;
        AssistantActionHandler.getInstance().reset();
        VoiceChatManager.getInstance().hideLoadingSafely();
        if (resultListener != null) {
            resultListener.onResult("no_result", "");
        }

    }

    /**
     * Public entry points for the host to forward activity and permission results.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        onResult(requestCode, resultCode, data);
    }

    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionResult(requestCode, permissions, grantResults);
    }


    /**
     * Settings need a login; without one the login screen opens instead.
     */
    public void openSettings(){
        if (!requireLogin()) return;
        Intent intent = new Intent(this, SettingsNewActivity.class);

        startActivity(intent);
    }

    /**
     * Replays the kept result with an empty query; does nothing until a reply has been handled.
     */
    public void retryLastResult() {

        if (lastResult == null) {
            return;
        }
        if (resultCallback == null) {
            return;
        }
        AssistantActionHandler.getInstance().handleParsedResult(this, "", lastResult, resultCallback);
    }


    /**
     * Switches an existing screen into background mode with voice input and starts a background
     * session in the chat manager.
     */
    public void prepareBackgroundSession(boolean bluetoothStarted) {
        backgroundMode = true;
        this.bluetoothStarted = bluetoothStarted;
        wakeWordRequested = true;
        Log.d("stt-ui", "prepareForBackgroundSession bluetoothStarted=" + bluetoothStarted);
        VoiceChatManager.getInstance().beginBackgroundSession();
    }
}
