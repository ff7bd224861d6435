/*
 * Keeps the assistant's chat transcript and drives a RecyclerView adapter from it. It can also
 * swap in an empty transcript for a background session and restore the old one afterwards. Bot
 * messages pass through translation in addMessage: the text is appended, replaced by its
 * translation, then optionally spoken, and finally the caller's callback runs. The post* and
 * *Async entry points queue their work on the main looper's handler. Loading and voice-input
 * entries are placeholder messages that are removed when the real content arrives.
 */
package dralador.number.basegpt.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.assistant.Utils;
import dralador.number.SpeechPlayer;
import dralador.number.basegpt.model.ActionMessage;
import dralador.number.basegpt.model.Actions;
import dralador.number.basegpt.model.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class VoiceChatManager {

    private static VoiceChatManager instance;

    /**
     * Static, so the transcript is shared by every reference to the manager; it is created lazily
     * by whichever method first needs it.
     */
    private static List messages;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    /**
     * Read when a message is queued for speech and again just before playing, so turning it off
     * also skips speech for messages already waiting.
     */
    private boolean voiceEnabled = true; // default ON

    Handler handler = new Handler(Looper.getMainLooper());

    private boolean inBackgroundSession = false;
    /**
     * A copy of the transcript taken when a background session starts, restored when it ends; null
     * when there was nothing to keep.
     */
    private List backupMessages;
    private Context context;

    /**
     * The one voice-input placeholder currently shown, held so it can be found and removed; null
     * means none is shown.
     */
    private BaseMessage voiceInputMessage;


    public static VoiceChatManager getInstance() {
        if (instance == null) {
            instance = new VoiceChatManager();
        }
        return instance;
    }

    // ===================== GET =====================
    public List<BaseMessage> getMessages() {
        return messages;
    }

    // ===================== CONTROLS =====================
    public void setVoiceEnabled(boolean enabled) {
        voiceEnabled = enabled;
    }

    // ===================== LIFECYCLE =====================
    public void setContext(Context context) {
        this.context = context;
    }

    public void beginBackgroundSession() {

        // Repeated calls while a session is active are ignored, so the first backup is not
        // overwritten with the cleared list.
        if (inBackgroundSession) return;

        inBackgroundSession = true;

        // BACKUP current chat
        if (messages != null && !messages.isEmpty()) {
            // A copy is needed because the list is cleared in place right after; keeping the same
            // reference would empty the backup too.
            backupMessages = new ArrayList(messages);
        } else {
            backupMessages = null;
        }

        // CLEAR for background mode
        if (messages == null) {
            messages = new ArrayList();
        } else {
            messages.clear();
        }

        voiceInputMessage = null;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        logMessageList("beginBackgroundSession");
    }


    public void endBackgroundSession() {

        if (!inBackgroundSession) return;

        inBackgroundSession = false;

        // RESTORE old chat
        if (backupMessages != null) {
            // The restored transcript goes into a new list object, so getMessages returns a
            // different reference after the session ends.
            messages = new ArrayList(backupMessages);
            backupMessages = null;
        } else {
            messages = new ArrayList();
        }

        voiceInputMessage = null;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        logMessageList("endBackgroundSession");
    }



    public void clearSession() {
        // Unlike endBackgroundSession, this discards the backup, so the chat from before a
        // background session is lost.
        Runnable r = () -> {
            inBackgroundSession = false;
            backupMessages = null;
            voiceInputMessage = null;
            if (messages != null) {
                messages.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            logMessageList("resetSession");
        };

        // Runs immediately on the main thread; otherwise it is posted there so list and adapter
        // changes stay on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter, RecyclerView recycler) {
        if (adapter == null || recycler == null) {
            Log.d("stt-ui", "setAdapter skipped adapter=" + adapter + " recycler=" + recycler);
            return;
        }

        // When a new recycler is handed over while the old one is still on screen and the new one
        // is not yet attached, binding waits until the new one attaches. The listener removes
        // itself, so the retry runs once, and the check passes then because the new recycler is
        // attached.
        if (this.recyclerView != null
                && this.recyclerView.isAttachedToWindow()
                && !recycler.isAttachedToWindow()) {
            Log.d("stt-ui", "setAdapter deferred; current recycler still attached, waiting for new one");
            recycler.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    handler.post(() -> retrySetAdapter(adapter, recycler));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return;
        }

        this.adapter = adapter;
        this.recyclerView = recycler;
        if (messages == null) {
            messages = new ArrayList();
        }

        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // The scroll is posted so it runs after the recycler has laid out the refreshed items.
            recycler.post(() -> scrollToLastItem(recycler));
        }
        logMessageList("setAdapter");
        logRecyclerState("setAdapter");
    }

    private void scrollToLastItem(RecyclerView recycler) {
        // Only scheduled when the list is non-empty, so the index is at least 0.
        recycler.scrollToPosition(messages.size() - 1);
    }

    private void retrySetAdapter(RecyclerView.Adapter adapter, RecyclerView recycler) {
        setAdapter(adapter, recycler);
    }

    // ===================== LOADING =====================
    public void showLoadingAsync() {
        handler.post(this::showLoadingMessage);
    }

    // ===================== VOICE INPUT =====================
    public void showVoiceInputAsync() {
        handler.post(this::showVoiceInputMessage);
    }


    /**
     * The post methods can be called from any thread; message creation, translation and speech
     * start on the main looper.
     */
    public void postBotMessage(String text, String speechLang) {
        handler.post(() -> appendBotMessage(text, speechLang));
    }

    public void postActionMessage(Actions.BaseAction action) {
        handler.post(() -> appendActionMessage(action));
    }

    public void postBotMessageVoiced(String text, String speechLang) {
        handler.post(() -> appendBotMessageVoiced(text, speechLang));
    }

    public void postBotMessageWithCallback(String text, String speechLang,
                                           SpeechPlayer.ResultCallback callback) {
        handler.post(() -> appendBotMessageWithCallback(text, speechLang, callback));
    }

    /**
     * Runs on the caller's thread and skips translation, speech and loading removal.
     */
    public void appendUserMessage(String text) {
        appendMessage(new BaseMessage(text, BaseMessage.Type.USER));
    }


    // ===================== INTERNAL =====================

    private void showLoadingMessage() {
        Log.d("stt", "showLoading");
        BaseMessage loading =
                new BaseMessage("", BaseMessage.Type.LOADING);
        appendMessage(loading);
        logRecyclerState("showLoading");
    }


    public void hideLoadingSafely() {

        if (messages == null || messages.isEmpty()) return;

        Runnable r = () -> {
            try {
                // Walks backwards so removing an entry does not shift the indices still to be
                // visited; every LOADING entry is removed, not just the last.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    BaseMessage m = (BaseMessage) messages.get(i);
                    if (m.type == BaseMessage.Type.LOADING) {
                        messages.remove(i);
                        if (adapter != null) {
                            adapter.notifyItemRemoved(i);
                        }
                        Log.d("stt", "hideLoading removed index=" + i);
                    }
                }
                logMessageList("hideLoading");
                logRecyclerState("hideLoading");
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private void showVoiceInputMessage() {
        // Only one voice-input placeholder is shown at a time; later calls do nothing until it is
        // removed.
        if (voiceInputMessage != null) return; // prevent dup
        voiceInputMessage =
                new BaseMessage("", BaseMessage.Type.VOICE_INPUT);
        appendMessage(voiceInputMessage);
    }

    public void removeVoiceInputAsync() {
        handler.post(this::removeVoiceInputMessage);
    }

    private void removeVoiceInputMessage() {
        if (voiceInputMessage == null || messages == null) return;

        int idx = messages.indexOf(voiceInputMessage);
        if (idx >= 0) {
            messages.remove(idx);
            if (adapter != null) {
                adapter.notifyItemRemoved(idx);
            }
        }
        // Cleared even when the message was no longer in the list, such as after a clear, so the
        // next request can add a fresh one.
        voiceInputMessage = null;
    }


    private void appendBotMessage(String text, String speechLang) {
        BaseMessage msg = new BaseMessage(text, BaseMessage.Type.BOT);
        addMessage(msg, speechLang, false, null);
    }

    private void appendActionMessage(Actions.BaseAction action) {
        BaseMessage msg = new ActionMessage(action);
        addMessage(msg, null, false, null);
    }

    private void appendBotMessageVoiced(String text, String speechLang) {
        BaseMessage msg = new BaseMessage(text, BaseMessage.Type.BOT);
        // Voiced variants pass the current voiceEnabled flag; plain bot and action messages are
        // never spoken.
        addMessage(msg, speechLang, voiceEnabled, null);
    }

    private void appendBotMessageWithCallback(String text, String speechLang,
                                              SpeechPlayer.ResultCallback cb) {
        BaseMessage msg = new BaseMessage(text, BaseMessage.Type.BOT);
        addMessage(msg, speechLang, voiceEnabled, cb);
    }

    // ===================== CENTRAL ADD =====================
    private void addMessage(BaseMessage msg, String speechLang, boolean voice,
                            SpeechPlayer.ResultCallback cb) {

        if (messages == null) {
            messages = new ArrayList();
        } else {
            // A new message replaces any pending loading spinner; this runs synchronously because
            // addMessage is reached through handler posts on the main thread.
            hideLoadingSafely();
        }

        int pos = appendMessage(msg);

        // A non-null cached translation is applied synchronously. Otherwise non-empty text is
        // translated asynchronously, and completion (speech or callback) waits until the
        // translated text is in place.
        String cached = AppLanguageManager.getInstance().translateText(msg.text, speechLang);
        if (cached != null) {
            msg.text = cached;
            notifyMessageChanged(pos);
            handlePromptCompletion(voice, msg.text, cb);
            return;
        }

        if (msg.text != null && !msg.text.isEmpty()) {
            AppLanguageManager.getInstance().translateAsync(msg.text, context, translated -> {
                updateMessageText(msg, pos, voice, cb, translated);
            });
        } else {
            notifyMessageChanged(pos);
            handlePromptCompletion(voice, msg.text, cb);
        }
    }

    /**
     * Returns the new item's index: appending to a list of 3 gives size 4 and position 3. The
     * adapter is notified and the list scrolls to it only once setAdapter has bound both adapter
     * and recycler.
     */
    private int appendMessage(BaseMessage msg) {
        if (messages == null) {
            messages = new ArrayList();
        }
        messages.add(msg);
        Log.d("stt", "appendMessage type=" + msg.type + " count=" + messages.size());
        int pos = messages.size() - 1;
        if (adapter != null) {
            adapter.notifyItemInserted(pos);
            recyclerView.post(() -> scrollToItem(pos));
        }
        logMessageList("appendMessage");
        logRecyclerState("appendMessage");
        return pos;
    }

    private void scrollToItem(int pos) {
        recyclerView.smoothScrollToPosition(pos);
    }

    private void updateMessageText(BaseMessage msg, int pos, boolean voice,
                                   SpeechPlayer.ResultCallback cb, String translated) {
        msg.text = translated;
        // The position is looked up again because the list may have changed while translation ran;
        // if the message was removed, indexOf gives -1 and notifyMessageChanged ignores it.
        notifyMessageChanged(messages.indexOf(msg));
        handlePromptCompletion(voice, msg.text, cb);
    }

    private void handlePromptCompletion(boolean voice, String text,
                                        SpeechPlayer.ResultCallback cb) {
        Log.d("stt", "handlePromptCompletion voice=" + voice + " text=" + text);
        if (voice) {
            playVoice(text, cb);
        } else if (cb != null) {
            // Without speech, the callback still runs, posted with status 0, so callers waiting on
            // completion are released.
            handler.post(() -> invokeCallback(cb));
            Log.d("stt", "prompt completion callback invoked");
        } else {
            logPromptFinished();
        }
    }

    private static void invokeCallback(SpeechPlayer.ResultCallback cb) {
        cb.onFinished(0);
    }

    private void notifyMessageChanged(int pos) {
        // The bounds check covers -1 from indexOf and positions that are stale after removals.
        if (adapter != null && pos >= 0 && pos < messages.size()) {
            Log.d("stt", "notifyMessageChanged position=" + pos + " type=" + ((BaseMessage) messages.get(pos)).type);
            adapter.notifyItemChanged(pos);
        }
    }

    private void logMessageList(String source) {
        if (messages == null || messages.isEmpty()) {
            Log.d("stt", source + " message list empty");
            return;
        }
        StringBuilder builder = new StringBuilder(source);
        builder.append(" message list:");
        for (int i = 0; i < messages.size(); i++) {
            BaseMessage message = (BaseMessage) messages.get(i);
            String text = message.text != null ? message.text : "";
            // Long texts are cut for the log, so a 100-character message shows its first 80
            // characters followed by "...".
            if (text.length() > 80) {
                text = text.substring(0, 80) + "...";
            }
            builder.append("\n")
                   .append(i)
                   .append(" -> type=")
                   .append(message.type)
                   .append(" text=")
                   .append(text);
        }
        Log.d("stt", builder.toString());
    }

    private void logRecyclerState(String source) {
        if (recyclerView == null) {
            Log.d("stt-ui", source + " recyclerView=null adapter=" + (adapter == null ? "null" : adapter.getClass().getSimpleName()));
            return;
        }
        // An adapterCount of -1 in the log means no adapter is bound.
        int adapterCount = adapter != null ? adapter.getItemCount() : -1;
        Log.d("stt-ui", source + " recycler visibility=" + recyclerView.getVisibility()
                + " alpha=" + recyclerView.getAlpha()
                + " childCount=" + recyclerView.getChildCount()
                + " adapterCount=" + adapterCount
                + " isComputingLayout=" + recyclerView.isComputingLayout()
                + " isAnimating=" + recyclerView.isAnimating()
                + " hasWindowFocus=" + recyclerView.hasWindowFocus()
                + " attached=" + recyclerView.isAttachedToWindow());
    }


    private void playVoice(String text, SpeechPlayer.ResultCallback cb) {
        // Empty text or disabled voice completes at once with status 0 instead of speaking.
        if (TextUtils.isEmpty(text) || !voiceEnabled) {
            if (cb != null) {
                handler.post(() -> invokeCallbackNow(cb));
            } else {
                logPromptFinished();
            }
            return;
        }

        // Emoji and bold markers are stripped so the speech engine does not read them aloud.
        String finalText = Utils.removeBoldMarkers(Utils.stripEmoji(text));
        // Wraps the caller's callback so the speech status is passed on and completion is logged
        // whether or not a callback was given.
        SpeechPlayer.ResultCallback finishCb = status -> finishPromptCallback(cb, status);

        Log.d("stt", "playVoice cleaned=" + finalText);
        handler.post(() -> speakText(finalText, finishCb));
    }

    private static void invokeCallbackNow(SpeechPlayer.ResultCallback cb) {
        cb.onFinished(0);
    }

    private void finishPromptCallback(SpeechPlayer.ResultCallback cb, int status) {
        if (cb != null) {
            cb.onFinished(status);
        }
        logPromptFinished();
    }

    private void speakText(String finalText, SpeechPlayer.ResultCallback finishCb) {
        AppLanguageManager.getInstance().speak(
                context,
                finalText,
                finishCb
        );
    }

    private void logPromptFinished() {
        Log.d("stt", "prompt finished notify");
    }
}
