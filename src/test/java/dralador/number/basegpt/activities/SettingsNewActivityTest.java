package dralador.number.basegpt.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Locale;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.SplashActivity;
import dralador.number.activity.IntroActivity;
import dralador.number.basegpt.account.LoginActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.images.ImageGeneratorActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPT part's settings, as the chat opens them, for a free user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNewActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    private SettingsNewActivity open() {
        return Robolectric.buildActivity(SettingsNewActivity.class).setup().get();
    }

    private boolean checked(Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    /** Clicks the row and returns the class of the screen that it opens. */
    private String opens(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void choicesAreKeptAndShownWhenTheSettingsOpenAgain() {
        SettingsNewActivity settings = open();
        settings.findViewById(R.id.longSession).performClick();
        settings.findViewById(R.id.spotifyRadioButton).performClick();
        settings.findViewById(R.id.wazeRadioButton).performClick();
        settings.findViewById(R.id.noReadOption).performClick();
        MaterialAutoCompleteTextView language = settings.findViewById(R.id.language_spinner);
        language.performClick();
        int last = language.getAdapter().getCount() - 1;
        language.getOnItemClickListener().onItemClick(null, null, last, last);
        String chosen = ((Locale) language.getAdapter().getItem(last)).getLanguage();

        assertEquals(3, AppUtils.getInt2(app, "session_time", 2));
        assertEquals("spotify", AppUtils.getMusicMode(app));
        assertEquals("waze", AppUtils.getString2(app, "navigation", null));
        assertEquals("request", AppUtils.getString2(app, "read_messages_mode", null));
        assertEquals(chosen, AppUtils.getUserLanguage(app));

        SettingsNewActivity again = open();
        assertTrue(checked(again, R.id.longSession));
        assertTrue(checked(again, R.id.spotifyRadioButton));
        assertTrue(checked(again, R.id.wazeRadioButton));
        assertTrue(checked(again, R.id.noReadOption));
    }

    @Test
    public void rowsOpenTheirScreensAndShowIntroOpensTheIntroAgain() {
        SettingsNewActivity settings = open();
        assertEquals(ImageGeneratorActivity.class.getName(), opens(settings, R.id.btnImageGeneration));
        assertEquals(BackgroundModeSettingsActivity.class.getName(), opens(settings, R.id.btnConfigBackground));
        assertEquals(ProActivityNew.class.getName(), opens(settings, R.id.joinNowProButton));
        assertEquals(ProActivityNew.class.getName(), opens(settings, R.id.btnManageSubscription));
        settings.findViewById(R.id.btnRegistration).performClick();
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);

        Intent splash = new Intent(app, SplashActivity.class);
        assertEquals(splash.getComponent().getClassName(), opens(settings, R.id.showIntro));
        assertTrue(AppUtils.getBoolean2(app, "startIntro", false));
        Activity splashScreen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(IntroActivity.class.getName(), shadowOf(splashScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carModeAsksForTheMicrophoneThenOverlaysThenStartsTheCarService() {
        ActivityController<SettingsNewActivity> controller = Robolectric.buildActivity(SettingsNewActivity.class).setup();
        SettingsNewActivity settings = controller.get();
        settings.findViewById(R.id.car_mode).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.FOREGROUND_SERVICE_MICROPHONE);
        settings.onRequestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        ShadowActivity.IntentForResult overlay = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        // the splash screen of an earlier test may start the push-token service meanwhile
        Intent service = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> ServiceCar.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        assertEquals("ACTION_START_FOREGROUND_SERVICE", service.getAction());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(settings).getNextStartedActivity().getCategories().iterator().next());
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void freeUsersAreSentToThePaywallForProOptionsAndKeepTheFreeChoice() {
        SettingsNewActivity settings = open();
        assertEquals(ProActivityNew.class.getName(), opens(settings, R.id.largeZoomRadioButton));
        assertTrue(checked(settings, R.id.smallZoomRadioButton));
        assertEquals(ProActivityNew.class.getName(), opens(settings, R.id.autoReadOption));
        assertTrue(!checked(settings, R.id.autoReadOption));
        assertEquals("20 of 20 free requests left today", ((TextView) settings.findViewById(R.id.trialTextView)).getText().toString());
    }
}
