package dralador.number;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static dralador.number.HeadsetScreen.dialog;
import static dralador.number.HeadsetScreen.listening;
import static dralador.number.HeadsetScreen.say;
import static dralador.number.HeadsetScreen.texts;
import static dralador.number.HeadsetScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that a call by name rests on: the matchers pick among close names, offer a choice when
 * two fit, and ask again, then for a spelling, when none does.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMatchingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leave() {
        HeadsetScreen.leave();
    }

    /** Waits for a call and returns its number. */
    private String called() throws InterruptedException {
        String[] number = new String[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (Intent.ACTION_CALL.equals(i.getAction())) number[0] = i.getDataString();
            }
            return number[0] != null;
        });
        return number[0];
    }

    @Test
    public void aMisheardNameIsConfirmedAsTheClosestOfSimilarContacts() throws Exception {
        TestContacts.install().add("Dana Levi", "+1 202-555-0101").add("Dan Cohen", "+1 202-555-0102")
                .add("Danny Brown", "+1 202-555-0103");
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("call dani levi");
        waitFor(() -> listening() && dialog() != null);
        assertTrue(texts(dialog()).get(0).endsWith("\ndana levi"));
        say("yes");
        assertEquals("tel:02025550101", called());
    }

    @Test
    public void twoCloseNamesAreOfferedAndTheOneSaidIsCalled() throws Exception {
        TestContacts.install().add("Dana Levi", "+1 202-555-0101").add("Dana Cohen", "+1 202-555-0104");
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("call dana");
        waitFor(() -> listening() && dialog() != null && texts(dialog()).contains("dana cohen"));
        assertTrue(texts(dialog()).contains("dana levi"));
        say("dana cohen");
        assertEquals("tel:02025550104", called());
    }

    @Test
    public void anUnknownNameIsAskedForAgainThenOfferedForSpelling() throws Exception {
        TestContacts.install().add("Dana Levi", "+1 202-555-0101");
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.processCommand("call zorro");
        waitFor(HeadsetScreen::listening);
        say("zorro");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.trigger_speak) != null);
        assertEquals("zorro", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.trigger_speak)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
