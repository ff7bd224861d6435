package dralador.number.activity;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import dralador.number.AppUtils;
import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old text chat: each message is answered through the speech server, five in all. */
@RunWith(RobolectricTestRunner.class)
public class ChatBotActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Types the text and sends it; returns the chat's list. */
    private static RecyclerView send(ChatBotActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return chat.findViewById(R.id.recyclerView);
    }

    /** The row at the position, as the list lays it out. */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The title text of that row. */
    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aTypedMessageIsAnsweredWithTheSpeechServersSpokenReply() throws Exception {
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        assertEquals(app.getString(R.string.live_chat_welcome), title(list, 0));

        send(chat, "what is the weather");
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("what is the weather", title(list, 1));
        assertTrue(row(list, 1).findViewById(R.id.action).isShown());
        assertEquals("", ((EditText) chat.findViewById(R.id.messageInput)).getText().toString());
        assertEquals(1, AppUtils.getInt2(app, "totalChatTrials", 0));
    }

    @Test
    public void afterFiveMessagesItOnlyTellsThatTheTrialEndedAndAnEmptyOneSendsNothing() {
        AppUtils.saveInt(app, "totalChatTrials", 5);
        ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class).setup().get();
        RecyclerView list = send(chat, "");
        assertEquals(1, list.getAdapter().getItemCount());

        send(chat, "call mom");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.chat_end_trial), title(list, 1));
        assertEquals(5, AppUtils.getInt2(app, "totalChatTrials", 0));
    }
}
