package dralador.number.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import dralador.number.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server-driven order: each step shows its choices, and a spoken answer advances it. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static JsonObject item(String name, String price) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("price", price);
        return item;
    }

    /** A step that asks the question and offers the items; a done step has its first item chosen. */
    private static JsonObject step(int id, String question, boolean done, JsonObject... items) {
        JsonObject step = new JsonObject();
        step.addProperty("stepId", id);
        step.addProperty("question", question);
        JsonArray offered = new JsonArray();
        for (JsonObject item : items) offered.add(item);
        step.add("items", offered);
        if (done) {
            JsonArray chosen = new JsonArray();
            chosen.add(items[0]);
            step.add("selectedItems", chosen);
            step.addProperty("isStepCompleted", true);
        }
        return step;
    }

    /** An order of a dish, a side, a restaurant and a branch, whose first `done` steps are answered. */
    private static JsonObject order(int done) {
        JsonArray steps = new JsonArray();
        steps.add(step(1, "What would you like?", done > 0, item("Pizza", "40"), item("Salad", "0")));
        steps.add(step(2, "With what?", done > 1, item("Olives", "5")));
        steps.add(step(3, "From where?", done > 2, item("Luigi", "")));
        steps.add(step(4, "Which branch?", done > 3, item("Center", ""), item("North", "")));
        JsonObject flow = new JsonObject();
        flow.addProperty("flowId", 1);
        flow.add("steps", steps);
        flow.add("nextStep", steps.get(done).deepCopy());
        flow.addProperty("prompt", "AAAA");
        return flow;
    }

    private OrderActivity start(JsonObject flow) {
        Intent intent = new Intent(app, OrderActivity.class).putExtra("currentFlow", flow.toString());
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the step's prompt to end and the listening to start, then says the words. */
    private static void say(String words) throws InterruptedException {
        waitFor(() -> OrderActivity.pendingCallback != null);
        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<>();
        heard.add(words);
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    private static List<String> cards(OrderActivity screen, int id) {
        List<String> texts = new ArrayList<>();
        LinearLayout container = screen.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView text = container.getChildAt(i).findViewById(id);
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
        }
        return texts;
    }

    @Test
    public void aStepShowsItsChoicesAndTheSpokenChoiceAdvancesTheOrder() throws Exception {
        OrderActivity.pendingCallback = null;
        OrderActivity screen = start(order(0));
        assertEquals("What would you like?", ((TextView) screen.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(List.of("Pizza", "Salad"), cards(screen, R.id.textTitle));
        assertEquals(Arrays.asList("40₪", null), cards(screen, R.id.textPrice));

        say("a pizza please");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        JsonObject progress = JsonParser.parseString(next.getStringExtra("currentFlow")).getAsJsonObject();
        assertEquals(2, progress.getAsJsonObject("nextStep").get("stepId").getAsInt());
        assertEquals("Pizza", progress.getAsJsonArray("steps").get(0).getAsJsonObject()
                .getAsJsonArray("selectedItems").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("a pizza please", progress.get("userRequestText").getAsString());

        OrderActivity second = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        assertEquals("With what?", ((TextView) second.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void theLastAnswerShowsTheSummaryAndAConfirmationEndsTheOrder() throws Exception {
        OrderActivity.pendingCallback = null;
        OrderActivity screen = start(order(3));
        waitFor(() -> OrderActivity.pendingCallback != null);
        OrderActivity.RequestCallback step = OrderActivity.pendingCallback;
        say("the north branch");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent summaryIntent = shadowOf(app).getNextStartedActivity();
        assertFalse("no step left", JsonParser.parseString(summaryIntent.getStringExtra("currentFlow")).getAsJsonObject().has("nextStep"));

        OrderActivity summary = Robolectric.buildActivity(OrderActivity.class, summaryIntent).setup().get();
        assertEquals("Pizza עם Olives", ((TextView) summary.findViewById(R.id.textPick)).getText().toString());
        assertEquals("Luigi, North", ((TextView) summary.findViewById(R.id.textRestaurant)).getText().toString());

        waitFor(() -> OrderActivity.pendingCallback != step);
        say("yes");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAFlowThereIsNothingToOrder() {
        assertTrue(Robolectric.buildActivity(OrderActivity.class).setup().get().isFinishing());
        Intent empty = new Intent(app, OrderActivity.class).putExtra("currentFlow", "");
        assertTrue(Robolectric.buildActivity(OrderActivity.class, empty).setup().get().isFinishing());
    }
}
