/*
 * Shows a bottom-anchored panel that runs a background assistant session through a ChatActivity2
 * helper built with this activity, and forwards activity and permission results to that helper.
 * onCreate prepares the session, binds the views and may show a headset mic row. It also installs
 * a result listener that schedules an auto-close timer, then reads intent extras that can switch
 * to yes/no mode. In that mode the panel either shows a question with Yes/No buttons or starts
 * speech-to-text, and the chosen text becomes the answer. Answers go to the notification
 * listener's static pendingAnswerListener, and finishing while a prompt is still pending sends an
 * empty answer.
 */
package dralador.number.basegpt.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assistant.SpeechResultListener;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.activities.ChatActivity2;
import dralador.number.basegpt.managers.BluetoothScoManager;
import dralador.number.basegpt.managers.PermissionHelper;
import dralador.number.basegpt.managers.SpeechManager;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.bluetooth.BluetoothInputDeviceReceiver;
import dralador.number.service.WhatsAppNotificationsListener2;

import java.util.ArrayList;
import java.util.Arrays;

public class BackgroundModeActivity extends AppCompatActivity
{
    /**
     * Created with this activity when the field is initialised and nulled in onDestroy, so the
     * result-forwarding methods and postSpeech check it for null before use.
     */
    ChatActivity2 assistantActivity = new ChatActivity2(this);
    private RecyclerView chatRecycler;
    private View voicePanel;
    RelativeLayout topContainer;
    View bottomContainer;
    ImageView expandButton;
    
    /**
     * Mirrors the current layout mode: toggleExpanded reads it to decide the next state, and
     * setExpanded writes it only after the new heights are applied.
     */
    boolean expanded = false;
    boolean bluetoothStarted = false;
    /**
     * Assigned in onCreate after the result listener is installed; when run it closes the panel
     * through finishWithTransition.
     */
    Runnable timeoutRunnable;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity; every timer and posted speech step runs there.
     */
    Handler handler = new Handler();
    private int expandedTopHeight;
    private int expandedBottomHeight;
    private Button yesButton;
    private Button noButton;
    private LinearLayout statusLayout;
    private TextView statusText;
    /**
     * True while an answer is still owed to the listener; cancelPrompt sends an empty answer while
     * it is set, and the result listener skips the silence timer while it is set.
     */
    private boolean promptPending = false;
    /**
     * Set by either prompt extra in handleIntent; resetState closes the activity only when this
     * flag is set, and then clears it.
     */
    private boolean yesNoMode = false;
    private SpeechManager.SpeechCallback speechCallback;
    /**
     * NLU types for which the result listener schedules no auto-close; heightSaved, declared on
     * the same line, records whether setContentAutoHeight holds heights that it must restore.
     */
    ArrayList skipCommands = new ArrayList<>(Arrays.asList(new String[]{"generate_image", "get_info", "chat_prompt", "search_web", "what_can_you_do", "app_settings_qa"}));    private boolean heightSaved = false;
    /**
     * Both start at -2, the value of WRAP_CONTENT, and hold real values only while heightSaved is
     * true.
     */
    private int savedTopHeight = -2;
    private int savedBottomHeight = -2;
    /**
     * Last state applied by setListeningState, so repeated calls with the same value return
     * without touching the views or SpeechManager.
     */
    private boolean listeningState = false;

    /**
     * Expanding first calls captureHeights to remember the fixed heights, then sets both
     * containers to MATCH_PARENT. Collapsing restores those heights, falling back to 450 dp for
     * the top and the top's height for the bottom. The animate flag only decides whether the new
     * state is saved under "background_mode_expanded", so the startup call from initViews restores
     * the saved value without writing it back.
     */
    private void setExpanded(boolean expand, boolean animate) {
        if (topContainer == null || bottomContainer == null || expandButton == null) {
            return;
        }

        ViewGroup.LayoutParams topParams = topContainer.getLayoutParams();
        ViewGroup.LayoutParams bottomParams = bottomContainer.getLayoutParams();

        if (topParams == null || bottomParams == null) {
            return;
        }

        if (expand) {
            captureHeights(); // Ensure we have heights before expanding
            topParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            expandButton.setImageResource(R.drawable.ic_collapse_arrows);
        } else {
            if (expandedTopHeight <= 0) {
                expandedTopHeight = AppUtils.dpToPx(450);
            }
            if (expandedBottomHeight <= 0) {
                expandedBottomHeight = expandedTopHeight;
            }
            topParams.height = expandedTopHeight;
            bottomParams.height = expandedBottomHeight;
            expandButton.setImageResource(R.drawable.ic_expand_arrows);
        }

        topContainer.setLayoutParams(topParams);
        bottomContainer.setLayoutParams(bottomParams);
        topContainer.requestLayout();
        bottomContainer.requestLayout();

        expanded = expand;
        if (animate) {
            AppUtils.saveBoolean(this, "background_mode_expanded", expand);
        }
    }

    /**
     * Called from finish(); clearing the flag before answering means a second finish call returns
     * early instead of sending another empty answer.
     */
    private void cancelPrompt() {
        if (!promptPending) {
            return;
        }
        promptPending = false;
        if (WhatsAppNotificationsListener2.pendingAnswerListener != null) {
            WhatsAppNotificationsListener2.pendingAnswerListener.onResult("");
        }
    }

    /**
     * A null answer becomes "" so the listener always gets a string. resetState then clears
     * promptPending before it finishes the activity, which keeps finish()'s cancelPrompt from
     * sending a second, empty answer.
     */
    private void replyAndFinish(String answer) {
        if (answer == null) {
            answer = "";
        }
        if (WhatsAppNotificationsListener2.pendingAnswerListener != null) {
            WhatsAppNotificationsListener2.pendingAnswerListener.onResult(answer);
        }
        resetState();
    }

    /**
     * Runs from onCreate and onNewIntent. Both extras may be set at once: the first shows the
     * question with the Yes/No buttons, and the second then starts speech recognition for the same
     * question. A missing or empty question falls back to the default question string.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("extra_whatsapp_yes_no_prompt", false)) {
            yesNoMode = true;
            String question = questionOrDefault(intent.getStringExtra("extra_whatsapp_yes_no_question"));
            showPrompt(question);
        }
        if (intent.getBooleanExtra("extra_whatsapp_start_speech", false)) {
            yesNoMode = true;
            // The speech path sets promptPending itself because it does not go through showPrompt.
            promptPending = true;
            setListeningState(true);
            String question = questionOrDefault(intent.getStringExtra("extra_whatsapp_yes_no_question"));
            startListeningFor(question);
        }
    }

    /**
     * Reverses showPrompt: it hides the status row, leaves the listening view, restores the saved
     * heights, moves the status back to the bottom and stops recognition. Only in yes/no mode does
     * it also close the activity.
     */
    private void resetState() {
        promptPending = false;
        if (statusLayout != null) {
            statusLayout.setVisibility(View.GONE);
        }
        setListeningState(false);
        setContentAutoHeight(false);
        positionStatus(false);
        stopListening();
        if (yesNoMode) {
            yesNoMode = false;
            
            finish();
                overridePendingTransition(R.anim.slide_down, R.anim.slide_down_fill);
        }
    }
    
    /**
     * Used by the auto-close timer; any exception thrown while finishing is printed rather than
     * propagated.
     */
    private void finishWithTransition()
    {
        try
        {
            finish();
                overridePendingTransition(R.anim.slide_down, R.anim.slide_down_fill);
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
    }
    
    /**
     * Every closing path goes through here, including onStop, the timer and the close button, so
     * an unanswered prompt always receives an empty reply.
     */
    @Override
    public void finish()
    {
        cancelPrompt();
        super.finish();
    }
    
    /**
     * Results are passed on to the helper unless onDestroy has already cleared it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (assistantActivity != null)
        {
            assistantActivity.dispatchActivityResult(requestCode, resultCode, intent);
        }
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_down, R.anim.slide_down_fill);
        finish();
    }

    /**
     * timeoutRunnable is assigned before the autoStart speech and handleIntent run, so results
     * that arrive from those sessions can schedule it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("stt-ui", "BackgroundModeActivity#onCreate intent=" + getIntent());
        boolean isBT = getIntent().getBooleanExtra("isBluetoothStarted", false);

        // The bundle tells the helper the session comes from background mode and, for Bluetooth
        // launches, that it was started that way.
        Bundle param = new Bundle();
        param.putString("from", "background");

        if (isBT)
        {
            param.putBoolean("isBluetoothStarted", true);
            bluetoothStarted = true;
        }
            
        assistantActivity.prepareBackgroundSession(isBT);
        assistantActivity.onInit(param);
        initViews();
        bindClickListeners();
        
        boolean isHeadset = getIntent().getBooleanExtra("isHeadset", false);
        if (isHeadset)
        {
            setupHeadsetPanel();
        }

        // Schedules or skips the auto-close timer after each recognised command, and keeps the
        // panel open after errors.
        assistantActivity.setResultListener(new SpeechResultListener()
        {
            @Override
            public void onResult(String nluType, String matchedKeywords)
            {
                // Commands listed in skipCommands leave any earlier timer as it is.
                if (!skipCommands.contains(nluType))
                {
                        // Outside yes/no mode, any real result ends the pending-prompt state, so
                        // the check below only skips the timer for silence while a prompt is pending.
                        if (!"no_speech".equals(nluType) && !yesNoMode)
                        {
                            promptPending = false;
                        }
                    // A "no_speech" result while a prompt is pending schedules nothing. Any other
                    // result schedules a close after 5000 ms, and "no_speech" without a pending
                    // prompt schedules one after 1000 ms. Each new schedule replaces the previous
                    // timer.
                    if (!promptPending || !"no_speech".equals(nluType))
                    {
                        int delay = "no_speech".equals(nluType) ? 1000 : 5000;// ничего не сказал — короткое окно
                        handler.removeCallbacks(timeoutRunnable);
                        handler.postDelayed(timeoutRunnable, delay);
                    }
                }
            }

            // Marks a prompt as pending and cancels the timer so the panel stays open, then speaks
            // the error text, or the generic error string when the text is empty.
            @Override
            public void onError(String errorMessage)
            {
                promptPending = true;
                handler.removeCallbacks(timeoutRunnable);
                if (TextUtils.isEmpty(errorMessage))
                {
                    errorMessage = getString(R.string.assistant_error_occurred);
                }
                speakDelayed(errorMessage);
            }
        });

        timeoutRunnable = () -> {finishWithTransition();};
        
        // ServiceCar sets this extra when it detects the hotword; the session then starts speaking
        // at once, with null text.
        boolean autoStart = getIntent().getBooleanExtra("autoStart", false);
        if (autoStart)
        {
            Log.d("stt-ui", "BackgroundModeActivity autoStart requested");
            speakDelayed(null);
        }

        handleIntent(getIntent());
    }
    
    /**
     * Stops recognition and ends the background session. If ServiceCar is running, it resends
     * ACTION_START_FOREGROUND_SERVICE, which resumes the hotword listening that onDetected stopped
     * before opening this panel.
     */
    @Override
    protected void onDestroy()
    {
        setListeningState(false);
        stopListening();
        super.onDestroy();
        SpeechManager.getInstance().stopSpeechToText();
        VoiceChatManager.getInstance().endBackgroundSession();
        assistantActivity = null;
        if (AppUtils.isServiceRunning(ServiceCar.class, this))
        {
            Intent i = new Intent(this, ServiceCar.class);
            i.setAction("ACTION_START_FOREGROUND_SERVICE");
            startService(i);
        }
        assistantActivity = null;
    }

    /**
     * setIntent makes later getIntent calls see the new extras, so a yes/no request can reach a
     * panel that is already open.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * PermissionHelper handles the grant results first, then the helper gets them if it still
     * exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(requestCode, grantResults);
        if (assistantActivity != null)
        {
            assistantActivity.dispatchPermissionResult(requestCode, permissions, grantResults);
        }
    }
    
    /**
     * Leaving the foreground always closes the panel, and closing also answers any pending prompt
     * with "".
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        finish();
    }
    
    private void onCloseClicked(View v2)
    {
        finish();
        overridePendingTransition(R.anim.slide_down, R.anim.slide_down_fill);
    }

    private void onToggleExpand(View v2)
    {
        toggleExpanded();
    }

    private void onYesClicked(View v)
    {
        replyWith(true);
    }

    private void onNoClicked(View v)
    {
        replyWith(false);
    }

    /**
     * Saving "hide_headset_mic" makes setupHeadsetPanel skip the row on later launches. The bottom
     * container shrinks to 320 dp, and captureHeights records that height so collapsing uses it.
     */
    private void onHeadsetMicHidden(View icon, View bottomContainer, View clicked)
    {
        icon.setVisibility(View.GONE);
        findViewById(R.id.separator).setVisibility(View.GONE);

        ViewGroup.LayoutParams lp = bottomContainer.getLayoutParams();
        lp.height = AppUtils.dpToPx(320);
        bottomContainer.setLayoutParams(lp);
        bottomContainer.requestLayout();

        AppUtils.saveBoolean(this, "hide_headset_mic", true);
        captureHeights();
    }

    /**
     * Saves the choice both globally and under the current Bluetooth device name. SCO is then
     * started or stopped only when its current state differs from the requested one.
     */
    private void onHeadsetMicToggled(CompoundButton buttonView, boolean val)
    {
        AppUtils.saveBoolean(this, "headset_mic", val);
        try
        {
            if (!TextUtils.isEmpty(BluetoothInputDeviceReceiver.deviceName)) {
                AppUtils.saveBoolean(this, BluetoothInputDeviceReceiver.deviceName, val);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (val)
        {
            if (BluetoothScoManager.getInstance().isBluetoothScoOn())
            {
                return;
            }
            
            BluetoothScoManager.getInstance().startHeadsetMic(this);
        }
        else
        {
            if (!BluetoothScoManager.getInstance().isBluetoothScoOn())
            {
                return;
            }
            
            BluetoothScoManager.getInstance().stopHeadsetMic();
        }
    }

    /**
     * Static, so the posted lambda uses the helper captured in postSpeech rather than the field
     * that onDestroy nulls.
     */
    private static void sendSpeech(ChatActivity2 activity, String text)
    {
        activity.startSpeechInternal(text, true);
    }

    /**
     * The listener receives the localised affirmative or negative string, not a boolean.
     */
    private void replyWith(boolean answer) 
    {
        int resId = (answer) ? R.string.assistant_affirmative_response : R.string.assistant_negative_response;
        String response = getString(resId);
        replyAndFinish(response);
    }

    /**
     * If a speech session is active, it is reset and speaking waits 200 ms. Otherwise speaking is
     * posted with no delay, so it still runs on a later pass of the looper.
     */
    private void speakDelayed(String text)
    {
        SpeechManager manager = SpeechManager.getInstance();
        boolean summaryActive = manager.isSessionActive();
        if (summaryActive)
        {
            manager.resetSafely();
        }
        long delayMillis = summaryActive ? 200L : 0L;
        handler.postDelayed(() -> speakPrompt(text), delayMillis);
    }

    private String questionOrDefault(String question)
    {
        return TextUtils.isEmpty(question) ? getString(R.string.assistant_default_question) : question;
    }

    private void bindClickListeners()
    {
        findViewById(R.id.closeButton).setOnClickListener(v -> onCloseClicked(v));
        expandButton.setOnClickListener(v -> onToggleExpand(v));
    }

    /**
     * Works only when the status row sits in a RelativeLayout. Passing 0 clears the opposite rule,
     * so the top and bottom alignments never apply together.
     */
    private void
    positionStatus(boolean showAsOverlay)
    {
        if (statusLayout == null)
        {
            return;
        }
        ViewGroup.LayoutParams params = statusLayout.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams))
        {
            return;
        }
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) params;
        if (showAsOverlay)
        {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }
        else
        {
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }
        statusLayout.setLayoutParams(rlp);
        statusLayout.requestLayout();
    }
    
    /**
     * Records only positive fixed heights, because MATCH_PARENT and WRAP_CONTENT are negative. For
     * example, a top height of 600 px is stored as 600, while a MATCH_PARENT top keeps the last
     * stored value or becomes 450 dp if none was stored. A missing bottom value copies the top
     * value.
     */
    private void captureHeights()
    {
        if (topContainer != null)
        {
            ViewGroup.LayoutParams lp = topContainer.getLayoutParams();
            if (lp != null && lp.height > 0 && lp.height != ViewGroup.LayoutParams.MATCH_PARENT)
            {
                expandedTopHeight = lp.height;
            }
            else if (expandedTopHeight <= 0)
            {
                expandedTopHeight = AppUtils.dpToPx(450);
            }
        }
        if (bottomContainer != null)
        {
            ViewGroup.LayoutParams lp = bottomContainer.getLayoutParams();
            if (lp != null && lp.height > 0 && lp.height != ViewGroup.LayoutParams.MATCH_PARENT)
            {
                expandedBottomHeight = lp.height;
            }
            else if (expandedBottomHeight <= 0)
            {
                expandedBottomHeight = expandedTopHeight > 0 ? expandedTopHeight : AppUtils.dpToPx(450);
            }
        }
    }

    /**
     * Swaps the chat list for the voice panel and attaches the panel to SpeechManager while
     * listening, and disables the expand button for that time. Leaving the listening state
     * detaches the layout even when no voice panel view exists.
     */
    private void setListeningState(boolean listening)
    {
        if (listeningState == listening)
        {
            return;
        }
        listeningState = listening;

        if (chatRecycler != null)
        {
            chatRecycler.setVisibility(listening ? View.GONE : View.VISIBLE);
        }

        if (voicePanel != null)
        {
            voicePanel.setVisibility(listening ? View.VISIBLE : View.GONE);
            if (listening)
            {
                SpeechManager.getInstance().attachLayout(voicePanel);
            }
            else
            {
                SpeechManager.getInstance().detachLayout();
            }
        }
        else if (!listening)
        {
            SpeechManager.getInstance().detachLayout();
        }

        if (expandButton != null)
        {
            expandButton.setEnabled(!listening);
        }
    }

    /**
     * Heights are saved only on the first enable, so repeated enables keep the original values.
     * Disable restores them once and leaves the heights as they are when nothing was saved.
     */
    private void setContentAutoHeight(boolean enable)
    {
        if (topContainer == null || bottomContainer == null)
        {
            return;
        }
        ViewGroup.LayoutParams topParams = topContainer.getLayoutParams();
        ViewGroup.LayoutParams bottomParams = bottomContainer.getLayoutParams();
        if (topParams == null || bottomParams == null)
        {
            return;
        }
        if (enable)
        {
            if (!heightSaved)
            {
                savedTopHeight = topParams.height;
                savedBottomHeight = bottomParams.height;
            }
            topParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            heightSaved = true;
        }
        else if (heightSaved)
        {
            topParams.height = savedTopHeight;
            bottomParams.height = savedBottomHeight;
            heightSaved = false;
        }
        topContainer.setLayoutParams(topParams);
        bottomContainer.setLayoutParams(bottomParams);
        topContainer.requestLayout();
        bottomContainer.requestLayout();
    }

    /**
     * Anchors the window at the bottom, full width and wrapping its height. Heights are captured
     * before the saved expanded state is applied, and that state is applied without being saved
     * again.
     */
    private void initViews()
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        expandButton = findViewById(R.id.expandButton);
        topContainer = findViewById(R.id.topContainer);
        bottomContainer = findViewById(R.id.bottomContainer);
        statusLayout = findViewById(R.id.status_layout);
        statusText = findViewById(R.id.status_text);
        yesButton = findViewById(R.id.yes_button);
        noButton = findViewById(R.id.no_button);
        chatRecycler = findViewById(R.id.chat_recycler);
        voicePanel = findViewById(R.id.voice_panel);
        
        if (yesButton != null)
        {
            yesButton.setOnClickListener(v -> onYesClicked(v));
        }
        if (noButton != null)
        {
            noButton.setOnClickListener(v -> onNoClicked(v));
        }
        
        captureHeights();
        boolean expand = AppUtils.getBoolean2(this, "background_mode_expanded", false);
        setExpanded(expand, false);
    }
    
    /**
     * Skipped for good once the row has been closed. The bottom container grows to 375 dp for the
     * mic row. The switch is set from the per-device value, true when nothing is saved, before its
     * listener is attached, so this setup triggers no save and no SCO change.
     */
    private void setupHeadsetPanel()
    {
        if (AppUtils.getBoolean2(this, "hide_headset_mic", false))
        {
            return;
        }
        
        View bottomContainer = this.bottomContainer != null ? this.bottomContainer : findViewById(R.id.bottomContainer);
        if (bottomContainer == null)
        {
            return;
        }
        
        ViewGroup.LayoutParams lp = bottomContainer.getLayoutParams();
        lp.height = AppUtils.dpToPx(375);
        bottomContainer.setLayoutParams(lp);
        bottomContainer.requestLayout();
        
        View icon = findViewById(R.id.icon_mic);
        View separator = findViewById(R.id.separator);
        separator.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        SwitchCompat micSwitch = findViewById(R.id.mic_switch);
        View close = findViewById(R.id.close_button);
        close.setOnClickListener(v -> onHeadsetMicHidden(icon, bottomContainer, v));

        captureHeights();

        try
        {
            if (!TextUtils.isEmpty(BluetoothInputDeviceReceiver.deviceName))
            {
                boolean deviceVal = AppUtils.getBoolean2(this, BluetoothInputDeviceReceiver.deviceName, true);
                micSwitch.setChecked(deviceVal);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        micSwitch.setOnCheckedChangeListener((buttonView, val) -> onHeadsetMicToggled(buttonView, val));
    }

    /**
     * Cancels the auto-close timer and marks the prompt as pending, then switches to wrap-content
     * heights and the listening view and shows the question at the top; resetState undoes each
     * step.
     */
    private void showPrompt(String question)
    {
        handler.removeCallbacks(timeoutRunnable);
        promptPending = true;
        setContentAutoHeight(true);
        setListeningState(true);
        positionStatus(true);
        if (statusText != null)
        {
            statusText.setText(question);
        }
        if (statusLayout != null)
        {
            statusLayout.setVisibility(View.VISIBLE);
        }
    }

    private void speakPrompt(String question)
    {
        speakNow(question);
    }

    private void speakNow(String question)
    {
        postSpeech(question);
    }

    /**
     * Stops any earlier recognition first, so only the newest callback is live. A failure answers
     * "", a cancel does nothing, and a non-empty result becomes the answer and closes the yes/no
     * panel.
     */
    private void startListeningFor(String question)
    {
        stopListening();
        String prompt = questionOrDefault(question);
        speechCallback = new SpeechManager.SpeechCallback()
        {
            @Override
            public void onFailure()
            {
                replyAndFinish("");
            }

            @Override
            public void
            onCancel()
            {
            }

            @Override
            public void
            onResult(String result, int status)
            {
                // Empty results are ignored, and only onFailure answers with "".
                if (!TextUtils.isEmpty(result))
                {
                    replyAndFinish(result);
                }
            }
        };
        SpeechManager.getInstance().startSpeechToText(assistantActivity, true, prompt, speechCallback);
    }

    /**
     * speechCallback marks recognition that this activity started; when it is null the call does
     * nothing.
     */
    private void stopListening()
    {
        if (speechCallback != null)
        {
            SpeechManager.getInstance().stopSpeechToText();
            speechCallback = null;
        }
    }

    private void toggleExpanded()
    {
        boolean newState = !expanded;
        setExpanded(newState, true);
    }

    /**
     * The helper is read once, when the speech is posted; if it is already null, the text is
     * logged as ignored and dropped.
     */
    private void postSpeech(final String text)
    {
        ChatActivity2 act = assistantActivity;
        if (act != null)
        {
            handler.post(() -> {sendSpeech(act, text);});
        }
        else
        {
            Log.w("stt-ui", "triggerBackgroundSpeech: activity is null, ignoring");
        }
    }
}
