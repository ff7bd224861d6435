/*
 * Shows a draggable floating bubble and a hidden dismiss target as system overlay windows, held in
 * one shared instance. show() stores the context, then inflates and adds both views on the first
 * call; later calls only make the bubble visible again. Touches on the bubble's touch area either
 * start background mode (after a microphone permission check) or drag the bubble and reveal the
 * dismiss target. Releasing the bubble near that target removes both windows and sends STOP to
 * ServiceCar. Popup show and hide are posted to the main looper. The touch handlers rely on
 * context and the views that show() sets up.
 */
package overlay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import app.assistant.ApiClient;

import dralador.number.AppUtils;
import dralador.number.LanguageConfig;
import dralador.number.R;
import dralador.number.SingleTapListener;
import dralador.number.activity.PermissionGenericActivity;
import dralador.number.basegpt.activities.BackgroundModeSettingsActivity;
import dralador.number.basegpt.car.BackgroundModeActivity;
import dralador.number.basegpt.car.ServiceCar;
import dralador.number.basegpt.managers.HotwordManager;

public class OverlayManager  implements View.OnTouchListener  {


    private static OverlayManager instance;
    /**
     * Replaced on every show() call and read by the touch handlers and the service STOP request.
     */
    private Context context;
    /**
     * Bound to the main looper so popup changes requested from any thread run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    View bubbleView;
    View dismissView;
    private LayoutParams dismissParams;
    private LayoutParams bubbleParams;
    WindowManager windowManager;
    private LayoutInflater inflater;
    private View popupView, touchArea, bubbleContent, dismissIcon, settingsButton;
    private GestureDetector gestureDetector;
    /**
     * Pointer position and bubble origin are captured on ACTION_DOWN; each ACTION_MOVE adds the
     * pointer offset to the saved origin.
     */
    private float touchStartX;
    private float touchStartY;private int initialX;
    private int initialY;
    ProgressBar progressBar;


    /**
     * Requires inflateViews to have run, because both views must exist before they are added.
     */
    private void addOverlayViews(Context context) {
        int ver = Build.VERSION.SDK_INT;
        int LAYOUT_FLAG = (ver >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        bubbleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        );
        // With RIGHT gravity, x is measured from the right edge, which is why dragging subtracts
        // the horizontal offset for right-to-left layouts.
        if(LanguageConfig.isLtr){
            bubbleParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            bubbleParams.gravity = Gravity.TOP | Gravity.RIGHT;
        }

        int dismissIconY = 0;
        // Fallback used only when reading the display metrics fails.
        int bubbleY = 700;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;

            // For a 2400 px tall screen, the bubble starts 800 px from the top and the dismiss
            // target sits 240 px above the bottom.
            bubbleY = screenHeight / 3;
            dismissIconY = screenHeight / 10;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        bubbleParams.y = bubbleY;


        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
        );

        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // dismissIconY stays 0 only when the metrics read failed; params.y then keeps its default.
        if (dismissIconY != 0) params.y = dismissIconY;

        dismissParams = params;

        // The dismiss target stays hidden until a drag starts.
        dismissView.setVisibility(View.GONE);

        windowManager.addView(dismissView, dismissParams);
        windowManager.addView(bubbleView, bubbleParams);
    }

    private void launchPermissionActivity() {
        Intent intent;
        intent = new Intent(context, PermissionGenericActivity.class);
        intent.putExtra("Permission", "record");
        // Starting an activity from a non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Removes the windows without stopping the service; nothing happens if no instance was ever
     * created.
     */
    public static void dismissInstance() {
        if(instance != null)
            instance.removeOverlay();
    }

    private void removeOverlay() {
        removeOverlayViews(false);
    }

    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }
        return instance;
    }

    /**
     * Only touchArea gets the touch listener, so taps and drags are handled only on that view.
     */
    private void inflateViews(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bubbleView = inflater.inflate(R.layout.overlay_bubble, null, false);
        dismissView = inflater.inflate(R.layout.overlay_delete, null, false);
        gestureDetector = new GestureDetector(context, new SingleTapListener());
        touchArea = bubbleView.findViewById(R.id.touchArea);
        progressBar = bubbleView.findViewById(R.id.progress_bar);
        dismissIcon = dismissView.findViewById(R.id.delete_icon);
        bubbleContent =  bubbleView.findViewById(R.id.bubble_content);
        popupView = bubbleView.findViewById(R.id.hotword_popup);
        settingsButton =  bubbleView.findViewById(R.id.settings_button);
        View imgHotword =  bubbleView.findViewById(R.id.hotword_logo);
        imgHotword.setVisibility(View.VISIBLE);
        touchArea.setOnTouchListener(this);

        // The stored flag defaults to true; only an explicit false clears keep-screen-on on the
        // bubble content.
        if(!AppUtils.getBoolean2(context,  "screen_on",true)){
            bubbleContent.setKeepScreenOn(false);
        }

        settingsButton.setOnClickListener(view -> {
            openSettings(context, view);
        });
    }

    private void hidePopup() {
        popupView.setVisibility(View.GONE);
    }

    private static void openSettings(Context context, View view) {
        Intent intent;
        intent = new Intent(context, BackgroundModeSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private void onPopupClicked(View view) {
        ApiClient.getInstance().handlePopupClick();
        popupView.setVisibility(View.GONE);
    }

    private void showPopup() {
        popupView.setVisibility(View.VISIBLE);
        // The click listener is rebound each time the popup is shown.
        popupView.setOnClickListener(this::onPopupClicked);
    }

    private void startBackgroundMode() {
        // Hotword listening is stopped before the background activity launches.
        HotwordManager.getInstance().stopListening();
        Intent intent = new Intent(context, BackgroundModeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("autoStart", true);
        // isHeadset is added only when a ServiceCar instance exists.
        if(ServiceCar.getInstance() != null)
        intent.putExtra("isHeadset",ServiceCar.getInstance().micActive);
        context.startActivity(intent);
    }
    private void removeOverlayViews(boolean stopService) {
        try {
            if (bubbleView != null) windowManager.removeView(bubbleView);
            if (dismissView != null) windowManager.removeView(dismissView);
            // Clearing both fields makes the next show() inflate and add fresh views.
            bubbleView = null;
            dismissView = null;
            // Only stopAll passes true; dismissInstance removes the views but leaves the service
            // running.
            if(stopService&&context!=null) {
                Intent intent = new Intent(context, ServiceCar.class);
                intent.setAction("STOP");
                context.startService(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopAll() {
        removeOverlayViews(true);
    }

    public void hideBubble() {
        // The view stays attached to the window manager, so a later show() only has to make it
        // visible again.
        if (bubbleView != null) bubbleView.setVisibility(View.GONE);
    }


    public void hidePopupLater(){
        // Does nothing until the views have been inflated at least once.
        if (popupView != null) mainHandler.post(this::hidePopup);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every path returns true, so the touch area consumes all of its events.
        if (event == null) return true;
        if (gestureDetector.onTouchEvent(event)) {
            // During a call the gesture is consumed and nothing starts.
            if(AppUtils.isInCall(context))return true;
            try {
                // This Handler is created on the touch thread; after 3000 ms it restores the idle
                // look that the next three lines replace.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchArea.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        settingsButton.setVisibility(View.GONE);
                    }
                }, 3000);

                touchArea.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.VISIBLE);
                String[] permissions = {
                        Manifest.permission.RECORD_AUDIO};

                // Without RECORD_AUDIO, the permission screen opens instead of background mode,
                // and the dismiss target is hidden.
                if (!new AppUtils().hasPermissions(context, permissions)) {
                    launchPermissionActivity();
                    dismissView.setVisibility(View.GONE);
                    windowManager.updateViewLayout(dismissView, this.dismissParams);
                    return true;
                }

                startBackgroundMode();

                dismissView.setVisibility(View.GONE);
                windowManager.updateViewLayout(dismissView, this.dismissParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Events the detector does not claim are treated as a drag.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = bubbleParams.x;
                    initialY = bubbleParams.y;
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {

                        int diffX  = (int)(event.getRawX() - touchStartX);
                        if(LanguageConfig.isLtr) {
                            bubbleParams.x = initialX + diffX;
                        } else{
                            // x counts from the right edge here, so moving right must reduce it.
                            bubbleParams.x = initialX - diffX;
                        }
                        bubbleParams.y = initialY + (int)(event.getRawY() - touchStartY);

                        // If the bubble was removed mid-drag, the remaining move events are
                        // ignored.
                        if (bubbleView == null) break;
                        windowManager.updateViewLayout(bubbleView, bubbleParams);

                        // The dismiss target appears as soon as the bubble moves.
                        dismissView.setVisibility(View.VISIBLE);
                        windowManager.updateViewLayout(dismissView, dismissParams);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        v.animate().cancel();
                        int[] dismissLoc = new int[2];
                        int[] bubbleLoc = new int[2];
                        dismissIcon.getLocationOnScreen(dismissLoc);
                        bubbleContent.getLocationOnScreen(bubbleLoc);

                        int dismissX = dismissLoc[0], dismissY = dismissLoc[1];
                        int bubbleX = bubbleLoc[0], bubbleY = bubbleLoc[1];

                        // These 200 px fallbacks apply only if reading the icon size throws.
                        double xRange = 200.0;
                        double yRange = 200.0;
                        try {
                            // A 96 px icon gives a 120 px tolerance. The top-left screen corners
                            // of the icon and the bubble content must lie within it on both axes.
                            xRange = 1.25 * dismissIcon.getMeasuredWidth();
                            yRange = 1.25 * dismissIcon.getMeasuredHeight();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // bubble released over the dismiss icon stops everything
                        if (Math.abs(dismissX - bubbleX) < xRange && Math.abs(dismissY - bubbleY) < yRange) {
                            // Removes both windows and asks ServiceCar to stop.
                            stopAll();
                        } else {
                            dismissView.setVisibility(View.GONE);
                            windowManager.updateViewLayout(dismissView, dismissParams);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
        return true;
    }

    public void show(Context appContext) {

        // Stored before the permission check, so the context is updated even when nothing is
        // drawn.
        context = appContext;

        // Without overlay permission, nothing is drawn and no views are created.
        if (!Settings.canDrawOverlays(appContext)) return;

        // The views already exist, so they are only made visible and not added a second time.
        if (bubbleView != null) {
            if (bubbleView.getVisibility() == View.VISIBLE) return;
            bubbleView.setVisibility(View.VISIBLE);
            return;
        }

        inflateViews(appContext);
        addOverlayViews(appContext);
    }

    public void showPopupLater() {
        if (popupView != null) mainHandler.post(this::showPopup);
    }
}
