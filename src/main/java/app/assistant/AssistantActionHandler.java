/*
 * Turns a parsed assistant reply (an ApiResult whose function string names an action) into device
 * actions: calls, texts, alarms, reminders, music, radio, navigation, image generation and web
 * answers. Progress is voiced through VoiceChatManager, and outcomes go to a SpeechResultListener.
 * handleParsedResult is the entry point: it stores the activity, transcript and listener that
 * later callbacks use, then dispatches on the function. When an action lacks an argument or needs
 * a yes/no, one ResultCallback is kept as the pending question; deliverPendingResponse hands the
 * user's next reply to it, and a main-thread timeout drops it. Replies to open follow-ups go back
 * to ApiClient with the chat history and re-enter handleParsedResult.
 */
package app.assistant;

import intents.FeaturesVideoLoader;
import intents.MessageSender;
import intents.PhoneCaller;
import intents.YoutubeLauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import dralador.number.SpeechPlayer;
import dralador.number.WhatsappAccessibilityService;
import dralador.number.basegpt.activities.ProActivityNew;
import dralador.number.basegpt.managers.AffirmationDetector;
import dralador.number.basegpt.managers.ArtStyleManager;
import dralador.number.basegpt.managers.AppLanguageManager;
import dralador.number.basegpt.managers.ContactResolver;
import dralador.number.basegpt.managers.LocationMapManager;
import dralador.number.basegpt.managers.OvertureMessageManager;
import dralador.number.basegpt.managers.ReminderManager;
import dralador.number.basegpt.managers.SearchService;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.basegpt.managers.WebPageOpener;
import dralador.number.basegpt.model.Actions;
import dralador.number.basegpt.model.ApiResult;
import dralador.number.basegpt.model.ArtStyle;
import navigation.NavigationAppPrefs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One shared instance holds the conversation state, so a follow-up answer reaches the action that
 * asked for it even though a new call to handleParsedResult may come in between.
 */
public class AssistantActionHandler {
    private static AssistantActionHandler instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AssistantActionHandler getInstance() {
        if (instance == null) {
            instance = new AssistantActionHandler();
        }
        return instance;
    }

    /**
     * The only question waiting for a spoken answer; registering a new one replaces the old one.
     * It is cleared by deliverPendingResponse, by timeoutPendingQuestion and by reset.
     */
    private ResultCallback pendingCallback;
    /**
     * Replaced on every handleParsedResult call. Callbacks that run later therefore report to the
     * most recent listener, not necessarily the one that started their flow.
     */
    private SpeechResultListener listener;
    /**
     * The activity from the latest handleParsedResult call; every launcher, permission request and
     * UI post in this class uses it.
     */
    BaseActivity context;
    /**
     * Bound to the main looper, so question timeouts and the delayed info link run on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The timeout currently scheduled, kept so that a new timeout, a delivered answer or reset can
     * remove it from the handler before it fires.
     */
    Runnable clearPendingTask;
    /**
     * Grows by one entry for each follow-up answer sent through sendChatMessage, and is sent whole
     * with each such request. Only reset empties it.
     */
    ArrayList<Entities.ChatMessage> chatHistory = new ArrayList<>();
    /**
     * The user utterance of the current turn, set by handleParsedResult. It is used as a fallback
     * for channel detection and as the user side of chat history entries.
     */
    String transcript;

    private boolean isBlank(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Matches in a fixed order: "whatsapp" wins over "sms", and "text" counts only as a whole word
     * at the start, as the entire input, or between spaces. For example, "Text Dana" gives SMS,
     * "send whatsapp sms" gives WHATSAPP, and "texting" gives null. Empty input gives null.
     */
    private MessageSender.MessageChannel detectMessagingType(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        String lower = input.trim().toLowerCase(Locale.getDefault());
        if (lower.contains("whatsapp")) {
            return MessageSender.MessageChannel.WHATSAPP;
        }
        if (lower.contains("sms")) {
            return MessageSender.MessageChannel.SMS;
        }
        if (lower.startsWith("text ") || lower.equals("text") || lower.contains(" text ")) {
            return MessageSender.MessageChannel.SMS;
        }
        return null;
    }

    /**
     * Tries the app argument first, then the transcript, and falls back to WhatsApp. An utterance
     * like "text mom hello" with no app argument resolves to SMS through the transcript check.
     */
    private MessageSender.MessageChannel resolveMessagingType(ApiResult result) {
        MessageSender.MessageChannel channel = null;
        if (result != null && result.arguments != null) {
            channel = detectMessagingType(result.arguments.app);
        }
        if (channel == null) {
            channel = detectMessagingType(transcript);
        }
        if (channel == null) {
            channel = MessageSender.MessageChannel.WHATSAPP;
        }
        return channel;
    }

    /**
     * For example, the SMS channel and "Ann" give "Sending a text message to Ann..."; any other
     * channel is labelled as a WhatsApp message.
     */
    private String buildSendingMessage(String contactName, MessageSender.MessageChannel channel) {
        String label = channel == MessageSender.MessageChannel.SMS
                ? "text message"
                : "WhatsApp message";
        return "Sending a " + label + " to " + contactName + "...";
    }

    /**
     * Here tag is the user's reply to a follow-up, so a null reply sends nothing. The history
     * entry pairs the earlier transcript with the bot's question. The reply becomes the new
     * request, and handleChatResponse later passes it to handleParsedResult as the transcript.
     */
    private void sendChatMessage(String prompt, String tag) {
        if (tag == null) return;
        VoiceChatManager.getInstance().showLoadingAsync();
        chatHistory.add(new Entities.ChatMessage(transcript, prompt));
        ApiClient.getInstance().detectFunctionWithLocation(
                context, tag, chatHistory, (response, error) -> handleChatResponse(tag, response, error));
    }

    /**
     * The question is voiced first, and the listener's onError receives it once playback finishes.
     * The pending callback is set at once, so the user's reply goes to sendChatMessage as a fresh
     * request, paired with this prompt in the history. No timeout is scheduled here.
     */
    private void askFollowUp(String prompt, String tag) {
        VoiceChatManager.getInstance()
                .postBotMessageWithCallback(prompt, tag, new SpeechPlayer.ResultCallback() {
                    @Override
                    public void onFinished(int id) {
                        if (listener != null)
                            listener.onError(prompt);
                    }
                });
        setPendingCallback(s -> sendChatMessage(prompt, s));
    }

    /**
     * Removes any earlier timeout before posting the new one, so only one timer is ever live.
     * Thirty seconds becomes a delay of 30000 ms before timeoutPendingQuestion runs.
     */
    private void scheduleTimeout(int seconds, String message) {
        handler.removeCallbacks(clearPendingTask);
        clearPendingTask = AssistantActionHandler.this::timeoutPendingQuestion;
        handler.postDelayed(clearPendingTask, seconds * 1000);
    }

    /**
     * Called once the question has been spoken; it hands the prompt text to the listener's
     * onError, as do the two relays below.
     */
    private void relaySongPrompt(String message, int id) {
        if (listener != null)
            listener.onError(message);
    }

    private void relayContactPrompt(String message, int id) {
        if (listener != null)
            listener.onError(message);
    }

    private void relayReminderPrompt(String message, int id) {
        if (listener != null)
            listener.onError(message);
    }

    private void openUrlNow(ApiResult apiResult) {
        WebPageOpener.getInstance().openUrl(context, apiResult.arguments.url);
    }

    /**
     * A null reply leaves the reminder unset and reports nothing. Otherwise the reminder flow runs
     * again with the text filled in.
     */
    private void setReminderText(ApiResult apiResult, String value) {
        if (value != null) {
            apiResult.arguments.reminderText = value;
            setReminder(apiResult);
        }
    }

    /**
     * Stores the spoken reply as the contact name and restarts the whole messaging flow, including
     * the permission check and the contact lookup.
     */
    private void messageNamedContact(ApiResult apiResult, String value) {
        apiResult.arguments.contactName1 = value;
        sendTextMessage(apiResult);
    }

    /**
     * Stores the spoken reply as the song name and restarts playMusic, which now skips its prompt
     * when the reply is not blank.
     */
    private void playSongNamed(ApiResult apiResult, String value) {
        apiResult.arguments.songName = value;
        playMusic(apiResult);
    }

    private void searchNearbyNow(ApiResult apiResult) {
        LocationMapManager.getInstance().navigateTo(context, apiResult.arguments.searchQuery);
    }

    /**
     * Runs after the delay set by scheduleTimeout. It reports "no_result" with an empty value and
     * drops the question, so a late reply finds nothing pending.
     */
    private void timeoutPendingQuestion() {
        if (listener != null)
            listener.onResult("no_result", "");
        pendingCallback = null;
    }

    /**
     * Each image delivered through onImageReady adds one to the monthly usage and is reported to
     * the listener. A failed image (null URL) is told to the user and reported as "no_result".
     */
    private void generateImageNow(ApiResult apiResult) {
        // The placeholder text is posted before the request starts, so the user sees feedback
        // while the image is being made.
        VoiceChatManager.getInstance().postBotMessage(
                "Generating an image of " + apiResult.arguments.imageDescription + "...", null);
        ArtStyleManager.getInstance().generateImage(context, apiResult.arguments.imageDescription, apiResult.arguments.style, new ArtStyleManager.ImageReadyCallback() {
            @Override
            public void onImageReady(String imageUrl, int position) {
                if (imageUrl == null) {
                    VoiceChatManager.getInstance().postBotMessageVoiced("I couldn't make that image. Please try again.", null);
                    listener.onResult("no_result", apiResult.arguments.imageDescription);
                    return;
                }
                UsageLimits.addMonthlyUsage(1);
                VoiceChatManager.getInstance().postActionMessage(
                        new Actions.Image(imageUrl, position, apiResult.arguments.imageDescription));
                listener.onResult(apiResult.function, apiResult.arguments.imageDescription);
            }
        });
    }

    /**
     * Dials the first match; lookup results of ONE_CONTACT_FOUND reach here only after the
     * "Calling" line has been spoken.
     */
    private void callFirstContact(ArrayList<Entities.Contact> contacts, ApiResult apiResult, int id) {
        PhoneCaller.dial(context, contacts.get(0).phone, contacts.get(0).name);
        listener.onResult(apiResult.function, contacts.get(0).name);
    }

    private void callContactNow(ArrayList<Entities.Contact> contacts, ApiResult apiResult, int id) {
        PhoneCaller.dial(context, contacts.get(0).phone, contacts.get(0).name);
        listener.onResult(apiResult.function, contacts.get(0).name);
    }

    /**
     * Runs the search on the UI thread through the activity's runOnUi.
     */
    private void searchWebDeferred(ApiResult apiResult) {
        context.runOnUi(() -> searchWeb(apiResult));
    }

    private void lookUpContactDeferred(ApiResult apiResult) {
        lookUpCallContact(apiResult);
    }

    /**
     * Opens the upgrade screen; used as the tap action of the limit-reached link in generateImage.
     */
    private void openProUpgrade() {
        Intent intent = new Intent(context, ProActivityNew.class);
        context.startActivity(intent);
    }

    private void openSavedUrl(ApiResult apiResult) {
        WebPageOpener.getInstance().openUrl(context, apiResult.arguments.url);
    }

    /**
     * Plays the features video and reports the fixed text "What can you do" as the result value.
     */
    private void showCapabilities(ApiResult apiResult) {
        new FeaturesVideoLoader().playFeaturesVideo(context);
        listener.onResult(apiResult.function, "What can you do");
    }

    private void openApp(ApiResult apiResult) {
        // The outcome of Utils.launchAppByName decides the branch. On failure the reply names the
        // app when one was given; otherwise a generic apology is voiced. In either case
        // "no_result" is reported.
        boolean launched = Utils.launchAppByName(context, apiResult.arguments.app);
        if (launched) {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "Opening " + apiResult.arguments.app, "16");
            listener.onResult(apiResult.function, apiResult.arguments.app);
        } else {
            String message = TextUtils.isEmpty(apiResult.arguments.app)
                    ? "I couldn't find that app. Please try again."
                    : "I couldn't find " + apiResult.arguments.app + ".";
            VoiceChatManager.getInstance().postBotMessageVoiced(message, null);
            if (listener != null)
                listener.onResult("no_result", apiResult.arguments.app);
        }
    }

    private void openInfoUrl(String url) {
        WebPageOpener.getInstance().openUrl(context, url);
    }

    /**
     * A missing URL turns into an open follow-up question. Otherwise the page opens at once, and a
     * link message is also posted so that a tap opens it again.
     */
    private void openWebsite(ApiResult apiResult) {
        String arg = apiResult.arguments.url;
        if (arg == null) {
            askFollowUp("Which website should I open?", null);
        } else {
            VoiceChatManager.getInstance().postActionMessage(
                    new Actions.Link("", apiResult.arguments.url, () -> {
                        openUrlNow(apiResult);
                    }));
            WebPageOpener.getInstance().openUrl(context, apiResult.arguments.url);
            listener.onResult(apiResult.function, apiResult.arguments.url);
        }
    }

    /**
     * Runs the search; the page text and its URL come back in the callback and go to
     * answerFromSearch.
     */
    private void searchWeb(ApiResult apiResult) {
        SearchService.getInstance().search(context, apiResult.arguments.searchQuery,
                (pageContent, url) -> answerFromSearch(apiResult, pageContent, url));
    }

    /**
     * Sends a one-off request with no chat history. The url argument is not part of the request;
     * it only travels through to handleInfoResponse so that a source link can be shown afterwards.
     */
    private void queryKnowledge(String prompt, String url) {
        ApiClient.getInstance().detectFunction(context, prompt, null, (result, error) -> {
            handleInfoResponse(url, result, error);
        });
    }

    /**
     * Posts a tappable source link under a fixed lead-in line.
     */
    private void showInfoLink(String url) {
        VoiceChatManager.getInstance().postActionMessage(new Actions.Link(
                "You can find more info here:\n",
                url, () -> {
            openInfoUrl(url);
        }));
    }

    private void startTextFlow(ApiResult apiResult) {
        lookUpTextContact(apiResult);
    }

    /**
     * The app argument goes to NavigationAppPrefs along with the destination, and the destination
     * is reported as the result value.
     */
    private void getDirections(ApiResult apiResult) {
        NavigationAppPrefs.getInstance()
                .startNavigation(context, apiResult.arguments.location, apiResult.arguments.app);
        VoiceChatManager.getInstance().postBotMessageVoiced(
                "Starting navigation to [" + apiResult.arguments.location + "]", "15");
        listener.onResult(apiResult.function, apiResult.arguments.location);
    }

    /**
     * With an Activity host, the map opens and a link message is posted that reopens the same
     * search when tapped; an empty prompt is replaced by a default line. Any other host only opens
     * a map search. An exception is printed and the listener gets no result.
     */
    private void findPlacesNearby(ApiResult apiResult) {
        try {
            if (context.getHostContext() instanceof Activity) {
                LocationMapManager.getInstance().navigateTo(context, apiResult.arguments.searchQuery);
                if (TextUtils.isEmpty(apiResult.arguments.prompt))
                    apiResult.arguments.prompt = "Here's what I found nearby.";
                VoiceChatManager.getInstance().postActionMessage(new Actions.Link(
                        apiResult.arguments.prompt,
                        apiResult.arguments.searchQuery,
                        () -> searchNearbyNow(apiResult)));
            } else {
                LocationMapManager.getInstance().openMapSearch(context, apiResult.arguments.searchQuery);
            }
            listener.onResult(apiResult.function, apiResult.arguments.searchQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The question is compared in lower case, so "What Can You Do" also plays the features video.
     * An answer that carries a URL posts a link and reports nothing to the listener. A missing
     * question is voiced as a prompt, with no pending callback set.
     */
    private void answerAppQuestion(ApiResult apiResult) {
        if (apiResult.arguments.question == null) {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "What would you like to know?", null);
        } else if (apiResult.arguments.question.toLowerCase().equals("what can you do")) {
            new FeaturesVideoLoader().playFeaturesVideo(context);
            listener.onResult(apiResult.function, "What can you do");
        } else if (apiResult.arguments.answer == null) {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "Sorry - I don't know that yet. Try asking another way.", null);
            listener.onResult(apiResult.function, apiResult.arguments.question);
        } else {
            VoiceChatManager.getInstance().postBotMessageVoiced(apiResult.arguments.answer, null);
            if (apiResult.arguments.url != null) {
                VoiceChatManager.getInstance().postActionMessage(
                        new Actions.Link("", apiResult.arguments.url, () -> {
                            openSavedUrl(apiResult);
                        }));
            } else {
                listener.onResult(apiResult.function, apiResult.arguments.question);
            }
        }
    }

    /**
     * Appends the page text to the query behind a fixed instruction line. For example, the query
     * "tallest tree" and the text T become "tallest tree\n[find the answer in this text]:\nT".
     */
    private void answerFromSearch(ApiResult apiResult, String text, String url) {
        String query = apiResult.arguments.searchQuery + "\n[find the answer in this text]:\n" + text;
        queryKnowledge(query, url);
    }

    /**
     * Without a contact name, the question is spoken and the reply, captured by the pending
     * callback, becomes the name; the timeout is 30 s. With a name, the lookup runs only once
     * requestContactPermissions returns true. Otherwise the lookup runnable and the request code
     * are handed to it, and the user is asked to allow access.
     */
    private void sendTextMessage(ApiResult apiResult) {
        if (isBlank(apiResult.arguments.contactName1)) {
            VoiceChatManager.getInstance()
                    .postBotMessageWithCallback("Who would you like to message?", null,
                            id -> relayContactPrompt("Who would you like to message?", id));
            setPendingCallback(s -> {
                messageNamedContact(apiResult, s);
            });
            scheduleTimeout(30, "Sorry - I didn't catch that.");
        } else {
            Runnable runnable = () -> startTextFlow(apiResult);
            if (!ContactResolver.getInstance().requestContactPermissions(context, 5004, runnable)) {
                VoiceChatManager.getInstance().postBotMessageVoiced(
                        "Please allow contact permission so I can continue", "4");
            } else {
                runnable.run();
            }
        }
    }

    /**
     * The name is matched against contacts asynchronously, and the result category decides the
     * next step in handleTextContactsResult.
     */
    private void lookUpTextContact(ApiResult apiResult) {
        ContactResolver.getInstance().lookupContacts(context, apiResult.arguments.contactName1,
                (result, contacts) -> handleTextContactsResult(apiResult, result, contacts));
    }

    /**
     * Registers the yes/no handler only after the question has been spoken, then passes the
     * question text to the listener's onError.
     */
    private void confirmTextPrompt(ApiResult apiResult, ArrayList<Entities.Contact> contacts, String message, int id) {
        setPendingCallback(s -> {
            askTextConfirmation(apiResult, contacts, s);
        });
        if (listener != null)
            listener.onError(message);
    }

    /**
     * The reply is classified in the app's default language. A "no" ends the flow without
     * reporting to the listener.
     */
    private void askTextConfirmation(ApiResult apiResult, ArrayList<Entities.Contact> contacts, String response) {
        AffirmationDetector.getInstance().detectAffirmation(response, AppUtils.getDefaultLanguage(context), yes -> {
            messageSingleContact(apiResult, contacts, yes);
        });
    }

    private void messageSingleContact(ApiResult apiResult, ArrayList<Entities.Contact> contacts, boolean yes) {
        if (!yes)
            return;
        sendMessageToContact(apiResult, contacts.get(0));
    }

    /**
     * Tap handler for one entry of the multiple-match list; the chosen contact re-enters the
     * normal message flow.
     */
    private void messageSelectedContact(ApiResult apiResult, Entities.Contact contact) {
        sendMessageToContact(apiResult, contact);
    }

    /**
     * A declined confirmation returns without sending or reporting. A confirmed one sends, speaks
     * "Sent." and reports the contact's name.
     */
    private void sendMessageConfirmed(Entities.Contact contact, ApiResult apiResult,
                                      MessageSender.MessageChannel channel, boolean yes) {
        if (!yes)
            return;
        MessageSender.send(context, contact.phone, apiResult.arguments.message, channel);
        VoiceChatManager.getInstance().postBotMessageVoiced("Sent.", null);
        listener.onResult(apiResult.function, contact.name);
    }

    private void confirmSendMessage(Entities.Contact contact, ApiResult apiResult,
                                    MessageSender.MessageChannel channel, String response) {
        AffirmationDetector.getInstance().detectAffirmation(response, AppUtils.getDefaultLanguage(context), yes -> {
            sendMessageConfirmed(contact, apiResult, channel, yes);
        });
    }

    /**
     * Sets the confirmation handler only when the "Send this message?" line has finished playing,
     * then passes the prompt to the listener's onError.
     */
    private void askSendMessageConfirmation(Entities.Contact contact, ApiResult apiResult,
                                            MessageSender.MessageChannel channel,
                                            String prompt, int id) {
        setPendingCallback(s -> {
            confirmSendMessage(contact, apiResult, channel, s);
        });
        if (listener != null)
            listener.onError(prompt);
    }

    /**
     * Sends as soon as the "Sending a ..." line finishes playing, with no confirmation step, and
     * reports the contact's name.
     */
    private void sendMessageNow(Entities.Contact contact, ApiResult apiResult,
                                MessageSender.MessageChannel channel, int id) {
        MessageSender.send(context, contact.phone, apiResult.arguments.message, channel);
        listener.onResult(apiResult.function, contact.name);
    }

    /**
     * The dictated reply becomes the message body; the flow then runs again, and this time it
     * reaches the send or confirm step because the body is filled.
     */
    private void applyDictatedMessage(ApiResult apiResult, Entities.Contact contact, String message) {
        if (apiResult.arguments != null) {
            apiResult.arguments.message = message;
        }
        sendMessageToContact(apiResult, contact);
    }

    private void askDictatedMessage(ApiResult apiResult, Entities.Contact contact,
                                    String prompt, int id) {
        setPendingCallback(s -> {
            applyDictatedMessage(apiResult, contact, s);
        });
        if (listener != null)
            listener.onError(prompt);
    }

    /**
     * The channel is worked out before the body check, so a dictated reply goes through the same
     * channel logic. The WhatsApp confirmation path needs both the WhatsApp channel and the
     * enabled accessibility service.
     */
    private void sendMessageToContact(ApiResult apiResult, Entities.Contact contact) {
        MessageSender.MessageChannel channel = resolveMessagingType(apiResult);
        boolean useWhatsApp = channel == MessageSender.MessageChannel.WHATSAPP &&
                AppUtils.isAccessibilityServiceEnabled(context, WhatsappAccessibilityService.class);

        // Missing arguments or an empty body lead to a request for dictation. The 30 s timeout
        // starts now, but the pending callback is set only after the question is spoken.
        if (apiResult.arguments == null || TextUtils.isEmpty(apiResult.arguments.message)) {
            VoiceChatManager.getInstance().postBotMessageWithCallback(
                    "What would you like to say?", "12", id ->
                            askDictatedMessage(apiResult, contact, "What would you like to say?", id));
            scheduleTimeout(30, "Sorry - I didn't catch that.");
            return;
        }

        // Without the WhatsApp accessibility service the message is sent right away
        if (!useWhatsApp) {
            String prompt = buildSendingMessage(contact.name, channel);
            VoiceChatManager.getInstance().postBotMessageWithCallback(
                    prompt, "13", id -> sendMessageNow(contact, apiResult, channel, id));
            return;
        }

        // The confirmation question is posted first and the message body is echoed after it. The
        // 20 s timeout starts at once, and the answer handler is set when the question finishes
        // playing.
        VoiceChatManager.getInstance().postBotMessageWithCallback(
                "Send this message?", null, id -> {
                    askSendMessageConfirmation(contact, apiResult, channel, "Send this message?", id);
                });
        VoiceChatManager.getInstance().postBotMessage(apiResult.arguments.message, null);
        scheduleTimeout(20, "Sorry - I didn't catch that.");
    }

    /**
     * Branches on the lookup result. No match reports "no_result". Several matches post a list
     * whose taps message the chosen contact. One sure match messages it directly. One uncertain
     * match asks the user to confirm, with a 30 s timeout.
     */
    private void handleTextContactsResult(ApiResult apiResult, ContactResolver.ContactLookupResult lookupResult, ArrayList<Entities.Contact> contacts) {
        switch (lookupResult) {
            case NO_CONTACTS_FOUND:
                VoiceChatManager.getInstance().postBotMessageVoiced(
                        "I couldn't find a contact. Please try again", "5");
                if (listener != null)
                    listener.onResult("no_result", "");
                break;

            case MULTIPLE_CONTACTS_FOUND:
                VoiceChatManager.getInstance().postBotMessageVoiced(
                        "I found multiple contacts. Which one do you want to text?", null);
                ArrayList<Actions.Call> calls = new ArrayList<>();
                // Every suggestion carries the name the user spoke; a null arguments object leaves
                // it null.
                String name = apiResult.arguments == null ? null : apiResult.arguments.contactName1;
                for (Entities.Contact contact : contacts) {
                    Actions.Call call = new Actions.Call(contact.name, contact.phone, contact.photoUri);
                    call.lookupKey = name;
                    call.onSelected = () -> messageSelectedContact(apiResult, contact);
                    calls.add(call);
                }
                VoiceChatManager.getInstance().postActionMessage(new Actions.CallSuggestions(calls));
                break;

            case ONE_CONTACT_FOUND:
                // A single clear match needs no confirmation.
                sendMessageToContact(apiResult, contacts.get(0));
                break;

            case ONE_CONTACT_LOW_CONFIDENCE:
                String prompt = "Would you like to text to " + contacts.get(0).name + "?";
                VoiceChatManager.getInstance().postBotMessageWithCallback(
                        prompt, "10", id -> {
                            confirmTextPrompt(apiResult, contacts, prompt, id);
                        });
                VoiceChatManager.getInstance().postActionMessage(new Actions.Message(
                        contacts.get(0).name, contacts.get(0).phone, contacts.get(0).photoUri));
                // Started now, while the yes/no handler is set only after the question has played,
                // so the 30 s run from the moment the prompt is posted.
                scheduleTimeout(30, "Sorry, I didn't understand that");
                break;
        }
    }

    /**
     * Same lookup as the text flow, but the results go to the call handler.
     */
    private void lookUpCallContact(ApiResult apiResult) {
        ContactResolver.getInstance().lookupContacts(context, apiResult.arguments.contactName1,
                (result, contacts) -> handleCallContactsResult(apiResult, result, contacts));
    }

    private void confirmCallPrompt(String message, int id) {
        if (listener != null)
            listener.onError(message);
    }

    /**
     * A "yes" in the app's default language leads to confirmCallDecision; anything else ends the
     * flow.
     */
    private void askCallConfirmation(ArrayList<Entities.Contact> contacts, ApiResult apiResult, String response) {
        AffirmationDetector.getInstance().detectAffirmation(response, AppUtils.getDefaultLanguage(context), yes -> {
            confirmCallDecision(contacts, apiResult, yes);
        });
    }

    /**
     * A declined call returns silently. Otherwise the call is announced and dialled once the
     * announcement has played.
     */
    private void confirmCallDecision(ArrayList<Entities.Contact> contacts, ApiResult apiResult, boolean yes) {
        if (!yes)
            return;
        VoiceChatManager.getInstance().postBotMessageWithCallback(
                "Calling [" + contacts.get(0).name + "]", "6",
                id -> callContactNow(contacts, apiResult, id));
    }

    /**
     * Mirrors the text-message branches. Here the multiple-match suggestions have no onSelected
     * handler set, and for an uncertain match the yes/no handler is registered at once rather than
     * after the prompt plays.
     */
    private void handleCallContactsResult(ApiResult apiResult, ContactResolver.ContactLookupResult lookupResult, ArrayList<Entities.Contact> contacts) {
        switch (lookupResult) {
            case NO_CONTACTS_FOUND:
                VoiceChatManager.getInstance().postBotMessageVoiced("I couldn't find a contact. Please try again", "5");
                if (listener != null)
                    listener.onResult("no_result", "");
                break;

            case MULTIPLE_CONTACTS_FOUND:
                VoiceChatManager.getInstance().postBotMessageVoiced(
                        "I found multiple contacts. Tap the one you want to call.", "7");
                ArrayList<Actions.Call> calls = new ArrayList<>();
                String reference = apiResult.arguments.contactName1;
                for (Entities.Contact contact : contacts) {
                    Actions.Call call = new Actions.Call(contact.name, contact.phone, contact.photoUri);
                    call.lookupKey = reference;
                    calls.add(call);
                }
                VoiceChatManager.getInstance().postActionMessage(new Actions.CallSuggestions(calls));
                break;

            case ONE_CONTACT_FOUND:
                String callPrompt = "Calling [" + contacts.get(0).name + "]";
                VoiceChatManager.getInstance().postBotMessageWithCallback(
                        callPrompt, "6", id -> callFirstContact(contacts, apiResult, id));
                break;

            case ONE_CONTACT_LOW_CONFIDENCE:
                String prompt = "Would you like to call [" + contacts.get(0).name + "]?";
                VoiceChatManager.getInstance().postBotMessageWithCallback(
                        prompt, "10", id -> {
                            confirmCallPrompt(prompt, id);
                        });
                VoiceChatManager.getInstance().postActionMessage(new Actions.Call(
                        contacts.get(0).name, contacts.get(0).phone, contacts.get(0).photoUri));
                setPendingCallback(s -> {
                    askCallConfirmation(contacts, apiResult, s);
                });
                scheduleTimeout(30, "Sorry, I didn't understand that");
                break;
        }
    }

    /**
     * A blank name only gets a spoken request and no pending question, so the next utterance goes
     * through normal parsing. The contact permission check works as in sendTextMessage, with a
     * different request code.
     */
    private void makeCall(ApiResult apiResult) {
        if (isBlank(apiResult.arguments.contactName1)) {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "Please specify contact name", "3");
        } else {
            Runnable runnable = () -> lookUpContactDeferred(apiResult);
            if (!ContactResolver.getInstance().requestContactPermissions(context, 5003, runnable)) {
                VoiceChatManager.getInstance().postBotMessageVoiced(
                        "Please allow contact permission so I can continue", "4");
            } else {
                runnable.run();
            }
        }
    }

    /**
     * The transcript is used as the query. A default language of "iw" or "he" is translated to
     * English first, and the translated text is then queried. Neither path has a source URL, so no
     * link follows the answer.
     */
    private void getInfo(ApiResult apiResult, String query) {
        String language = AppUtils.getDefaultLanguage(context);
        // Hebrew queries are translated to English first
        if (language.equals("iw") || language.equals("he")) {
            AffirmationDetector.getInstance().translateText(query, language, "en", translatedText -> {
                showSearchAnswer(translatedText);
            });
        } else {
            queryKnowledge(query, null);
        }
    }

    private void showSearchAnswer(String text) {
        queryKnowledge(text, null);
    }

    /**
     * The prompt text is localized through AppLanguageManager and stored back into the result
     * before being asked as an open follow-up.
     */
    private void chatPrompt(String url, ApiResult apiResult) {
        apiResult.promptText = AppLanguageManager.getInstance().localize(context, apiResult.promptText);
        askFollowUp(apiResult.promptText, null);
    }

    /**
     * parseApiResult always fills in arguments on a non-null result, so checking info only needs
     * the null test on apiResult. A missing answer falls back to handleUnknownRequest. When a
     * source URL exists, the link appears 2000 ms after the answer on the main handler.
     */
    private void handleInfoResponse(String url, String response, Exception error) {
        if (error == null) {
            ApiResult apiResult = parseApiResult(response);
            if (apiResult == null || apiResult.arguments.info == null) {
                handleUnknownRequest(apiResult);
                return;
            }
            VoiceChatManager.getInstance().postBotMessageVoiced(apiResult.arguments.info, null);
            if (url != null) {
                handler.postDelayed(() -> {
                    showInfoLink(url);
                }, 2000);
            }
        } else {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "Sorry - I couldn't find anything about that.", "-1");
        }
    }

    /**
     * With neither a date nor a time, the user is asked an open follow-up. On success, blanks in
     * the confirmation are filled for display only: no date shows as "today" and no time as
     * "07:00". For example, time "06:30" with no date gives "Alarm set for today at 06:30.". The
     * date default is written back into the arguments.
     */
    private void setAlarm(ApiResult apiResult) {
        if (apiResult.arguments.alarmDate == null && apiResult.arguments.alarmTime == null) {
            askFollowUp("When should I set the alarm for?", "20");
            return;
        }
        if (ReminderManager.getInstance().setAlarm(context, apiResult.arguments.alarmDate, apiResult.arguments.alarmTime)) {
            apiResult.arguments.alarmDate = apiResult.arguments.alarmDate == null
                    ? "today" : apiResult.arguments.alarmDate;
            String timeValue = TextUtils.isEmpty(apiResult.arguments.alarmTime)
                    ? "07:00" : apiResult.arguments.alarmTime;
            String message = "Alarm set for " + apiResult.arguments.alarmDate
                    + " at " + timeValue + ".";
            VoiceChatManager.getInstance().postBotMessageVoiced(message, null);
            listener.onResult(apiResult.function, message);
        } else {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "Sorry - I couldn't set the alarm.", null);
        }
    }

    /**
     * A blank song name leads to a spoken question whose reply restarts this method, with a 30 s
     * timeout. Otherwise the song name is echoed in the chat and playback starts on the UI thread.
     */
    private void playMusic(ApiResult apiResult) {
        if (isBlank(apiResult.arguments.songName)) {
            String prompt = "What would you like to listen to?";
            VoiceChatManager.getInstance().postBotMessageWithCallback(prompt, null,
                    id -> relaySongPrompt(prompt, id));
            setPendingCallback(s -> {
                playSongNamed(apiResult, s);
            });
            scheduleTimeout(30, "Sorry - I didn't catch that.");
            return;
        }
        VoiceChatManager.getInstance().postBotMessage(apiResult.arguments.songName, null);
        context.runOnUi(() -> playSong(apiResult));
    }

    /**
     * Spotify is used only when the app argument is exactly "spotify" and a URL is present. In
     * every other case the "music" preference, which defaults to "youtubeFloating", picks the
     * floating player or the regular YouTube target.
     */
    private void playSong(ApiResult apiResult) {
        if (apiResult.arguments.app != null && apiResult.arguments.app.equals("spotify") && apiResult.arguments.url != null) {
            YoutubeLauncher.getInstance().start(context, apiResult.arguments.songName, apiResult.arguments.url, YoutubeLauncher.LaunchTarget.SPOTIFY);
        } else {
            String app = AppUtils.getString2(context, "music", "youtubeFloating");
            if (app.equals("youtubeFloating"))
                YoutubeLauncher.getInstance().start(context, apiResult.arguments.songName, null, YoutubeLauncher.LaunchTarget.YOUTUBE_FLOAT);
            else
                YoutubeLauncher.getInstance().start(context, apiResult.arguments.songName, null, YoutubeLauncher.LaunchTarget.YOUTUBE);
        }
        listener.onResult(apiResult.function, apiResult.arguments.songName);
    }

    /**
     * The checks run in order: a date or time first (an open follow-up), then the reminder text,
     * then calendar permission. The text question uses the server's textResponse when there is one
     * and sets no timeout. Display defaults: no date shows as "today" and no time as "08:00", so
     * "tomorrow" with no time gives "Reminder set for tomorrow at 08:00: buy milk".
     */
    private void setReminder(ApiResult apiResult) {
        if (apiResult.arguments.reminderDate == null && apiResult.arguments.reminderTime == null) {
            askFollowUp("When should I set the reminder for?", null);
            return;
        }
        if (apiResult.arguments.reminderText == null) {
            String prompt = apiResult.arguments.textResponse == null
                    ? "What should I remind you about?" : apiResult.arguments.textResponse;
            VoiceChatManager.getInstance().postBotMessageWithCallback(prompt, null,
                    id -> relayReminderPrompt(prompt, id));
            setPendingCallback(s -> {
                setReminderText(apiResult, s);
            });
            return;
        }
        if (ReminderManager.getInstance().hasCalendarPermission(context)) {
            if (ReminderManager.getInstance().addReminder(context, apiResult.arguments.reminderText,
                    apiResult.arguments.reminderDate, apiResult.arguments.reminderTime)) {
                apiResult.arguments.reminderDate = apiResult.arguments.reminderDate == null
                        ? "today" : apiResult.arguments.reminderDate;
                String timeValue = TextUtils.isEmpty(apiResult.arguments.reminderTime)
                        ? "08:00" : apiResult.arguments.reminderTime;
                String message = "Reminder set for " + apiResult.arguments.reminderDate + " at "
                        + timeValue + ": " + apiResult.arguments.reminderText;
                VoiceChatManager.getInstance().postBotMessageVoiced(message, null);
                listener.onResult(apiResult.function, apiResult.arguments.reminderText);
            } else {
                VoiceChatManager.getInstance().postBotMessageVoiced(
                        "Sorry - I couldn't set the reminder.", null);
            }
        } else {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "Please allow Calendar access, then try again.", null);
        }
    }

    /**
     * Replays messages only when notification-listener access is on; otherwise the access request
     * is opened on the UI thread and nothing is reported.
     */
    private void readMessagesAloud(ApiResult apiResult) {
        if (OvertureMessageManager.getInstance().isNotificationListenerEnabled(context)) {
            OvertureMessageManager.getInstance().replayMessages(context);
            VoiceChatManager.getInstance().postBotMessage(
                    "Okay - I'll start reading your messages aloud.", null);
            listener.onResult(apiResult.function, apiResult.arguments.stationName);
        } else {
            context.runOnUi(() -> OvertureMessageManager.getInstance().requestNotificationAccess(context, false));
        }
    }

    /**
     * A missing station name becomes an open follow-up. Otherwise playback is started on the UI
     * thread and the station is reported.
     */
    private void playRadio(ApiResult apiResult) {
        if (apiResult.arguments.stationName == null) {
            askFollowUp("Which radio station should I play?", null);
        } else {
            VoiceChatManager.getInstance().postBotMessage(
                    "Radio station " + apiResult.arguments.stationName + " is playing", null);
            context.runOnUi(() -> YoutubeLauncher.getInstance().openInService(context, apiResult.arguments.stationName));
            listener.onResult(apiResult.function, apiResult.arguments.stationName);
        }
    }

    /**
     * Speaks the weather text that arrived in the arguments and reports the same text as the
     * result value.
     */
    private void showWeather(ApiResult apiResult) {
        VoiceChatManager.getInstance().postBotMessageVoiced(apiResult.arguments.info, null);
        listener.onResult(apiResult.function, apiResult.arguments.info);
    }

    /**
     * The monthly quota is checked first. With none left, subscribers hear the plus-limit string,
     * while others get an upgrade link. With no style chosen, the available styles are loaded and
     * a style picker is shown when the list is not empty. A null or empty list shows nothing.
     */
    private void generateImage(ApiResult apiResult) {
        if (UsageLimits.getRemainingMonthly(context) <= 0) {
            if (AppUtils.isLifetimeOrSubscribed(context)) {
                VoiceChatManager.getInstance().postBotMessageVoiced(context.getString(R.string.plus_limit), null);
            } else {
                VoiceChatManager.getInstance().postActionMessage(new Actions.Link(
                        context.getString(R.string.monthly_limit_reached),
                        "Upgrade Now",
                        () -> openProUpgrade()
                ));
            }
            return;
        }
        if (apiResult.arguments.style == null) {
            ArtStyleManager.getInstance().loadStyles(context, new ArtStyleManager.StylesCallback() {
                @Override
                public void onStylesLoaded(ArrayList<ArtStyle> styles) {
                    if (styles != null && styles.size() > 0) {
                        VoiceChatManager.getInstance().postActionMessage(new Actions.ChooseStyle(
                                apiResult.arguments.imageDescription,
                                () -> this.chooseStyle(apiResult)));
                    }
                }

                // Called from the picker's action; it leaves the anonymous callback to generate
                // with the same ApiResult.
                private void chooseStyle(ApiResult apiResult) {
                    AssistantActionHandler.this.generateImageNow(apiResult);
                }
            });
        } else {
            generateImageNow(apiResult);
        }
    }

    /**
     * Speaks the server's prompt text when there is one, or a fixed apology otherwise. It reports
     * null for both function and value.
     */
    private void handleUnknownRequest(ApiResult apiResult) {
        if (apiResult == null || isBlank(apiResult.promptText)) {
            VoiceChatManager.getInstance().postBotMessageVoiced(
                    "Sorry - I didn't catch that.", "8");
        } else {
            VoiceChatManager.getInstance().postBotMessageVoiced(apiResult.promptText, null);
        }
        listener.onResult(null, null);
    }

    /**
     * Returns null for empty input and for any JSON that Gson cannot map to ApiResult. On a
     * result, arguments are filled with an empty object, so callers can read arguments fields
     * without a null test. A top-level function that is empty is taken from arguments. For
     * example, {"arguments":{"function":"get_weather"}} yields function "get_weather".
     */
    public ApiResult parseApiResult(String response) {
        if (TextUtils.isEmpty(response))
            return null;
        Gson gson = new Gson();
        ApiResult result = null;
        // Envelope parse attempt; its result is not used
        try {
            gson.fromJson(response, ResponseEnvelope.class);
        } catch (Exception e) {
        }
        try {
            result = gson.fromJson(response, ApiResult.class);
            if (result == null) {
                return null;
            }
            if (result.arguments == null) {
                result.arguments = new ApiResult.Arguments();
            }
            if (TextUtils.isEmpty(result.function) && !TextUtils.isEmpty(result.arguments.function)) {
                result.function = result.arguments.function;
            }
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * The user's reply, carried here as prompt, becomes the transcript of the new turn, and the
     * stored context and listener are reused.
     */
    private void handleChatResponse(String prompt, String response, Exception error) {
        ApiResult apiResult = parseApiResult(response);
        handleParsedResult(context, prompt, apiResult, listener);
    }

    private void setPendingCallback(ResultCallback callback) {
        this.pendingCallback = callback;
    }

    /**
     * The timeout is cancelled before the answer is handled. pendingCallback is cleared before the
     * callback runs, so a question registered synchronously inside that callback stays pending.
     * Questions registered later, from speech-finished callbacks, also survive.
     */
    public void deliverPendingResponse(String value) {
        handler.removeCallbacks(clearPendingTask);
        ResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null)
            callback.onResult(value);
    }

    /**
     * True while an answer is awaited: from the moment a question is registered until it is
     * delivered, times out or is reset.
     */
    public boolean hasPendingQuestion() {
        return pendingCallback != null;
    }

    /**
     * Clears the chat history, the timeout and the pending question together, so no old follow-up
     * or timer survives into a new session.
     */
    public void reset() {
        chatHistory.clear();
        handler.removeCallbacks(clearPendingTask);
        pendingCallback = null;
    }

    /**
     * The stored fields are overwritten before dispatch, so callbacks from earlier turns see this
     * turn's context, transcript and listener. A null result or function goes to
     * handleUnknownRequest before the loading indicator is hidden. Any other function hides it,
     * including unknown names caught by the default branch.
     */
    public void handleParsedResult(BaseActivity context, String transcript, ApiResult result,
                                   SpeechResultListener listener) {
        this.context = context;
        this.transcript = transcript;
        this.listener = listener;
        Log.d("stt", "parseMessage function=" + (result == null ? "null" : result.function));
        if (result == null || result.function == null) {
            handleUnknownRequest(result);
            return;
        }

        VoiceChatManager.getInstance().hideLoadingSafely();

        switch (result.function) {
            case "get_weather":
                showWeather(result);
                break;
            case "places_nearby":
                findPlacesNearby(result);
                break;
            case "open_app":
                openApp(result);
                break;
            case "get_directions":
                getDirections(result);
                break;
            case "make_call":
                makeCall(result);
                break;
            case "get_info":
                getInfo(result, transcript);
                break;
            case "radio_station":
                playRadio(result);
                break;
            case "set_reminder":
                setReminder(result);
                break;
            case "set_alarm":
                setAlarm(result);
                break;
            case "send_text_message":
                sendTextMessage(result);
                break;
            case "generate_image":
                generateImage(result);
                break;
            case "chat_prompt":
                chatPrompt(transcript, result);
                break;
            case "what_can_you_do":
                showCapabilities(result);
                break;
            case "app_settings_qa":
                answerAppQuestion(result);
                break;
            case "play_music":
                playMusic(result);
                break;
            case "open_website":
                openWebsite(result);
                break;
            case "search_web":
                searchWebDeferred(result);
                break;
            case "read_messages":
                readMessagesAloud(result);
                break;
            default:
                handleUnknownRequest(result);
        }
    }

    /**
     * Has no members; only the parse attempt in parseApiResult refers to it.
     */
    private abstract static class ResponseEnvelope {
    }

    /**
     * Receives the user's next spoken reply. Only one is held at a time, in pendingCallback.
     */
    interface ResultCallback {
        void onResult(String value);
    }
}
