package intents;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.assistant.Utils;
import dralador.number.AppUtils;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The features video, fetched from the app's video host in the user's language. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesVideoLoaderTest {

    @Test
    public void theFeaturesVideoInTheUsersLanguageIsDownloadedForLaterPlay() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveString(app, "languageUser", "iw");
        assertEquals(server.baseUrl() + "media/assistant/video/features_iw.mp4", Utils.getFeaturesVideoUrl(app));

        new FeaturesVideoLoader().downloadVideo(app);
        File video = new File(app.getExternalFilesDir("app"), "features_iw.mp4");
        for (int i = 0; i < 100 && video.length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        byte[] bytes = Files.readAllBytes(video.toPath());
        assertEquals("ftyp", new String(bytes, 4, 4, StandardCharsets.US_ASCII));
        assertTrue(FeaturesVideoLoader.isVideoDownloaded(app));
    }
}
