package dralador.number.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dralador.number.R;
import dralador.number.service.WhatsAppNotificationsListener2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The yes/no prompt that answers the message reader's pending question. */
@RunWith(RobolectricTestRunner.class)
public class YesNoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();

    private ActivityController<YesNoActivity> ask(String question) {
        WhatsAppNotificationsListener2.pendingAnswerListener = answers::add;
        Intent intent = new Intent(app, YesNoActivity.class).putExtra("YesNo", question);
        return Robolectric.buildActivity(YesNoActivity.class, intent).setup();
    }

    @After
    public void clear() {
        WhatsAppNotificationsListener2.pendingAnswerListener = null;
    }

    @Test
    public void theQuestionShowsAndYesAnswersIt() {
        YesNoActivity activity = ask("Read the message from Dana?").get();
        assertEquals("Read the message from Dana?", ((TextView) activity.findViewById(R.id.yes_no_message)).getText().toString());
        activity.findViewById(R.id.okay_button_yes_no).performClick();
        assertEquals(List.of(app.getString(R.string.yes_key)), answers);
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of(app.getString(R.string.yes_key)), answers);
    }

    @Test
    public void silenceAnswersEmptyAfterTwentySecondsAndClosingAnswersNo() {
        YesNoActivity waiting = ask("Reply?").get();
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of(""), answers);
        assertNull(WhatsAppNotificationsListener2.pendingAnswerListener);
        assertTrue(waiting.isFinishing());

        answers.clear();
        ask("Reply?").destroy();
        assertEquals(List.of(app.getString(R.string.no_key)), answers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of(app.getString(R.string.no_key)), answers);
    }
}
