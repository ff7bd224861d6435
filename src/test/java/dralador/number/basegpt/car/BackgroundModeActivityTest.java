package dralador.number.basegpt.car;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dralador.number.R;
import dralador.number.service.WhatsAppNotificationsListener2;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Car mode's voice panel at the bottom of the screen, which hosts the chat controller. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundModeActivityTest {
    private Application app;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        WhatsAppNotificationsListener2.pendingAnswerListener = answers::add;
    }

    @After
    public void tearDown() {
        WhatsAppNotificationsListener2.pendingAnswerListener = null;
    }

    /** The prompt that the message reader sends when it asks whether to read a message. */
    private BackgroundModeActivity prompt(String question) {
        Intent intent = new Intent(app, BackgroundModeActivity.class)
                .putExtra("extra_whatsapp_yes_no_prompt", true)
                .putExtra("extra_whatsapp_yes_no_question", question);
        BackgroundModeActivity panel = Robolectric.buildActivity(BackgroundModeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return panel;
    }

    @Test
    public void theHotwordOpensThePanelAtTheBottomWithTheChatAndCloseClosesIt() {
        Intent intent = new Intent(app, BackgroundModeActivity.class).putExtra("autoStart", true);
        BackgroundModeActivity panel = Robolectric.buildActivity(BackgroundModeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(Gravity.BOTTOM, panel.getWindow().getAttributes().gravity);
        assertTrue(panel.findViewById(R.id.bottomContainer).isShown());
        assertEquals(View.GONE, panel.findViewById(R.id.status_layout).getVisibility());

        panel.findViewById(R.id.closeButton).performClick();
        assertTrue(panel.isFinishing());
        assertEquals(Collections.emptyList(), answers);
    }

    @Test
    public void aMessagePromptShowsTheQuestionAndYesAnswersIt() {
        BackgroundModeActivity panel = prompt("Read the message from Dana?");
        assertTrue(panel.findViewById(R.id.status_layout).isShown());
        assertEquals("Read the message from Dana?", ((TextView) panel.findViewById(R.id.status_text)).getText().toString());

        panel.findViewById(R.id.yes_button).performClick();
        assertEquals(Collections.singletonList(app.getString(R.string.assistant_affirmative_response)), answers);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void aPromptClosedUnansweredIsAnsweredEmptyOnce() {
        BackgroundModeActivity panel = prompt(null);
        assertEquals(app.getString(R.string.assistant_default_question), ((TextView) panel.findViewById(R.id.status_text)).getText().toString());
        panel.findViewById(R.id.closeButton).performClick();
        panel.finish();
        assertEquals(Collections.singletonList(""), answers);
    }
}
