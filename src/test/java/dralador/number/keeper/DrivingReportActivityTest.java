package dralador.number.keeper;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trip report from its `data` JSON extra. */
@RunWith(RobolectricTestRunner.class)
public class DrivingReportActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(DrivingReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportShowsTheTripsTotals() {
        Intent intent = new Intent(app, DrivingReportActivity.class).putExtra("data",
                "{\"totalScreenTouched\":12,\"totalKeyboardOpen\":3,\"startTime\":1000,\"endTime\":126000}");
        DrivingReportActivity activity = Robolectric.buildActivity(DrivingReportActivity.class, intent).setup().get();
        assertEquals("12", text(activity, R.id.totalrotates));
        assertEquals("3", text(activity, R.id.totaltilt));
        assertEquals("02:05", text(activity, R.id.totaltime));
    }

    @Test
    public void withoutDataTheReportCloses() {
        assertTrue(Robolectric.buildActivity(DrivingReportActivity.class).setup().get().isFinishing());
        Intent other = new Intent(app, DrivingReportActivity.class).putExtra("other", "x");
        assertTrue(Robolectric.buildActivity(DrivingReportActivity.class, other).setup().get().isFinishing());
    }
}
