package dralador.number.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.WhatsappAccessibilityService;
import dralador.number.service.OverAppService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that ask for a permission or a system setting and close once it is given. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The text of the last toast, plain or with the app's own view. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.text)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The user goes to another screen and comes back. */
    static <T extends Activity> void leaveAndComeBack(ActivityController<T> controller) {
        controller.pause().stop().restart().start().resume();
    }

    private void enableAccessibilityService() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + WhatsappAccessibilityService.class.getName());
    }

    @Test
    public void accessibilityScreenOpensTheSettingsAndClosesOnReturnOnceTheServiceIsOn() {
        ActivityController<AccessibilityActivity> controller = Robolectric.buildActivity(AccessibilityActivity.class).setup();
        AccessibilityActivity screen = controller.get();
        screen.findViewById(R.id.open_settings_button).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.enable_accessibility_guide), lastToast());

        leaveAndComeBack(controller);
        assertFalse("not on yet", screen.isFinishing());
        enableAccessibilityService();
        leaveAndComeBack(controller);
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.accessibility_enabled), lastToast());
    }

    @Test
    public void accessibilityScreenStaysWhenTheServiceWasOnAlreadyAndItsBoxAndCloseStopIt() {
        enableAccessibilityService();
        AccessibilityActivity screen = Robolectric.buildActivity(AccessibilityActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.checkBox).performClick();
        assertFalse(AppUtils.getBoolean2(app, "showAccessibilityActivity", true));
        screen.findViewById(R.id.checkBox).performClick();
        assertTrue(AppUtils.getBoolean2(app, "showAccessibilityActivity", false));
        screen.findViewById(R.id.close_button).performClick();
        assertFalse(AppUtils.getBoolean2(app, "showAccessibilityActivity", true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void overlayScreenStartsDriveModeAsSoonAsDrawingOverAppsIsAllowed() {
        Intent intent = new Intent(app, CanDrawOverlaysActivity.class).putExtra("isBluetoothActivation", true);
        CanDrawOverlaysActivity screen = Robolectric.buildActivity(CanDrawOverlaysActivity.class, intent).setup().get();
        screen.findViewById(R.id.continueButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OverAppService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("isBluetoothActivation", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void overlayScreenClosesWithItsReasonWhenTheUserComesBackWithoutIt() {
        CanDrawOverlaysActivity screen = Robolectric.buildActivity(CanDrawOverlaysActivity.class).setup().get();
        screen.findViewById(R.id.checkBox).performClick();
        assertFalse(AppUtils.getBoolean2(app, "BTset", true));
        screen.findViewById(R.id.continueButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.enable_overlay_toast), lastToast());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull("no drive mode after a refusal", shadowOf(app).getNextStartedService());
    }

    private static ActivityController<PermissionGenericActivity> ask(Application app, String permission) {
        Intent intent = new Intent(app, PermissionGenericActivity.class);
        if (permission != null) intent.putExtra("Permission", permission);
        ActivityController<PermissionGenericActivity> controller = Robolectric.buildActivity(PermissionGenericActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    @Test
    public void locationIsAskedThenBackgroundLocationAndTheScreenCloses() {
        PermissionGenericActivity screen = ask(app, "location").get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse("waits for the background location prompt", screen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.enablebackloc), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request.requestedPermissions);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachPermissionIsAskedWithItsCodeAndARefusalClosesWithItsReason() {
        PermissionGenericActivity screen = ask(app, "bluetooth").get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);
        screen.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.needed_perms), lastToast());

        // the microphone, granted to a free user without Google's voice input: a first recognition
        screen = ask(app, "record").get();
        request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        screen.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());

        assertTrue("nothing to ask", ask(app, null).get().isFinishing());
    }
}
