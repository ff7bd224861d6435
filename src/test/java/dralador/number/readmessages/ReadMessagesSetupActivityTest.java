package dralador.number.readmessages;

import android.app.Application;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.activities.ProActivityNew;
import standin.StandInServer;

import static dralador.number.DeviceSettings.grantNotificationAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three-step setup of reading messages aloud, for a free user. */
@RunWith(RobolectricTestRunner.class)
public class ReadMessagesSetupActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private int step(ReadMessagesSetupActivity setup) {
        return ((ViewFlipper) setup.findViewById(R.id.animate_read_msg_view)).getDisplayedChild();
    }

    @Test
    public void theUserWalksFromTheIntroThroughNotificationAccessToTheReadingModeWhichIsSaved() {
        ActivityController<ReadMessagesSetupActivity> controller = Robolectric.buildActivity(ReadMessagesSetupActivity.class).setup();
        ReadMessagesSetupActivity setup = controller.get();
        assertEquals(0, step(setup));
        setup.findViewById(R.id.next_button_second_setup).performClick();
        assertEquals(1, step(setup));
        assertFalse(setup.findViewById(R.id.next_button_second_setup).isEnabled());

        setup.findViewById(R.id.btn_access_read_msg).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());
        grantNotificationAccess(app);
        controller.pause().resume();
        assertEquals(2, step(setup));

        setup.findViewById(R.id.request_mode_card).performClick();
        assertTrue(((RadioButton) setup.findViewById(R.id.request_mode_radio)).isChecked());
        setup.findViewById(R.id.next_button_second_setup).performClick();
        assertEquals("request", AppUtils.getString2(app, "read_messages_mode", null));
        assertTrue(AppUtils.getBoolean2(app, "dontRead", false));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void withAccessNextSkipsToTheModesWhereAutomaticReadingLeadsFreeUsersToPro() {
        grantNotificationAccess(app);
        ReadMessagesSetupActivity setup = Robolectric.buildActivity(ReadMessagesSetupActivity.class).setup().get();
        setup.findViewById(R.id.next_button_second_setup).performClick();
        assertEquals(2, step(setup));
        assertFalse(setup.findViewById(R.id.auto_mode_radio).isEnabled());

        setup.findViewById(R.id.auto_mode_card).performClick();
        assertEquals(ProActivityNew.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) setup.findViewById(R.id.ask_mode_radio)).isChecked());
        setup.findViewById(R.id.next_button_second_setup).performClick();
        assertEquals("ask", AppUtils.getString2(app, "read_messages_mode", null));
        assertFalse(AppUtils.getBoolean2(app, "auto_read_messages", true));
    }
}
