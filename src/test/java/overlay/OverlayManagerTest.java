package overlay;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import dralador.number.R;
import dralador.number.activity.PermissionGenericActivity;
import dralador.number.basegpt.car.BackgroundModeActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car mode's floating bubble over other apps. */
@RunWith(RobolectricTestRunner.class)
public class OverlayManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        OverlayManager.getInstance().show(app);
    }

    @After
    public void tearDown() {
        OverlayManager.dismissInstance();
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** Taps the bubble as a finger does: down, then up at once. */
    private void tapBubble() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View touchArea = null;
        for (View view : windows.getViews()) {
            touchArea = touchArea != null ? touchArea : view.findViewById(R.id.touchArea);
        }
        long now = SystemClock.uptimeMillis();
        touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void tappingTheBubbleOpensTheVoicePanel() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapBubble();
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(BackgroundModeActivity.class.getName(), panel.getComponent().getClassName());
        assertTrue(panel.getBooleanExtra("autoStart", false));
    }

    @Test
    public void withoutTheMicrophoneTheBubbleAsksForItFirst() {
        tapBubble();
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGenericActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals("record", permission.getStringExtra("Permission"));
    }
}
