package dralador.number.activity.list;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dralador.number.Entities;
import dralador.number.R;
import helpers.DictionaryStore;
import reminders.ReminderStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminders list: shown soonest first, edited in ReminderDialog, deleted by swiping. */
@RunWith(RobolectricTestRunner.class)
public class ReminderListSwipeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Swipes the row at the position to the left with a finger. */
    static void swipe(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - list.getWidth(), y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The titles of the rows that show. */
    private static List<String> shown(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.root).getVisibility() == View.VISIBLE) {
                titles.add(((TextView) row.findViewById(R.id.reminder_text)).getText().toString());
            }
        }
        return titles;
    }

    private List<String> stored() {
        List<String> texts = new ArrayList<>();
        for (Entities.newReminder reminder : DictionaryStore.loadReminders(app)) texts.add(reminder.text);
        return texts;
    }

    private ActivityController<ReminderListSwipe> openWith(long... inMillis) {
        long now = System.currentTimeMillis();
        new ReminderStore().addReminder(app, now + inMillis[0], "call mom");
        new ReminderStore().addReminder(app, now + inMillis[1], "buy milk");
        return Robolectric.buildActivity(ReminderListSwipe.class).setup();
    }

    @Test
    public void tappingAReminderEditsItInTheDialogAndTheListShowsTheChange() {
        ActivityController<ReminderListSwipe> screen = openWith(7_200_000, 3_600_000);
        RecyclerView list = screen.get().findViewById(R.id.list);
        assertEquals(List.of("buy milk", "call mom"), shown(list));

        list.getChildAt(0).findViewById(R.id.root).performClick();
        ShadowLooper.idleMainLooper();
        EditText note = screen.get().findViewById(R.id.messageTxt);
        assertEquals("buy milk", note.getText().toString());
        note.setText("buy oat milk");
        screen.get().findViewById(R.id.saveButton).performClick();

        Intent again = shadowOf(screen.get()).getNextStartedActivity();
        ReminderListSwipe reopened = Robolectric.buildActivity(ReminderListSwipe.class, again).setup().get();
        screen.pause().stop().destroy();
        assertEquals(List.of("buy oat milk", "call mom"), shown(reopened.findViewById(R.id.list)));
        assertEquals(List.of("buy oat milk", "call mom"), stored());
    }

    @Test
    public void aSwipeLeavesAnUndoAndASecondSwipeOrLeavingTheListDeletesTheReminder() {
        ActivityController<ReminderListSwipe> screen = openWith(3_600_000, 7_200_000);
        RecyclerView list = screen.get().findViewById(R.id.list);
        swipe(list, 0);
        assertEquals(List.of("buy milk"), shown(list));
        assertTrue(list.getChildAt(0).findViewById(R.id.undo_button).isShown());
        swipe(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        swipe(list, 0);

        screen.pause().stop().destroy();
        assertEquals(List.of(), stored());
    }

    @Test
    public void afterASwipedReminderIsDeletedTappingTheNextOneEditsThatOne() {
        ActivityController<ReminderListSwipe> screen = openWith(3_600_000, 7_200_000);
        RecyclerView list = screen.get().findViewById(R.id.list);
        swipe(list, 0);
        swipe(list, 0);
        assertEquals(List.of("buy milk"), shown(list));

        for (int i = 0; i < list.getChildCount(); i++) {
            View root = list.getChildAt(i).findViewById(R.id.root);
            if (root.getVisibility() == View.VISIBLE) root.performClick();
        }
        ShadowLooper.idleMainLooper();
        EditText note = screen.get().findViewById(R.id.messageTxt);
        assertEquals("buy milk", note.getText().toString());
    }
}
