package dralador.number.activity.list;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dralador.number.AppUtils;
import dralador.number.Entities;
import dralador.number.R;
import helpers.DictionaryStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The word replacements: added in a dialog, deleted by swiping, kept when approved. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.root).getVisibility() == View.VISIBLE) {
                rows.add(((TextView) row.findViewById(R.id.phrase)).getText() + " > " + ((TextView) row.findViewById(R.id.exchange_phrase)).getText());
            }
        }
        return rows;
    }

    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (Entities.Dictionary d : DictionaryStore.loadDictionaries(app)) rows.add(d.phrase + " > " + d.exchangePhrase);
        return rows;
    }

    private void add(DictionaryList screen, String heard, String meant) {
        screen.findViewById(R.id.addDictionaryButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.trigger_speak)).setText(heard);
        ((TextView) dialog.findViewById(R.id.string_to_speak)).setText(meant);
        dialog.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAddedReplacementIsListedAndKeptWhenApprovedAndAppliesToTheNextPhrase() {
        assertEquals("call mom", AppUtils.processPhrase("call mom", app));
        DictionaryList screen = Robolectric.buildActivity(DictionaryList.class).setup().get();
        add(screen, "mom", "dana levi");
        assertEquals(List.of("mom > dana levi"), shown(screen.findViewById(R.id.list)));

        screen.findViewById(R.id.approveDictionariesButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("mom > dana levi"), stored());
        assertEquals("call dana levi", AppUtils.processPhrase("call mom", app));
    }

    @Test
    public void aSwipedReplacementNoLongerAppliesAndASecondSwipeDeletesIt() {
        DictionaryList screen = Robolectric.buildActivity(DictionaryList.class).setup().get();
        add(screen, "mom", "dana levi");
        add(screen, "boss", "dan cohen");
        RecyclerView list = screen.findViewById(R.id.list);
        ReminderListSwipeTest.swipe(list, 0);
        assertEquals(List.of("boss > dan cohen"), shown(list));
        screen.findViewById(R.id.approveDictionariesButton).performClick();
        assertEquals("call mom", AppUtils.processPhrase("call mom", app));
        ReminderListSwipeTest.swipe(list, 0);

        screen.findViewById(R.id.approveDictionariesButton).performClick();
        assertEquals(List.of("boss > dan cohen"), stored());
    }

    @Test
    public void eachBuiltInReplacementAppliesToThePhrase() {
        assertEquals("what is going to happen", AppUtils.processPhrase("what's gonna happen", app));
    }
}
