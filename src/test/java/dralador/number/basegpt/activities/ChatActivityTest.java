package dralador.number.basegpt.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.assistant.AssistantActionHandler;
import app.ui2.SubscriptionManager;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.activity.PlaylistActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.images.ImageGeneratorActivity;
import dralador.number.basegpt.managers.DailyUsageLimiter;
import dralador.number.basegpt.managers.VoiceChatManager;
import dralador.number.readmessages.ReadMessagesSetupActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPT chat, the main screen of a user past the intro: questions typed or spoken, the daily limit, its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private Application app;
    private ChatActivity chat;

    @Before
    public void openChat() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveBoolean(app, "pass_intro", true);
        AppUtils.saveString(app, "userEmail", "driver@mail.example");
        AppUtils.saveString(app, "languageUser", "en");
        VoiceChatManager.getInstance().clearSession();
        AssistantActionHandler.getInstance().reset();
        chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The texts of the chat's bubbles on screen, oldest first. */
    private List<String> bubbles() {
        ViewGroup list = chat.findViewById(R.id.messageList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.message_text, R.id.link_message, R.id.linkTextView}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null && text.isShown() && text.length() > 0) {
                    texts.add(text.getText().toString());
                }
            }
        }
        return texts;
    }

    private String lastBubble() {
        return lastBubbles(1).get(0);
    }

    /** The last n bubbles on screen, with "" for those missing. */
    private List<String> lastBubbles(int n) {
        List<String> texts = bubbles();
        while (texts.size() < n) {
            texts.add(0, "");
        }
        return texts.subList(texts.size() - n, texts.size());
    }

    private void type(String question) {
        EditText input = chat.findViewById(R.id.inputField);
        input.setText(question);
        chat.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void aTypedQuestionGetsTheAnswerAfterItsBubble() throws Exception {
        assertEquals("Hi, I'm Miri. How can I help you?", lastBubble());
        type("what is the tallest mountain");
        waitFor(() -> lastBubble().contains("tallest mountain") && !lastBubble().equals("what is the tallest mountain"));
        assertEquals("what is the tallest mountain", lastBubbles(2).get(0));
        assertEquals("", ((EditText) chat.findViewById(R.id.inputField)).getText().toString());
        assertEquals(1, DailyUsageLimiter.getDailyLimit() - DailyUsageLimiter.getRemainingCount(app));
    }

    @Test
    public void aSpokenQuestionTakesTheTypedPath() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.speakButton).performClick();
        ShadowLooper.idleMainLooper();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("who wrote hamlet")));
        shadowOf(recognizer).triggerOnResults(results);
        waitFor(() -> lastBubble().contains("hamlet") && !lastBubble().equals("who wrote hamlet"));
        assertEquals("who wrote hamlet", lastBubbles(2).get(0));
    }

    @Test
    public void aFreeUserPastTheDailyLimitGetsTheProOfferNotAnAnswer() throws Exception {
        for (int i = 0; i < DailyUsageLimiter.getDailyLimit(); i++) {
            DailyUsageLimiter.incrementUsage(app);
        }
        type("what is the tallest mountain");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(app.getString(R.string.daily_limit_message), message.getText().toString());
        assertEquals(Arrays.asList("what is the tallest mountain", app.getString(R.string.pro), app.getString(R.string.pro_url)), lastBubbles(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_more).performClick();
        assertEquals(ProActivityNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a Pro user has no daily limit (paid here by the test alone)
        SubscriptionManager.isSubscribed = true;
        try {
            type("who wrote hamlet");
            waitFor(() -> lastBubble().contains("hamlet") && !lastBubble().equals("who wrote hamlet"));
        } finally {
            SubscriptionManager.isSubscribed = false;
        }
    }

    @Test
    public void aBlankQuestionOrAFailedRequestGetsTheDidNotCatchReply() throws Exception {
        type("   ");
        waitFor(() -> lastBubble().equals("Sorry - I didn't catch that."));

        String server = System.getProperty("apiClient.baseURL");
        System.setProperty("apiClient.baseURL", "http://127.0.0.1:1/");
        try {
            type("what is the tallest mountain");
            waitFor(() -> lastBubbles(2).equals(Arrays.asList("what is the tallest mountain", "Sorry - I didn't catch that.")));
        } finally {
            System.setProperty("apiClient.baseURL", server);
        }
    }

    @Test
    public void theChatButtonsOpenTheirScreens() {
        int[] buttons = {R.id.settingsButton, R.id.demoButton, R.id.proButton, R.id.imageButton,
                R.id.chipImage, R.id.chipBackgroundSettings, R.id.chipReadMessages, R.id.chipPlaylist};
        Class<?>[] screens = {SettingsNewActivity.class, DemoActivity.class, ProActivityNew.class, ImageGeneratorActivity.class,
                ImageGeneratorActivity.class, BackgroundModeSettingsActivity.class, ReadMessagesSetupActivity.class, PlaylistActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            View button = chat.findViewById(buttons[i]);
            assertTrue(button.isShown());
            button.performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // the radio is for Pro users alone
        assertFalse(chat.findViewById(R.id.chipRadio).isShown());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.FOREGROUND_SERVICE_MICROPHONE);
        ShadowSettings.setCanDrawOverlays(true);
        chat.findViewById(R.id.chipVoice).performClick();
        Intent car = shadowOf(app).getNextStartedService();
        assertEquals(ServiceCar.class.getName(), car.getComponent().getClassName());
        assertEquals("ACTION_START_FOREGROUND_SERVICE", car.getAction());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
