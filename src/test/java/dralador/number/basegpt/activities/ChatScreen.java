package dralador.number.basegpt.activities;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.assistant.AssistantActionHandler;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.managers.VoiceChatManager;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;

/** The GPT chat for tests: opened for a signed-in user past the intro, with its bubbles and questions. */
public final class ChatScreen {
    public final Application app;
    public final ChatActivity chat;

    private ChatScreen(Application app, ChatActivity chat) {
        this.app = app;
        this.chat = chat;
    }

    public static ChatScreen open() throws Exception {
        StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveBoolean(app, "pass_intro", true);
        AppUtils.saveString(app, "userEmail", "driver@mail.example");
        AppUtils.saveString(app, "languageUser", "en");
        VoiceChatManager.getInstance().clearSession();
        AssistantActionHandler.getInstance().reset();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return new ChatScreen(app, chat);
    }

    /** Waits for the server's reply thread, letting the app's clock run meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The texts of the chat's bubbles on screen, oldest first. */
    public List<String> bubbles() {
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

    public String lastBubble() {
        return lastBubbles(1).get(0);
    }

    /** The last n bubbles on screen, with "" for those missing. */
    public List<String> lastBubbles(int n) {
        List<String> texts = bubbles();
        while (texts.size() < n) {
            texts.add(0, "");
        }
        return texts.subList(texts.size() - n, texts.size());
    }

    public void ask(String question) {
        EditText input = chat.findViewById(R.id.inputField);
        input.setText(question);
        chat.findViewById(R.id.sendButton).performClick();
    }
}
