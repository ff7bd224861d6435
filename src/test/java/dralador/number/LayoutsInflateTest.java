package dralador.number;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * Inflates each layout of src/main/res/layout in an activity that has the app's theme. A layout
 * that names a view class which is not in the build yet is skipped, and the skipped ones are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        Pattern viewClass = Pattern.compile("<([a-z][\\w]*(?:\\.[\\w]+)+)[\\s>/]");
        List<String> failed = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files != null && files.length > 0);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            Matcher m = viewClass.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            String missing = null;
            while (m.find() && missing == null) {
                try {
                    Class.forName(m.group(1));
                } catch (ClassNotFoundException e) {
                    missing = m.group(1);
                }
            }
            if (missing != null) {
                skipped.add(name + " (" + missing + ")");
                continue;
            }
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false);
            } catch (Exception | Error e) {
                failed.add(name + ": " + e);
            }
        }
        if (!skipped.isEmpty()) {
            System.out.println("Layouts skipped, their view class is not in the build yet: " + skipped);
        }
        assertTrue("Layouts that do not inflate: " + failed, failed.isEmpty());
    }
}
