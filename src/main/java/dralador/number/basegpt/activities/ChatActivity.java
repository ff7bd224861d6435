/*
 * Chat screen that first sends the user elsewhere in three cases: a startIntro flag is set, the
 * intro has not been passed, or the trial feature is on but its intro has not been passed.
 * Otherwise it hands most work to a ChatActivity2 controller. Lifecycle calls, activity results
 * and permission results are passed to that controller. Back presses go through finishChat, which
 * lets the controller keep the screen open or lets the activity reset shared assistant and voice
 * state and remove its task. A GestureDetector watches every touch for a horizontal fling that
 * opens the sidebar. It ignores flings that start on the voice anchor view and all flings in
 * background mode.
 */
package dralador.number.basegpt.activities;

import intents.FeaturesVideoLoader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.assistant.AssistantActionHandler;
import app.assistant.DialogHelper;
import app.assistant.Utils;
import dralador.number.AppUtils;
import dralador.number.R;
import dralador.number.SplashActivity;
import dralador.number.activity.IntroActivity;
import dralador.number.activity.SettingsStatusActivity;
import dralador.number.basegpt.managers.AppModeManager;
import dralador.number.basegpt.managers.PermissionHelper;
import dralador.number.basegpt.managers.VoiceChatManager;

public class ChatActivity extends AppCompatActivity {

    /**
     * Created together with the activity and given it as its host. Most callbacks below pass their
     * work on to it.
     */
    ChatActivity2 chatController = new ChatActivity2(this);

    private OnBackPressedCallback backCallback;

    private GestureDetector gestureDetector;

    /**
     * Empty results, as delivered when a request is cancelled, count as not granted. Otherwise
     * every entry must be 0, which is PERMISSION_GRANTED.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean reallyAllGranted = !(grantResults.length == 0);
        for (int permission : grantResults) {
            if(permission != 0){

                reallyAllGranted = false;
            }
        }
        return reallyAllGranted;
    }

    /**
     * While the trial feature is on, this records that the install used it. Once the feature is
     * off, such installs see the notice while the stored count is 0 to 3, which is four times, and
     * from the fifth start onward nothing is shown.
     */
    private void showAaVersionNotice() {
        if (AppUtils.isTrialFeatureEnabled()) {
            AppUtils.saveBoolean(this, "isAAVersion", true);
        }
        if (!AppUtils.isTrialFeatureEnabled() && AppUtils.getBoolean2(this, "isAAVersion", false)) {
            int timesMessageShown = AppUtils.getInt2(this, "totalAAVersionMessageShown", 0);
            if (timesMessageShown < 4) {
                new DialogHelper().showBottomSheetDialog(this, getString(R.string.aa_version_is_deprecated), getString(R.string.open_miri_website_text), () -> openMiriWebsite());
                AppUtils.saveInt(this, "totalAAVersionMessageShown", timesMessageShown + 1);
            }
        }
    }

    private void applyEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        boolean nightMode = AppUtils.isDarkMode(this);
        if (nightMode) {
            getWindow().setStatusBarColor(0);
            getWindow().setNavigationBarColor(0);
        } else {
            getWindow().setStatusBarColor(0);
            getWindow().setNavigationBarColor(0);
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(!nightMode);
            controller.setAppearanceLightNavigationBars(!nightMode);
        }
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * When handleBackPress returns false the activity stays open. Only a true result resets the
     * assistant and voice session and closes the screen.
     */
    private void finishChat() {
        if (!chatController.handleBackPress()) {
            return;
        }
        AssistantActionHandler.getInstance().reset();
        VoiceChatManager.getInstance().clearSession();
        if (!isFinishing()) {
            finish();
        }
        // finishAndRemoveTask also removes the task from recents. The plain finish above is
        // skipped if the activity is already finishing.
        finishAndRemoveTask();
    }

    private void checkAppMode() {
        // Only free users with no pending app-mode change load the app mode. The callback then
        // applies it.
        if (!AppUtils.isProUser(this) && !AppUtils.getBoolean2(this, "isAppModeChanged", false)) {
            AppModeManager.getInstance().loadAppMode(this, mode -> onAppModeChanged(mode));
        }
    }

    private void setupGestureDetector() {
        this.gestureDetector = new GestureDetector(this, new SwipeGestureListener());
    }

    /**
     * Hit test in screen coordinates, because raw event coordinates are used. The vertical range
     * is widened by 40dp above and below, while x must fall within the exact width. For example,
     * at density 2.0 an anchor at y=1000 with height 100 accepts y from 920 to 1180.
     */
    private boolean isTouchOnAnchorView(MotionEvent event) {
        if (chatController == null) {
            return false;
        }

        View anchorView = chatController.findView(R.id.voice_anchor_view);
        if (anchorView == null || anchorView.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] coords = new int[2];
        anchorView.getLocationOnScreen(coords);

        float x = event.getRawX();
        float y = event.getRawY();
        float extra = dpToPx(40);

        return x >= coords[0] && x <= coords[0] + anchorView.getWidth() &&
                y >= coords[1] - extra && y <= coords[1] + anchorView.getHeight() + extra;
    }

    private void openMiriWebsite() {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.assistant-app.example/ai")));
    }

    private void onAppModeChanged(String param) {
        AppModeManager.getInstance().applyAppMode(this, null);
    }

    private void showChatSidebar() {
        if (chatController == null) {
            return;
        }
        chatController.openSettings();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches touches. super always dispatches them, so child views still
        // receive every touch. The detector is skipped in background mode.
        if (gestureDetector != null && chatController != null && !chatController.isBackgroundMode()) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void registerBackHandler() {
        // Any earlier callback is removed first, so only one handler calls finishChat.
        if (backCallback != null) {
            backCallback.remove();
        }

        // Enabled from the start, so it takes every back press.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishChat();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatController != null) {
            // Every request code is passed on, not only the ones this activity knows.
            chatController.onResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onBackPressed() {

        finishChat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyEdgeToEdge();
        // Order matters: the startIntro flag wins over the intro check, and the intro check wins
        // over the trial intro. Each branch finishes and returns before the back handler or the
        // controller are set up.
        if (AppUtils.getBoolean2(getApplicationContext(), "startIntro", false)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        if (!AppUtils.getBoolean2(this, "pass_intro", false)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        if (AppUtils.isTrialFeatureEnabled() && !AppUtils.getBoolean2(this, "pass_aa_intro", false)) {

            startActivity(new Intent(this, SettingsStatusActivity.class));
            finish();
            return;
        }

        registerBackHandler();
        chatController.onInit(savedInstanceState);

        setupGestureDetector();
        checkAppMode();

        new FeaturesVideoLoader().downloadVideo(this);
        Utils.showRateUsIfEligible(this);
        showAaVersionNotice();
        chatController.showSamples();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkAppMode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionHelper sees every result first. The request-code branches below then act for
        // this screen, and the controller receives the full result last.
        PermissionHelper.onPermissionResult(requestCode, grantResults);

        // Code 1 resumes pending speech with the grant outcome either way. Code 22 retries only on
        // a grant.
        if (requestCode == 1) {
            boolean hasPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            chatController.resumePendingSpeech(hasPermission);
        } else if (requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chatController.retryLastResult();
            }
        }

        // Codes 5003 and 5004 need every requested permission. Any denial clears the controller's
        // pending result.
        if (requestCode == 5003 || requestCode == 5004) {
            if(!allPermissionsGranted(grantResults)){
                Toast.makeText(this, getString(R.string.please_allow_all_permissions), Toast.LENGTH_LONG).show();
                chatController.clearResult();
            }
        }

        if (chatController != null) {
            chatController.dispatchPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        chatController.onResume();
        // The flag is used up here: the theme refreshes once and the flag is cleared, which lets
        // checkAppMode run again for free users.
        if (AppUtils.getBoolean2(this, "isAppModeChanged", false)) {
            chatController.refreshTheme();
            AppUtils.saveBoolean(this, "isAppModeChanged", false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the onResume call in onStart, so the controller goes through this pair each
        // time the screen is hidden and shown again.
        chatController.onDestroy();
    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Recorded at each touch-down so that a fling in the same gesture can be ignored if it
         * started on the anchor.
         */
        private boolean touchStartedOnAnchor;

        private SwipeGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            this.touchStartedOnAnchor = ChatActivity.this.isTouchOnAnchorView(e);
            // onDown must return true for the detector to report the later fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            float dX;
            float dY;
            if (this.touchStartedOnAnchor) {
                return false;
            }
            // A fling opens the sidebar, in either direction, only when it is more horizontal than
            // vertical, longer than 150 px and faster than 150 px/s horizontally. For example,
            // dX=-200, dY=50, vX=-400 qualifies, while dX=120 does not.
            if (e1 != null && e2 != null && Math.abs(dX = e2.getX() - e1.getX()) > Math.abs(dY = e2.getY() - e1.getY()) && Math.abs(dX) > 150.0f && Math.abs(vX) > 150.0f) {
                ChatActivity.this.showChatSidebar();
                return true;
            }
            return false;
        }
    }

}
