package dralador.number.activity;

import android.app.Application;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dralador.number.AppUtils;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The voice sensibility setting. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantSensibilityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void draggingTheBarSavesTheSensibilityWhenTheTouchEnds() {
        VoiceAssistantSensibilityActivity activity = Robolectric.buildActivity(VoiceAssistantSensibilityActivity.class).setup().get();
        SeekBar bar = activity.findViewById(R.id.sensibility_request);
        TextView number = activity.findViewById(R.id.number_sensibility);
        assertEquals("7", number.getText().toString());
        assertEquals(7, bar.getProgress());

        bar.setProgress(4);
        assertEquals("4", number.getText().toString());
        assertEquals(7, AppUtils.getInt2(app, "sensibility4", 7));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(4, AppUtils.getInt2(app, "sensibility4", 7));
        assertEquals(app.getString(R.string.sensibility_set), ((TextView) activity.findViewById(R.id.job_status)).getText().toString());
        assertEquals(app.getString(R.string.sensibility_set), ShadowToast.getTextOfLatestToast());

        VoiceAssistantSensibilityActivity again = Robolectric.buildActivity(VoiceAssistantSensibilityActivity.class).setup().get();
        assertEquals("4", ((TextView) again.findViewById(R.id.number_sensibility)).getText().toString());
    }
}
