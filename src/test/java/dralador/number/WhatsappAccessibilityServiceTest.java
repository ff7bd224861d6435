package dralador.number;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.assistant.BaseActivity;
import intents.MessageSender;
import overlay2.TouchKeeper;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accessibility service that taps WhatsApp's send button for a message the user dictated. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappAccessibilityServiceTest {
    private Application app;
    private WhatsappAccessibilityService service;
    private final AccessibilityNodeInfo entry = new AccessibilityNodeInfo();
    private final AccessibilityNodeInfo send = new AccessibilityNodeInfo();

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        // the user turned the service on in the system's accessibility settings
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + WhatsappAccessibilityService.class.getCanonicalName());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        HeadsetCommandsActivity.isDriveModeActive = false;
        HeadsetCommandsActivity.isPendingAction = false;

        service = Robolectric.buildService(WhatsappAccessibilityService.class).create().get();
        send.setVisibleToUser(true);
        // WhatsApp's chat window, as the system hands its nodes to the service
        AccessibilityNodeInfo window = new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
                return id.equals("com.whatsapp:id/entry") ? Collections.singletonList(entry)
                        : id.equals("com.whatsapp:id/send") ? Collections.singletonList(send) : Collections.emptyList();
            }

            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                return Collections.emptyList();
            }
        };
        shadowOf(service).setRootInActiveWindow(window);
    }

    private void whatsAppWindowChanges() {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.whatsapp");
        event.setClassName("android.widget.FrameLayout");
        service.onAccessibilityEvent(event);
    }

    @Test
    public void aDictatedWhatsAppMessageIsSentByTappingSend() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageSender.send(BaseActivity.wrap(chat), "0501234567", "On my way", MessageSender.MessageChannel.WHATSAPP);
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
        assertTrue(HeadsetCommandsActivity.isPendingAction);

        entry.setText("On my way");
        whatsAppWindowChanges();

        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(send).getPerformedActions());
        assertEquals("back to where the user was", Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertFalse(HeadsetCommandsActivity.isPendingAction);
    }

    @Test
    public void nothingIsTappedWithoutAMessageWaitingToBeSent() {
        entry.setText("typed by the user");
        whatsAppWindowChanges();
        assertTrue(shadowOf(send).getPerformedActions().isEmpty());

        HeadsetCommandsActivity.isPendingAction = true;
        entry.setText("");
        whatsAppWindowChanges();
        assertTrue("an empty message box", shadowOf(send).getPerformedActions().isEmpty());
        HeadsetCommandsActivity.isPendingAction = false;
    }

    @Test
    public void tappingAMessageBoxWhileTheKeyboardIsKeptCoversTheScreenUntilItCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        TouchKeeper.getInstance().start(app);
        AccessibilityEvent tap = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        tap.setPackageName("com.whatsapp");
        tap.setClassName("android.widget.EditText");
        service.onAccessibilityEvent(tap);
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertEquals(1, windows.getViews().size());

        TouchKeeper.keyboardListener.onKeyboardStateChanged(false);
        ShadowLooper.idleMainLooper();
        assertTrue(windows.getViews().isEmpty());
        TouchKeeper.active = false;
    }
}
