package dralador.number.aa;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AAKeyboardActivityTest {

    @Test
    public void typingThenClearingThenSearchClosesTheKeyboard() {
        AAKeyboardActivity activity = Robolectric.buildActivity(AAKeyboardActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.editText);
        input.setText("navigate home");
        assertEquals("navigate home", input.getText().toString());

        activity.findViewById(R.id.flag_not).performClick();
        assertEquals("", input.getText().toString());

        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(activity.isFinishing());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(activity.isFinishing());
    }
}
