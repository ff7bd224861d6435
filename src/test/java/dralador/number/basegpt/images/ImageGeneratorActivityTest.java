package dralador.number.basegpt.images;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.assistant.ApiClient;
import app.assistant.UsageLimits;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.basegpt.account.LoginActivity;
import dralador.number.basegpt.activities.ProActivityNew;
import standin.StandInServer;

import static dralador.number.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image generator, for a free user who has logged in, with the usage limits that the chat
 * loads when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGeneratorActivityTest {
    private Application app;
    private int usedHere;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveString(app, "userEmail", "dana@mail.example");
        boolean[] loaded = {false};
        UsageLimits.refreshLimits(app, ok -> loaded[0] = true);
        waitFor(() -> loaded[0]);
    }

    @After
    public void tearDown() {
        UsageLimits.addMonthlyUsage(-usedHere);
    }

    private ImageGeneratorActivity open() throws InterruptedException {
        ImageGeneratorActivity generator = Robolectric.buildActivity(ImageGeneratorActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) generator.findViewById(R.id.recyclerView)).getAdapter() != null);
        return generator;
    }

    private void generate(ImageGeneratorActivity generator, String prompt) {
        ((EditText) generator.findViewById(R.id.promptInput)).setText(prompt);
        generator.findViewById(R.id.generateButton).performClick();
    }

    @Test
    public void onceTheDayHasQueriesEachLimitCheckIsStillAnswered() throws Exception {
        boolean[] asked = {false}, first = {false}, second = {false};
        ApiClient.getInstance().detectFunctionWithLocation(app, "what time is it", new ArrayList(), (res, e) -> asked[0] = true);
        waitFor(() -> asked[0]);
        UsageLimits.refreshLimits(app, ok -> first[0] = true);
        waitFor(() -> first[0]);
        UsageLimits.refreshLimits(app, ok -> second[0] = true);
        waitFor(() -> second[0]);
    }

    @Test
    public void aPromptInAStyleMakesAnImageThatShowsAndJoinsTheGallery() throws Exception {
        ImageGeneratorActivity generator = open();
        generator.findViewById(R.id.styleSheetOpener).performClick();
        RecyclerView styles = generator.findViewById(R.id.recyclerView);
        styles.getChildAt(1).performClick();
        String style = ((TextView) styles.getChildAt(1).findViewById(R.id.styleName)).getText().toString();
        ShadowLooper.idleMainLooper();
        assertEquals(style, ((TextView) generator.findViewById(R.id.styleName)).getText().toString());
        int credits = Integer.parseInt(((TextView) generator.findViewById(R.id.txtCredits)).getText().toString());

        generate(generator, "a red car by the sea");
        usedHere++;
        assertEquals(String.valueOf(credits - 1), ((TextView) generator.findViewById(R.id.txtCredits)).getText().toString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("a red car by the sea", ((TextView) sheet.findViewById(R.id.txtPrompt)).getText().toString());
        ImageView image = sheet.findViewById(R.id.imgResult);
        waitFor(() -> image.getDrawable() != null);

        ImageGeneratorActivity again = open();
        RecyclerView gallery = again.findViewById(R.id.communityList);
        waitFor(() -> gallery.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aDownloadedImageIsListedInTheDownloadsTab() throws Exception {
        ImageGeneratorActivity generator = open();
        generate(generator, "a yellow boat");
        usedHere++;
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ImageView image = sheet.findViewById(R.id.imgResult);
        waitFor(() -> image.getDrawable() != null);
        sheet.findViewById(R.id.btnDownload).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.app_name_new)));
        sheet.findViewById(R.id.btnClose).performClick();

        ((BottomNavigationView) generator.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_settings);
        assertTrue(generator.findViewById(R.id.settingsLayout).isShown());
        RecyclerView saved = generator.findViewById(R.id.rvSavedImages);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals(View.GONE, generator.findViewById(R.id.tvNoImages).getVisibility());

        // share, tapped before the file's image has loaded, waits for it
        RecyclerView.ViewHolder row = saved.getAdapter().createViewHolder(saved, 0);
        saved.getAdapter().bindViewHolder(row, 0);
        shadowOf(app).clearNextStartedActivities();
        row.itemView.findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reportingAnImageSendsTheReasonAndThanksTheUser() throws Exception {
        ImageGeneratorActivity generator = open();
        generate(generator, "a blue house");
        usedHere++;
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReport).performClick();

        Dialog report = ShadowDialog.getLatestDialog();
        RadioGroup reasons = report.findViewById(R.id.radCatg);
        reasons.check(reasons.getChildAt(0).getId());
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.thanks_for_your_reaport), ShadowToast.getTextOfLatestToast());
        assertTrue(!report.isShowing());
    }

    @Test
    public void aFreeUserPastTheMonthlyCapIsOfferedProInsteadOfAnImage() throws Exception {
        ImageGeneratorActivity generator = open();
        int remaining = UsageLimits.getRemainingMonthly(app);
        UsageLimits.addMonthlyUsage(remaining);
        usedHere += remaining;

        generate(generator, "a green tree");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer.findViewById(R.id.btnContinueToPro));
        assertTrue(generator.findViewById(R.id.generateButton).isShown());
        offer.findViewById(R.id.btnContinueToPro).performClick();
        assertEquals(ProActivityNew.class.getName(), shadowOf(generator).getNextStartedActivity().getComponent().getClassName());

        generator.findViewById(R.id.qualityHigh).performClick();
        assertEquals(ProActivityNew.class.getName(), shadowOf(generator).getNextStartedActivity().getComponent().getClassName());
        assertEquals("default", AppUtils.getString2(app, "quality", "default"));
    }

    @Test
    public void withoutLoginTheGeneratorSendsTheUserToLogIn() throws Exception {
        AppUtils.removeKey(app, "userEmail");
        ImageGeneratorActivity generator = Robolectric.buildActivity(ImageGeneratorActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(generator).getNextStartedActivity().getComponent().getClassName());
        assertTrue(generator.isFinishing());
    }

    @Test
    public void aTapOnGenerateBeforeTheStylesArriveIsCheckedLikeAnyOther() {
        String server = System.getProperty("apiClient.baseURL");
        System.setProperty("apiClient.baseURL", "http://127.0.0.1:1/");
        try {
            ImageGeneratorActivity generator = Robolectric.buildActivity(ImageGeneratorActivity.class).setup().get();
            generate(generator, "ab");
            assertEquals(app.getString(R.string.empty_prompt), ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("apiClient.baseURL", server);
        }
    }
}
