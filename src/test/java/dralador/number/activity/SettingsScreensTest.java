package dralador.number.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.activity.quicksettings.SettingsChooseBTsActivity;
import helpers.DictionaryStore;
import standin.StandInServer;

import static dralador.number.activity.PermissionScreensTest.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings screens of the headset assistant: auto play, language, the child alert, and the page after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String selectedTitle(Spinner spinner) {
        return ((TextView) spinner.getSelectedView().findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void autoPlayChoicesAreStoredForDriveModesStart() throws Exception {
        AppUtils.refreshRadioList(app);
        for (int i = 0; i < 100 && DictionaryStore.getRadioItems(app).isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String second = DictionaryStore.getRadioItems(app).get(1).title;

        AutoPlayActivity screen = Robolectric.buildActivity(AutoPlayActivity.class).setup().get();
        screen.findViewById(R.id.autoPlaySwitch).performClick();
        assertTrue(AppUtils.getBoolean2(app, "autoPlaySwitch", false));
        screen.findViewById(R.id.radio_radio_button).performClick();
        assertEquals("radio", AppUtils.getAutoPlayChoice(app));
        assertTrue(screen.findViewById(R.id.radio_stations_layout).isShown());
        assertFalse(screen.findViewById(R.id.playlists_layout).isShown());

        Spinner stations = screen.findViewById(R.id.spinner);
        select(stations, 1);
        assertEquals(second, selectedTitle(stations));
        assertEquals(1, AppUtils.getInt2(app, "favoriteRadio", -1));
        // with no server playlists, the playlist is the saved one, which drive mode's start plays
        assertEquals(app.getString(R.string.youtube), AppUtils.getString2(app, "favoritePlaylist", null));
    }

    @Test
    public void autoPlayFromAPlaylistIsForProUsersOnly() {
        AppUtils.saveString(app, "autoPlayChosen", "radio");
        AppUtils.saveString(app, "ServerPlaylists1", "Rock_Jazz");
        AutoPlayActivity screen = Robolectric.buildActivity(AutoPlayActivity.class).setup().get();
        screen.findViewById(R.id.playlist_radio_button).performClick();
        assertEquals("radio", AppUtils.getAutoPlayChoice(app));
        assertTrue(((CompoundButton) screen.findViewById(R.id.radio_radio_button)).isChecked());
        assertEquals(app.getString(R.string.pro_version_necessary), ShadowToast.getTextOfLatestToast());

        // paid: the token that a Play purchase leaves (ProManager)
        AppUtils.saveString(app, "proversiontoken", "purchase-token");
        screen.findViewById(R.id.playlist_radio_button).performClick();
        assertEquals("playlist", AppUtils.getAutoPlayChoice(app));
        assertTrue(screen.findViewById(R.id.playlists_layout).isShown());
        Spinner playlists = screen.findViewById(R.id.spinner_playlist);
        select(playlists, 1);
        assertEquals("Jazz", selectedTitle(playlists));
        assertEquals("Jazz", AppUtils.getString2(app, "favoritePlaylist", null));
        assertEquals(1, AppUtils.getInt2(app, "playlistIndex", 0));
    }

    @Test
    public void choosingALanguageFromTheSettingsSavesItAndRestartsTheAssistantInIt() {
        AppUtils.saveString(app, "languageCode", "en-GB");
        Intent intent = new Intent(app, ChooseLanguageActivity.class).putExtra("FromSettings", true);
        ActivityController<ChooseLanguageActivity> controller = Robolectric.buildActivity(ChooseLanguageActivity.class, intent).setup();
        ChooseLanguageActivity screen = controller.get();
        Spinner languages = screen.findViewById(R.id.spinner);
        assertEquals("English UK", selectedTitle(languages));
        assertFalse(screen.findViewById(R.id.first_run_layout).isShown());

        select(languages, 5);
        screen.findViewById(R.id.continueButton).performClick();
        assertEquals("ru", AppUtils.getString2(app, "languageCode", null));
        assertEquals("ru", AppUtils.getString2(app, "language", null));
        assertEquals("ru", AppUtils.getDefaultLanguage(app));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(HeadsetCommandsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(app.getString(R.string.language_changed), lastToast());
        controller.pause().stop();
        assertFalse("a change from the settings is no leave", AppUtils.getBoolean2(app, "isOut", false));
    }

    @Test
    public void theChildAlertKeepsItsSwitchAndItsTextWhenLeft() {
        ActivityController<DontForgetChildActivity> controller = Robolectric.buildActivity(DontForgetChildActivity.class).setup();
        DontForgetChildActivity screen = controller.get();
        EditText text = screen.findViewById(R.id.alertText);
        assertEquals(app.getString(R.string.child_alert_default), text.getText().toString());
        screen.findViewById(R.id.alertEnable).performClick();
        assertTrue(AppUtils.getBoolean2(app, "ChildAlertSwitch", false));

        controller.pause().stop();
        assertEquals("an untouched text is its default", app.getString(R.string.child_alert_default),
                AppUtils.getString2(app, "ChildAlert", null));
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(DontForgetChildActivity.class).setup().get();
        assertTrue(((CompoundButton) screen.findViewById(R.id.alertEnable)).isChecked());
        ((EditText) screen.findViewById(R.id.alertText)).setText("The baby is in the back");
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("The baby is in the back", AppUtils.getString2(app, "ChildAlert", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterAPurchaseTheIntroChoicesTakeEffectAndTheUserGoesOn() {
        AppUtils.saveBoolean(app, "readAutoIntro", true);
        AppUtils.saveBoolean(app, "dontRead", true);
        AppUtils.saveString(app, "musicIntro", "spotify");
        CompleteProActivity screen = Robolectric.buildActivity(CompleteProActivity.class).setup().get();
        assertTrue(AppUtils.getBoolean2(app, "readAuto", false));
        assertFalse(AppUtils.getBoolean2(app, "dontRead", true));
        assertEquals("spotify", AppUtils.getMusicMode(app));

        screen.findViewById(R.id.setBluetooth).performClick();
        assertEquals(SettingsChooseBTsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(CompleteProActivity.class).setup().get();
        screen.findViewById(R.id.startPro).performClick();
        Intent start = shadowOf(screen).getNextStartedActivity();
        assertEquals(HeadsetCommandsActivity.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
