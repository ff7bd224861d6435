/*
 * Runs one speech-to-text session at a time: it starts the shared recognizer, shows the live
 * transcript in a bound speech panel, and hands the final text to a SpeechCallback.
 * startSpeechToText checks the microphone permission, calls beginSession and starts recognition.
 * The listener callbacks then update the panel and the text in lastText. A session ends in one of
 * three ways: final results, a session or silence timer that goes off on a background thread, or
 * the user submitting or cancelling. Each of these ends in reset, which stops the timers and the
 * recognizer and drops every view reference. UI work asked for before a layout is bound is queued
 * and replayed by bindLayout.
 */
package dralador.number.basegpt.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.assistant.ApiClient;

import com.google.firebase.analytics.FirebaseAnalytics;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.model.Actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.assistant.BaseActivity;
import app.assistant.RecognizerManager;
import app.assistant.SpeechListener;

public class SpeechManager implements SpeechListener {

    /**
     * Recognizer locale for the current session, taken from the user's language in
     * startSpeechToText.
     */
    String language;
    private static SpeechManager instance;
    /**
     * Most recent recognized or submitted text. It is cleared when a session or a speech segment
     * begins, and the timers and submit fall back to it.
     */
    String lastText = "";
    private BaseActivity activity;
    private ConstraintLayout speechLayout;
    private ConstraintLayout attachedLayout;
    private TextView resultText;
    private ImageView micButton;
    private ImageView cancelButton;
    private SpeechCallback callback;
    /**
     * Hides the soft keyboard for the edit field's window. A null editText or a missing service
     * throws inside the try, so the keyboard is simply left as it is.
     */
    private void hideKeyboard() {
        try {
            android.view.inputmethod.InputMethodManager imm =
                    (android.view.inputmethod.InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }


    /**
     * Wires the panel's buttons to their handlers and hides the retry button and hint. Each view
     * is optional because bindLayout may not find it in the layout.
     */
    private void setupClickListeners() {
        if (cancelButton != null)
            cancelButton.setOnClickListener(this::onCancelClick);


        if (micButton != null)
            micButton.setOnClickListener(this::onMicClick);


        if (restartButton != null) {
            restartButton.setVisibility(View.GONE);
            restartButton.setOnClickListener(this::onRetryClick);
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(this::onSubmitClick);
        }


        if (languageButton != null) {
            languageButton.setOnClickListener(this::onLanguageClick);
        }

        if (hintText != null) {
            hintText.setVisibility(View.GONE);
        }
    }

    private Timer silenceTimer;
    private long lastActivityTime;
    private LinearLayout waitingLayout;

    /**
     * Runnables asked for while no speech layout is bound. They are replayed in order by
     * flushPending and dropped by reset.
     */
    private final ArrayList<Runnable> pendingActions = new ArrayList<>();

    /**
     * Posts r to the UI thread now if a layout is bound, otherwise queues it until bindLayout
     * runs.
     */
    private void runWhenReady(Runnable r) {
        if (speechLayout != null) {
            activity.runOnUi(r);
        } else {
            pendingActions.add(r);
        }
    }

    /**
     * Copies and then clears the queue before posting, so a runnable that queues work again does
     * not change the list while it is being walked.
     */
    private void flushPending() {
        if (pendingActions.isEmpty()) return;
        ArrayList<Runnable> copy = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Runnable r : copy) {
            activity.runOnUi(r);
        }
    }

    /**
     * Only forgets the attached layout. The bound views stay in place until reset clears them.
     */
    public void detachLayout() {
        attachedLayout = null;

    }

    /**
     * True for sessions started in background mode. This flag enlarges the panel and makes cancel
     * finish the activity.
     */
    private boolean background;
    private boolean active;


    /**
     * Lets callers end a session without an exception from view or recognizer teardown escaping.
     */
    public void resetSafely() {
        try {
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single shared instance that every caller uses.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }

        return instance;
    }

    /**
     * Ends the session: it clears the active flag, cancels both timers, stops the recognizer and
     * turns off the grace period. lastSegmentTime is set back to MAX_VALUE so a new session timer
     * cannot fire before a segment arrives.
     */
    private void reset() {
        active = false;
        cancelSessionTimer();
        if (silenceTimer != null) {
            silenceTimer.cancel();
            silenceTimer = null;
        }
        lastSegmentTime = Long.MAX_VALUE;

        RecognizerManager.getInstance().stop();
        listenDeadline = 0L;
        pendingActions.clear();
        // The layout is copied to a local because the fields are nulled below, before the posted
        // hide runs on the UI thread.
        ConstraintLayout v = speechLayout;
        if (v != null) {
            activity.runOnUi(() -> hideSpeechLayout(v));
        }
        VoiceChatManager.getInstance().removeVoiceInputAsync();
        // After this, runWhenReady queues work again until a layout is bound anew.
        speechLayout = null;
        micButton = null;
        resultText = null;
        cancelButton = null;
        languageLabel = null;
        languageButton = null;
        hintText = null;
        editText = null;
        submitButton = null;
        waitingLayout = null;
        restartButton = null;
    }

    private boolean hasAttachedLayout() {
        return attachedLayout != null;
    }

    private TextView submitButton;
    private void onSubmitClick(View view) {
        submitText();
    }

    private EditText editText;

    /**
     * Reports whether RECORD_AUDIO is granted. It does not request it.
     */
    public boolean hasRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isSessionActive() {
        return active;
    }

    /**
     * Starts a one-shot timer that ends the session when no segment result has arrived for
     * session_time seconds (default 2). The check runs once at timeout + 0.5 s: with the default
     * it runs at 2500 ms and fires only if the last segment is more than 2000 ms old. If a timer
     * already exists, it is cancelled and this method calls itself, so each call restarts the
     * countdown.
     */
    private void scheduleSessionTimeout() {


        int timeout_s = AppUtils.getInt2(activity, "session_time", 2);
        if (sessionTimer == null) {
            sessionTimer = new Timer();
            sessionTimer.schedule(new TimerTask() {


                @Override
                public void run() {
                    if (callback == null) return;
                    // While no segment has arrived, lastSegmentTime is Long.MAX_VALUE, so this
                    // difference is negative and the timeout test below stays false.
                    Log.e("SpeechManager", "lastSpeechTime: " + (System.currentTimeMillis() - lastSegmentTime));
                    if (System.currentTimeMillis() - lastSegmentTime > timeout_s * 1000) {
                        if (isRecognizing()) {
                            Log.e("SpeechManager", "speechTimeout");
                            // The task runs on the Timer thread, so the callback and reset are
                            // posted to the UI thread, while the recognizer is stopped from here.
                            activity.runOnUi(this::onTimeout);

                            RecognizerManager.getInstance().stop();
                        }
                    }

                }

                private void onTimeout() {
                    callback.onResult(lastText, 0);
                    reset();
                }
            }, (long) ((timeout_s + 0.5) * 1000));
        }

        else {
            sessionTimer.cancel();
            sessionTimer = null;
            scheduleSessionTimeout();
        }

    }

    /**
     * In background mode the whole activity is closed; otherwise the session is reset and the
     * caller is told about the cancel.
     */
    private void onCancelClick(View view) {
        if (background) {
            activity.finish();
            return;
        }
        reset();

        if (callback != null) {
            callback.onCancel();
        }
    }

    private TextView languageButton;

    /**
     * The mic and retry buttons restart a session with the same mode and callback, and with no
     * title.
     */
    private void onMicClick(View view) {
        startSpeechToText(activity,background, null, callback);
    }

    private ImageView restartButton;

    private void onRetryClick(View view) {
        startSpeechToText(activity,background, null, callback);
    }

    private void onLanguageClick(View view) {
        activity.runOnUi(this::selectLanguage);
    }

    /**
     * Posts a language-selection action to the chat, ends the current session and notifies the API
     * client that the language changed.
     */
    private void selectLanguage() {
        VoiceChatManager.getInstance().postActionMessage(new Actions.SelectLanguage());

        reset();
        ApiClient.getInstance().onLanguageChanged();
    }

    /**
     * Clears the text, edit and waiting state before hiding, so the next show starts empty.
     */
    private void hideSpeechLayout(View view) {
        resetViews();
        view.setVisibility(View.GONE);
        logState("hideSpeechLayout");
    }

    /**
     * Stops and restarts recognition with the session's language and this listener.
     * retryRecognition uses it during the grace period.
     */
    private void restartRecognition() {


        RecognizerManager.getInstance().stop();

        RecognizerManager.getInstance().
                startRecognition(activity, language, this);
    }

    /**
     * Time of the last segment result. MAX_VALUE means none yet, which keeps the session timer
     * from firing.
     */
    private long lastSegmentTime = Long.MAX_VALUE;
    private boolean resultsShown;

    /**
     * Scrolls the result text so its last line sits at the bottom of the view. The line top at
     * index lineCount is the bottom of the text. For example, 10 lines of 40 px give 400; with a
     * height of 150 the scroll is 250. Text shorter than the view gives a negative value, which is
     * clamped to 0.
     */
    private void scrollToBottom() {
        TextView rt = resultText;

        try {
            Layout layout = rt.getLayout();
            if (layout == null) return;
            int y = layout.getLineTop(rt.getLineCount()) - rt.getHeight();
            if (y < 0) y = 0;
            rt.scrollTo(0, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each of these three helpers animates for 300 ms. highlightMic chains them into one pulse
     * (1.2, 1.0, 1.2, 1.0) that ends at normal size.
     */
    private static void resetMicScale(ImageView v) {
        v.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f);
    }

    private static void pulseMicUp(ImageView v) {
        v.animate().setDuration(300).scaleX(1.2f).scaleY(1.2f)
                .withEndAction(() -> resetMicScale(v));
    }

    private static void pulseMicDown(ImageView v) {
        v.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f)
                .withEndAction(() -> pulseMicUp(v));
    }

    /**
     * True only when the bundle holds a non-empty result list whose first entry is not blank.
     */
    private static boolean hasResults(Bundle r) {
        return r != null
                && r.containsKey(SpeechRecognizer.RESULTS_RECOGNITION)
                && r.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) != null
                && r.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).size() > 0
                && !r.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                .get(0).trim().isEmpty();
    }

    private boolean isRecognizing() {
        return active;
    }

    /**
     * Does nothing without a bound layout; beginSession reaches it through runWhenReady, so it
     * runs once a layout exists.
     */
    private void showSpeechLayout() {
        if (speechLayout == null) return;

        resetViews();
        speechLayout.setVisibility(View.VISIBLE);
        updateLayoutSize();

        // Refreshes the label only when the session locale differs from the stored user language.
        // For example, a user language of "he" with the session set to "he-IL" triggers it.
        if (language != null && !language.equals(AppUtils.getUserLanguage(activity)))
            updateLanguageLabel();

        logState("showSpeechLayout");
    }

    /**
     * Debug logging of the panel's visibility, alpha and window state.
     */
    private void logState(String where) {
        ConstraintLayout v = speechLayout;
        if (v == null) {
            Log.d("stt-ui", where + " layoutSpeech=null");
            return;
        }
        Log.d("stt-ui", where
                + " visibility=" + v.getVisibility()
                + " alpha=" + v.getAlpha()
                + " attached=" + v.isAttachedToWindow()
                + " hasWindowFocus=" + v.hasWindowFocus()
        );
    }

    /**
     * Puts the panel in its listening state: mic shown, empty text shown, editor and waiting
     * indicator hidden, and all three flags cleared.
     */
    private void resetViews() {
        if (micButton != null) {
            micButton.clearAnimation();
            micButton.setVisibility(View.VISIBLE);
        }
        setResultText("");
        if (resultText != null) resultText.setVisibility(View.VISIBLE);
        if (editText != null) {
            editText.setText("");
            editText.setVisibility(View.GONE);
        }

        if (waitingLayout != null) waitingLayout.setVisibility(View.GONE);
        resultsShown = false;
        partialVisible = false;
        editing = false;
    }

    /**
     * Looks for the speech panel by id inside root. If it is not found and root is itself a
     * ConstraintLayout, root is used as the panel.
     */
    private ConstraintLayout findConstraintLayout(View root) {
        if (root == null) return null;
        ConstraintLayout l = root.findViewById(R.id.layout_speech);
        if (l == null && root instanceof ConstraintLayout) {
            return (ConstraintLayout) root;
        }
        return l;
    }

    /**
     * Elapsed-realtime end of the grace period after a start. A value of 0 means no grace period.
     */
    private long listenDeadline = 0L;

    private void retryRecognition() {
        activity.runOnUi(this::restartRecognition);
    }

    private void scheduleScroll() {
        if (resultText == null) return;
        resultText.post(this::scrollToBottom);
    }

    private void setResultText(String text) {
        if (resultText == null) return;
        resultText.setText(text);
        scheduleScroll();
    }

    private TextView hintText;
    private TextView languageLabel;

    /**
     * Shows the stored language name with any parenthesized part cut off. For example, "English
     * (United States)" becomes "English " (with the trailing space), appended to the label prefix
     * string.
     */
    private void updateLanguageLabel() {
        if (languageLabel == null) return;
        try {
            String language1 = AppUtils.getString2(activity, "languageName",
                    Locale.getDefault().getDisplayLanguage());
            String shortLang = language1.contains("(") ? language1.substring(0, language1.indexOf("(")) : language1;
            String selectedLang = activity.getResources().getString(R.string.select_language_btn_txt);
            languageLabel.setText(selectedLang + shortLang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the mic and plays one pulse. If no view is bound yet, the call is queued to run once
     * the layout binds.
     */
    private void highlightMic() {
        if (micButton == null) {
            runWhenReady(this::highlightMic);
            return;
        }
        try {
            ImageView v = micButton;
            v.setBackgroundTintList(ColorStateList.valueOf(activity.getColor(R.color.main_purple_color)));
            v.animate().setDuration(300).scaleX(1.2f).scaleY(1.2f)
                    .withEndAction(() -> pulseMicDown(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grays the mic, queuing itself the same way when no view is bound.
     */
    private void dimMic() {
        if (micButton == null) {
            runWhenReady(this::dimMic);
            return;
        }
        try {
            micButton.setBackgroundTintList(ColorStateList.valueOf(activity.getColor(R.color.gray)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Timer sessionTimer;
    private void cancelSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
    }

    /**
     * Replaces any silence timer with a one-shot check 2000 ms later. It ends the session with
     * lastText only if more than 2000 ms have passed since this call and recognition is still
     * active. Each partial or segment result calls it again, which pushes the check back.
     */
    private void scheduleSilenceTimeout() {
        lastActivityTime = System.currentTimeMillis();
        if (silenceTimer != null) {
            silenceTimer.cancel();
        }
        silenceTimer = new Timer();
        silenceTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (System.currentTimeMillis() - lastActivityTime > 2000) {
                    if (isRecognizing()) {
                        Log.e("SpeechManager", "speechTimeout");
                        activity.runOnUi(this::onTimeout);

                        RecognizerManager.getInstance().stop();
                    }
                }
            }

            private void onTimeout() {
                callback.onResult(lastText, 0);
                reset();

            }
        }, 2000);
    }

    /**
     * Sends lastText, or the displayed text if lastText is empty. Empty input is ignored.
     * Otherwise the result goes to the callback with no delay, then the keyboard is hidden and the
     * session reset.
     */
    private void submitText() {
        String txt = TextUtils.isEmpty(lastText) ?
                (resultText != null ? resultText.getText().toString() : "") : lastText;
        if (TextUtils.isEmpty(txt)) return;
        lastText = txt;
        if (callback != null) callback.onResult(txt, 0);
        hideKeyboard();
        reset();
    }

    /**
     * UI state kept apart from the views, so refreshViews can reapply it when a new layout is
     * bound.
     */
    private boolean partialVisible;
    private boolean editing;

    /**
     * Sizes the panel for the mode. In background mode it uses a 360dp minimum height, 16dp
     * vertical padding and 12dp side margins on the parent; otherwise 220dp, 8dp and 8dp.
     */
    private void updateLayoutSize() {
        if (speechLayout == null) return;

        int desiredMinHeight = AppUtils.dpToPx(background ? 360 : 220);

        speechLayout.setMinHeight(desiredMinHeight);

        int verticalPadding = AppUtils.dpToPx(background ? 16 : 8);
        speechLayout.setPadding(
                speechLayout.getPaddingLeft(),
                verticalPadding,
                speechLayout.getPaddingRight(),
                verticalPadding
        );

        View parent = (View) speechLayout.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams lp = parent.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                int horizontalMargin = AppUtils.dpToPx(background ? 12 : 8);
                mlp.setMargins(
                        horizontalMargin,
                        mlp.topMargin,
                        horizontalMargin,
                        mlp.bottomMargin
                );
                parent.setLayoutParams(mlp);
            }
        }
    }

    /**
     * Reapplies lastText and the flags to freshly bound views: the waiting indicator takes the
     * place of the mic while partial text shows, and the editor takes the place of the result text
     * while editing.
     */
    private void refreshViews() {
        if (resultText != null && !TextUtils.isEmpty(lastText)) {
            setResultText(lastText);
        }
        if (waitingLayout != null)
            waitingLayout.setVisibility(partialVisible ? View.VISIBLE : View.GONE);
        if (micButton != null)
            micButton.setVisibility(partialVisible ? View.GONE : View.VISIBLE);

        if (editText != null) {
            if (editing) {
                editText.setVisibility(View.VISIBLE);
                editText.setText(lastText);
                if (resultText != null) resultText.setVisibility(View.GONE);
            } else {
                editText.setVisibility(View.GONE);
                if (resultText != null) resultText.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Binds root's panel and records it as attached. beginSession then skips asking the chat to
     * show its voice input.
     */
    public void attachLayout(View root) {
        ConstraintLayout v = findConstraintLayout(root);
        if (v == null) return;
        attachedLayout = v;
        bindLayout(v);
    }

    /**
     * Binds root's panel without recording it as attached, and does nothing if a layout is already
     * attached.
     */
    public void attachLayoutOnce(View root) {
        if (hasAttachedLayout()) return;
        // Pass possibly null v to bindLayout - it will handle the null case.
        ConstraintLayout v = findConstraintLayout(root);
        bindLayout(v);
    }

    /**
     * Looks up every child view (any may be null), sets up scrolling, listeners, label and size,
     * and then replays queued actions. Flushing has to come last because the queued actions need
     * these views.
     */
    private void bindLayout(ConstraintLayout v) {
        if (v == null) {
            return;
        }


        speechLayout = v;


        micButton = speechLayout.findViewById(R.id.micRecord);
        resultText = speechLayout.findViewById(R.id.speechText);
        cancelButton = speechLayout.findViewById(R.id.closeSpeechLayout);
        languageLabel = speechLayout.findViewById(R.id.selectedLanguage);
        languageButton = speechLayout.findViewById(R.id.change_language_btn);
        hintText = speechLayout.findViewById(R.id.hint_text);
        editText = speechLayout.findViewById(R.id.speechEditText);
        submitButton = speechLayout.findViewById(R.id.btnSubmitText);
        waitingLayout = speechLayout.findViewById(R.id.waitState);
        restartButton = speechLayout.findViewById(R.id.retry_record_btn);
        if (hintText != null) {
            hintText.setVisibility(View.GONE);
        }
        if (resultText != null) {
            resultText.setMovementMethod(ScrollingMovementMethod.getInstance());
            resultText.setVerticalScrollBarEnabled(true);
            resultText.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }

        setupClickListeners();
        updateLanguageLabel();
        updateLayoutSize();
        refreshViews();
        flushPending();

    }

    /**
     * The callback and activity are stored before the permission check, so handlers that run later
     * use them. Without RECORD_AUDIO it only requests the permission (request code 1) from a host
     * Activity and returns without starting a session.
     */
    public void startSpeechToText(BaseActivity activ, boolean backg, String message, SpeechCallback cb) {

        callback = cb;
        activity = activ;
        Log.d("stt-ui", "startSpeechToText background=" + backg + " title=" + message);
        if (ContextCompat.checkSelfPermission(activ, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (activ.getHostContext() instanceof Activity)
                ActivityCompat.requestPermissions((Activity)activ.getHostContext(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }


        beginSession(backg);

        FirebaseAnalytics.getInstance(activ).logEvent("speech_to_text", null);

        language = AppUtils.getUserLanguage(activ);
        // Both the old and the current Hebrew language codes are mapped to the locale tag "he-IL".
        if ("iw".equalsIgnoreCase(language) || "he".equalsIgnoreCase(language)) {
            language = "he-IL";
        }
        RecognizerManager.getInstance().startRecognition(activ, language, this);
        // Errors in the next 3000 ms restart recognition instead of being reported as failures.
        listenDeadline = SystemClock.elapsedRealtime() + 3000;

    }

    /**
     * Resets lastText and marks the session active. When no layout is attached, it asks the chat
     * to show its voice input, and the panel is shown once a layout binds.
     */
    private void beginSession(boolean backg) {
        background = backg;
        lastText = "";
        active = true;
        if (!hasAttachedLayout()) {
            VoiceChatManager.getInstance().showVoiceInputAsync();
        }
        runWhenReady(this::showSpeechLayout);
    }

    /**
     * Stops the recognizer and the grace period, but leaves the session state and the panel as
     * they are.
     */
    public void stopSpeechToText() {
        RecognizerManager.getInstance().stop();

        listenDeadline = 0L;
    }

    public interface SpeechCallback {
        /**
         * delayAfterShow is 0 for timeouts and submits, and 1500 for final recognizer results.
         */
        void onResult(String resultText, int delayAfterShow);
        void onFailure();
        void onCancel();
    }

    // Errors shortly after starting restart recognition instead of failing
    private boolean isInGracePeriod() {
        return listenDeadline > 0 && SystemClock.elapsedRealtime() < listenDeadline;
    }

    private void showPartialLayout() {
        partialVisible = true;
        if (waitingLayout != null) waitingLayout.setVisibility(View.VISIBLE);
        if (micButton != null) micButton.setVisibility(View.GONE);

    }

    @Override
    public void onBeginningOfSpeech() {
        // Each new utterance clears the previous text and restarts the session countdown.
        lastText = "";
        scheduleSessionTimeout();

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSegmentedSession() {
        Log.e("SpeechManager", "onEndOfSegmentedSession");

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {
        // Within the grace period the recognizer is restarted. After it, the mic is dimmed and the
        // callback is told about the failure.
        if (isInGracePeriod()) {
            retryRecognition();
        } else {
            dimMic();
            if (callback != null) callback.onFailure();
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

        // Partial results push back the silence timer, but not the session timer, which tracks
        // only segment results.
        if (hasResults(partialResults)) {

            scheduleSilenceTimeout();
            List<String> s = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            for (String s1 : s) {
                if (TextUtils.isEmpty(s1)) {
                    continue;
                }
                // Rewrites three listed spellings to one fixed spelling before the text is shown
                // and stored.
                s1 = s1.replace("Mary", "Miri")
                        .replace("Meiri", "Miri")
                        .replace("Meery", "Miri");

                // Each non-empty entry overwrites the previous one, so the last entry is what
                // stays shown and stored.
                setResultText(s1);
                lastText = s1;
            }

            showPartialLayout();
        }


    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        highlightMic();

    }

    @Override
    public void onResults(Bundle results) {

        // --- FROM FINAL RESULTS ---
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (list != null && list.size() > 0) {
            for (String str : list) {
                if (TextUtils.isEmpty(str)) continue;
                setResultText(str);
                lastText = str;
            }

            // The display keeps the last non-empty entry, but the callback gets the first entry.
            // Each delivered result increments the stored speechCount.
            callback.onResult(list.get(0), 1500);
            int speechCount1 = AppUtils.getInt2(activity, "speechCount", 0);
            AppUtils.saveInt(activity, "speechCount", ++speechCount1);

            reset();
            return;
        }

        // --- FALLBACK to last shown text ---
        String txt = lastText.isEmpty() ? resultText.getText().toString() : lastText;
        lastText = txt;
        if (!txt.isEmpty()) {
            callback.onResult(lastText, 1500);
            int speechCount = AppUtils.getInt2(activity, "speechCount", 0);
            AppUtils.saveInt(activity, "speechCount", ++speechCount);
            reset();
            return;
        }


    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onSegmentResults(Bundle segmentResults) {
        Log.e("SpeechManager", "onSegmentResults");


        if (hasResults(segmentResults)) {
            scheduleSilenceTimeout();

            // Stamping the segment time is what lets the session timer measure the silence after
            // it.
            lastSegmentTime = System.currentTimeMillis();
            List<String> s = segmentResults
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);


            if (s != null && s.size() > 0) {
                setResultText(s.get(0));
                lastText = s.get(0);
                showPartialLayout();

            }
        }


    }
}
