package dralador.number;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy screen's menu grid: each item, through MenuItemNavigator, opens its screen or page. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemNavigatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leave() {
        HeadsetScreen.leave();
    }

    /**
     * Where a started intent leads: its screen, else its page, else its action (a chooser's inner
     * one); a shared text's last line.
     */
    private static String target(Intent intent) {
        if (intent == null) return null;
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_SEND.equals(intent.getAction())) return intent.getStringExtra(Intent.EXTRA_TEXT).replaceAll("(?s).*\n", "");
        if (intent.getComponent() != null) {
            String screen = intent.getComponent().getShortClassName();
            return intent.hasExtra("site") ? screen + " " + intent.getStringExtra("site") : screen;
        }
        return intent.getDataString() != null ? intent.getDataString() : intent.getAction();
    }

    @Test
    public void eachMenuGridItemOpensItsScreen() throws Exception {
        HeadsetCommandsActivity activity = HeadsetScreen.open();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        GridView grid = activity.findViewById(R.id.gridView1);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            item.performClick();
            opened.add(target(shadowOf(app).getNextStartedActivity()));
        }
        String pages = "http://www.app-host.example/";
        assertEquals(List.of(".activity.SettingsDriveModeActivity", ".activity.PlaylistActivity",
                ".activity.RadioListActivity", ".activity.list.ReminderListSwipe", ".activity.list.DictionaryList",
                ".activity.DontForgetChildActivity", ".games.ScoreActivity", ".activity.VoiceAssistantSensibilityActivity",
                ".activity.settings.SettingNotificationManager", ".activity.quicksettings.SettingsChooseBTsActivity",
                ".activity.WebViewActivity " + pages + "assistant/abilities/" + LanguageConfig.indexFile,
                ".activity.WebViewActivity " + pages + "number/app/json/faq/" + LanguageConfig.tutorialFile,
                "https://news.assistant.example/news/",
                ".activity.WebViewActivity " + pages + "assistant/abilities/" + LanguageConfig.startPage,
                "https://play.google.com/store/apps/details?id=dralador.number", "https://feedback.assistant.example", "market://details?id=com.whatsapp",
                "https://www.facebook.com/assistant-page-example/", "market://details?id=dralador.number",
                ".activity.form.UserProfile", ".activity.form.ContactUs", ".activity.ProActivity"), opened);
        assertEquals(activity, HeadsetCommandsActivity.instance);
        assertTrue(AppUtils.getBoolean2(app, "isRated", false));
    }
}
