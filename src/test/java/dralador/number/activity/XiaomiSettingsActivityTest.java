package dralador.number.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dralador.number.AppUtils;
import dralador.number.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two Xiaomi rows: autostart and the other permissions. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiSettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Clicks the row that shows the label and returns the screen that it opens. */
    private Intent clickRow(XiaomiSettingsActivity activity, int label) {
        for (int id : new int[]{R.id.activity_choice_autostart, R.id.activity_choice_permissions}) {
            ViewGroup row = activity.findViewById(id);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(app.getString(label))) {
                row.performClick();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row shows " + app.getString(label));
    }

    @Test
    public void eachRowOpensTheXiaomiScreenThatItNames() {
        PackageInfo securityCenter = new PackageInfo();
        securityCenter.packageName = "com.miui.securitycenter";
        shadowOf(app.getPackageManager()).installPackage(securityCenter);
        XiaomiSettingsActivity activity = Robolectric.buildActivity(XiaomiSettingsActivity.class).setup().get();

        Intent autostart = clickRow(activity, R.string.settings_xiaomi_autostart);
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", autostart.getComponent().getClassName());
        assertTrue(AppUtils.getBoolean2(app, "xiaomi_permission_22", false));

        Intent permissions = clickRow(activity, R.string.settings_xiaomi_permissions);
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", permissions.getComponent().getClassName());
        assertEquals(app.getPackageName(), permissions.getStringExtra("extra_pkgname"));
        assertTrue(AppUtils.getBoolean2(app, "xiaomi_permission_11", false));
    }
}
