package settings;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.HeadsetScreen;
import dralador.number.R;
import dralador.number.activity.ScoSettingsActivity;
import dralador.number.basegpt.activities.ChatActivity;

import static dralador.number.HeadsetScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The settings page of the legacy headset screen (HeaderFragment → SettingsPanel). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leave() {
        HeadsetScreen.leave();
    }

    /** Where the tap led: the started screen's class, else its action. */
    private String opened() {
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void choicesAndSwitchesAreSavedAndThePaidOneSnapsBack() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        activity.findViewById(R.id.navigation_google).performClick();
        SwitchCompat screenOn = activity.findViewById(R.id.screenOn);
        screenOn.performClick();
        SwitchCompat showYoutube = activity.findViewById(R.id.showYoutube);
        showYoutube.performClick();

        assertEquals("google", AppUtils.getString2(app, "navigation", null));
        assertFalse(AppUtils.getBoolean2(app, "screen_on", true));
        assertFalse(showYoutube.isChecked());
        assertEquals(app.getString(R.string.pay), HeadsetScreen.toast());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        activity.processCommand("navigate to the airport");
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && "google.navigation:q=the%20airport".equals(next.getDataString());
        });
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        int[] rows = {R.id.layout3, R.id.layoutBatteryOptimization, R.id.layoutNotification, R.id.layoutChangeVoice, R.id.tryNewVersion};
        List<String> opened = new ArrayList<>();
        for (int row : rows) {
            activity.findViewById(row).performClick();
            opened.add(opened());
        }
        assertEquals(List.of(ScoSettingsActivity.class.getName(), Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", "android.settings.VOICE_INPUT_SETTINGS",
                ChatActivity.class.getName()), opened);
    }
}
