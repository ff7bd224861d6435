package dralador.number.basegpt.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.ui2.SubscriptionManager;
import dralador.number.R;
import dralador.number.activity.PlaylistActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.images.ImageGeneratorActivity;
import dralador.number.basegpt.managers.DailyUsageLimiter;
import dralador.number.readmessages.ReadMessagesSetupActivity;

import static dralador.number.basegpt.activities.ChatScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPT chat, the main screen of a user past the intro: questions typed or spoken, the daily limit, its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ChatScreen screen;
    private Application app;
    private ChatActivity chat;

    @Before
    public void openChat() throws Exception {
        screen = ChatScreen.open();
        app = screen.app;
        chat = screen.chat;
    }

    @Test
    public void aTypedQuestionGetsTheAnswerAfterItsBubble() throws Exception {
        assertEquals("Hi, I'm Miri. How can I help you?", screen.lastBubble());
        screen.ask("what is the tallest mountain");
        waitFor(() -> screen.lastBubble().contains("tallest mountain") && !screen.lastBubble().equals("what is the tallest mountain"));
        assertEquals("what is the tallest mountain", screen.lastBubbles(2).get(0));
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
        waitFor(() -> screen.lastBubble().contains("hamlet") && !screen.lastBubble().equals("who wrote hamlet"));
        assertEquals("who wrote hamlet", screen.lastBubbles(2).get(0));
    }

    @Test
    public void aFreeUserPastTheDailyLimitGetsTheProOfferNotAnAnswer() throws Exception {
        for (int i = 0; i < DailyUsageLimiter.getDailyLimit(); i++) {
            DailyUsageLimiter.incrementUsage(app);
        }
        screen.ask("what is the tallest mountain");
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(app.getString(R.string.daily_limit_message), message.getText().toString());
        assertEquals(Arrays.asList("what is the tallest mountain", app.getString(R.string.pro), app.getString(R.string.pro_url)), screen.lastBubbles(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_more).performClick();
        assertEquals(ProActivityNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a Pro user has no daily limit (paid here by the test alone)
        SubscriptionManager.isSubscribed = true;
        try {
            screen.ask("who wrote hamlet");
            waitFor(() -> screen.lastBubble().contains("hamlet") && !screen.lastBubble().equals("who wrote hamlet"));
        } finally {
            SubscriptionManager.isSubscribed = false;
        }
    }

    @Test
    public void aBlankQuestionOrAFailedRequestGetsTheDidNotCatchReply() throws Exception {
        screen.ask("   ");
        waitFor(() -> screen.lastBubble().equals("Sorry - I didn't catch that."));

        String server = System.getProperty("apiClient.baseURL");
        System.setProperty("apiClient.baseURL", "http://127.0.0.1:1/");
        try {
            screen.ask("what is the tallest mountain");
            waitFor(() -> screen.lastBubbles(2).equals(Arrays.asList("what is the tallest mountain", "Sorry - I didn't catch that.")));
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
