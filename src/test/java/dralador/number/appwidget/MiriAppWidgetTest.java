package dralador.number.appwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import app.ui2.SubscriptionManager;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.R;
import dralador.number.activity.PlaylistActivity;
import dralador.number.basegpt.car.BackgroundModeActivity;
import dralador.number.mediasession.service.MusicService;
import dralador.number.service.RadioPlayer;
import helpers.DictionaryStore;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget: what it shows, and the screen or service that each button starts. */
@RunWith(RobolectricTestRunner.class)
public class MiriAppWidgetTest {
    private static final int WIDGET_ID = 7;
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        SubscriptionManager.isSubscribed = false;
        ReflectionHelpers.setStaticField(RadioPlayer.class, "instance", null);
        RadioPlayer.radioActive = false;
    }

    /** Puts the widget on the home screen: the launcher binds it and asks it for its views. */
    private View addWidget() {
        ComponentName provider = new ComponentName(app, MiriAppWidget.class);
        widgets.bindAppWidgetId(WIDGET_ID, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{WIDGET_ID}));
        ShadowLooper.idleMainLooper();
        return widgets.getViewFor(WIDGET_ID);
    }

    /** Taps the widget's button and returns what it started. */
    private Intent tap(int button, Supplier<Intent> started) throws InterruptedException {
        widgets.getViewFor(WIDGET_ID).findViewById(button).performClick();
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            ShadowLooper.idleMainLooper();
            intent = started.get();
            if (intent == null) Thread.sleep(20);
        }
        assertNotNull(intent);
        return intent;
    }

    private Intent tap(int button) throws InterruptedException {
        return tap(button, () -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theWidgetShowsItsButtonsAndEachStartsItsTarget() throws Exception {
        View widget = addWidget();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.appVoiceCommand).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.appNavigationWork).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.appRadio).getVisibility());

        assertEquals("https://waze.com/ul?favorite=home&navigate=yes", tap(R.id.appNavigation).getDataString());
        assertEquals("https://waze.com/ul?favorite=work&navigate=yes", tap(R.id.appNavigationWork).getDataString());
        assertEquals(PlaylistActivity.class.getName(), tap(R.id.appPlaylist).getComponent().getClassName());
    }

    @Test
    public void theVoiceButtonOpensBackgroundModeBeforeTheIntroAndTheHeadsetScreenWhileItRuns() throws Exception {
        addWidget();
        Intent voice = tap(R.id.appVoiceCommand);
        assertEquals(BackgroundModeActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(voice.getBooleanExtra("autoStart", false));

        AppUtils.saveBoolean(app, "startIntro", true);
        voice = tap(R.id.appVoiceCommand);
        assertEquals(HeadsetCommandsActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals("HomeLongPress", voice.getStringExtra("From"));
    }

    @Test
    public void inHebrewTheRadioButtonReplacesWorkAndPlaysTheRadio() throws Exception {
        StandInServer.shared();
        AppUtils.saveString(app, "languageUser", "iw");
        AppUtils.refreshRadioList(app);
        for (int i = 0; i < 100 && DictionaryStore.getRadioItems(app).isEmpty(); i++) Thread.sleep(50);
        SubscriptionManager.isSubscribed = true;

        View widget = addWidget();
        assertEquals(View.GONE, widget.findViewById(R.id.appNavigationWork).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.appRadio).getVisibility());
        Intent radio = tap(R.id.appRadio, () -> shadowOf(app).getNextStartedService());
        assertEquals(MusicService.class.getName(), radio.getComponent().getClassName());
    }
}
