/*
 * Shows a draggable overlay head and a bottom drop target as two system windows, and handles
 * touches on the head. show() must run first: it saves the context, creates the preference helper,
 * inflates both views into static fields and calls setupWindows(), which sizes and adds the
 * windows. removeViews(), restoreHead() and isHeadShowing() then work on those same static views.
 * A tap on the drag handle shows a progress bar and checks microphone permission. A drag moves the
 * head and reveals the bottom target, and releasing it there shuts the app down. A connectivity
 * listener dims the main icon while offline.
 */
package dralador.number.service;

import app.playlist.PrefsHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import dralador.number.R;
import dralador.number.ServerApi;
import dralador.number.SingleTapListener;
import dralador.number.activity.MsgViewerPermissionDialogActivity;
import dralador.number.activity.PermissionGenericActivity;
import dralador.number.LanguageConfig;
import com.makeramen.roundedimageview.RoundedImageView;
import dralador.number.VoiceCommandHandler;
import dralador.number.AppUtils;
import overlay2.NotificationOverlay;
import overlay2.TouchKeeper;

public class FloatingHead {
    private LayoutInflater inflater;
    private GestureDetector gestureDetector;
    /**
     * Static so the static helpers below can reach the views that the latest show() call created.
     */
    public static View bottomView;
    static WindowManager.LayoutParams bottomParams;
    public static WindowManager headWindowManager;
    public static WindowManager bottomWindowManager;
    public static View headView;
    static RoundedImageView mainIcon;
    static RoundedImageView offlineIcon;
    static RoundedImageView badgeIcon;
    static RelativeLayout trashArea;
    static RelativeLayout dragHandleArea;
    private ImageView bottomIcon;
    static RelativeLayout secondaryArea;
    private ProgressBar progressBar;
    /**
     * Shared by the drag handler, moveHead() and the snap animator, so each of them moves the same
     * window position.
     */
    static WindowManager.LayoutParams headParams;
    EdgeSnapAnimator edgeAnimator;
    static PrefsHelper prefs;
    public static WindowManager screenWindowManager;
    /**
     * Saved by show() so that restoreHead() can rebuild the windows without being passed a
     * context.
     */
    public static Context appContext;
    /**
     * Detaches whichever overlay view is currently attached. The getParent() checks skip views
     * that were never added or were already removed, and any window manager error is only logged.
     */
    public static void removeViews() {
        try {
            if (headView!=null && headView.getParent()!=null){
                headWindowManager.removeView(headView);
            }
            if (bottomView!=null && bottomView.getParent()!=null){
                headWindowManager.removeView(bottomView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the windows only when the head view exists but is detached. It does nothing before
     * show() has run or while the head is already on screen.
     */
    public static void restoreHead() {
        try {
            if (headView!=null && headView.getParent()==null){
                setupWindows(appContext);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Needs show() to have set prefs, headView, bottomView and headWindowManager first, because it
     * reads and adds them without null checks.
     */
    private static void setupWindows(Context context) {
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        headParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.RGBA_8888);

        // With right gravity, x counts from the right screen edge, which is why the drag code
        // flips the sign of horizontal movement in right-to-left layouts.
        if (LanguageConfig.isLtr) {
            headParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            headParams.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        // These are fallbacks for when the display metrics can't be read: head at y=700 and bottom
        // target at its default offset.
        int bottom = 0;
        int h = 700;
        try {
            int height = 0;
            DisplayMetrics metrics = new DisplayMetrics();
            screenWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWindowManager.getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            // For example, a 2400 px tall screen puts the head at y=800 and lifts the bottom
            // target 240 px off the bottom edge.
            h = (int) height / 3;
            bottom = (int) height / 10;
        } catch (Exception e) {
            e.printStackTrace();
        }
        headParams.y = h;
        // The head window is only added when this flag is on, which it is by default. The bottom
        // window is added in both cases.
        boolean hasHead = prefs.getFlag("has_head", true);

        // Below Android O, the bottom window uses the system error type instead of the phone type.
        // From O on, both windows use the application overlay type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        bottomParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        if (bottom != 0) {
            bottomParams.y = bottom;
        }

        //hidden until the head is dragged
        bottomView.setVisibility(View.GONE);
        bottomWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The bottom target is added while still gone, so it takes no visible space until a drag
        // reveals it.
        bottomWindowManager.addView(bottomView, bottomParams);

        if (hasHead) {
            headWindowManager.addView(headView, headParams);
        }
    }

    /**
     * True only while the head view is attached to a window.
     */
    public static boolean isHeadShowing() {
        if (headView != null && headView.getParent() != null) {
            return true;
        }
        return false;
    }

    /**
     * Each run moves the head by a fraction of the gap between its current position and (startX,
     * startY), with the fraction growing linearly over 400 ms. It reposts itself on the main
     * looper until it reaches 1. For example, 200 ms in, with the head at x=300 and startX=0,
     * progress is 0.5 and the head moves by -150.
     */
    private class EdgeSnapAnimator implements Runnable {
        private float startX, startY;
        private long startTime;
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            // The loop stops as soon as the head's root view is no longer attached, so a removed
            // head ends the animation.
            if (headView.getRootView() != null
                    && headView.getRootView().getParent() != null) {
                float progress = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
                float deltaX = (startX - headParams.x) * progress;
                float deltaY = (startY - headParams.y) * progress;
                moveHead(deltaX, deltaY);
                if (progress < 1) {
                    handler.post(this);
                }
            }
        }
    }

    /**
     * Adds the deltas to the shared headParams and pushes them to the window. The float deltas are
     * truncated into the int fields. Layout errors, such as a detached head, are ignored.
     */
    private void moveHead(float deltaX, float deltaY) {
        WindowManager.LayoutParams params = headParams;
        params.x += deltaX;
        params.y += deltaY;

        try {
            headWindowManager.updateViewLayout(headView, params);
        } catch (Exception e) {
        }
    }
    public boolean show(final Context context) {
        try {
            appContext=context;
            // On the first run, a new user record is saved through ServerApi. Failures are only
            // logged so that the overlay still gets created.
            if (AppUtils.isFirstRun(context)){
                ServerApi serverApi = new ServerApi();
                serverApi.saveNewUser(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The detector decides whether a touch is a tap; every event it doesn't report as a tap
        // goes to the drag handling.
        gestureDetector = new GestureDetector(context, new SingleTapListener());
        prefs = new PrefsHelper(context);

        edgeAnimator = new EdgeSnapAnimator();

        headWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.lay_head_view, null, false);
        bottomView = inflater.inflate(R.layout.layout_end_call, null, false);
        bottomIcon = bottomView.findViewById(R.id.image);

        mainIcon = (RoundedImageView) headView.findViewById(R.id.main_icon);
        offlineIcon = (RoundedImageView) headView.findViewById(R.id.offlineIcon);
        badgeIcon = (RoundedImageView) headView.findViewById(R.id.badge_icon);

        trashArea = (RelativeLayout) headView.findViewById(R.id.trashArea);
        dragHandleArea = (RelativeLayout) headView.findViewById(R.id.dragHandleArea);
        secondaryArea = (RelativeLayout) headView.findViewById(R.id.secondaryArea);
        progressBar = headView.findViewById(R.id.progressBar);

        // When the screen_on setting is off, the trash area stops keeping the screen awake while
        // the head is shown.
        boolean sleep = AppUtils.getBoolean2(context, "screen_on", true);
        if (!sleep) {
            trashArea.setKeepScreenOn(false);
        }



        // This must stay after the inflation and prefs setup above, because setupWindows() uses
        // those fields.
        setupWindows(context);

        // Location tracking starts only when the feature is enabled, location permission is
        // granted, GPS is on and notification access is already given. Without notification
        // access, the permission dialog opens instead, unless isShowViewerPermission was turned
        // off.
        final boolean isEnabled=AppUtils.getBoolean2(context,"enableNotificationManger",false);
        if (isEnabled){
            boolean hasPermLocation = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (hasPermLocation && AppUtils.isGpsEnabled(context)){
                boolean hasPermission = VoiceCommandHandler.isNotificationListenerEnabled(context);
                if (!hasPermission){
                    boolean show= AppUtils.getBoolean2(context,"isShowViewerPermission",true);
                    if (show){
                        Intent i = new Intent(context.getApplicationContext(), MsgViewerPermissionDialogActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }else{
                    NotificationOverlay notification=new NotificationOverlay();
                    notification.startLocationTracking(context);
                }
            }
        }

        boolean active = AppUtils.getBoolean2(context, "isTouchKeeper", false);
        if (active) {
            TouchKeeper.getInstance().start(context);
        }

        // Usage access mode 0 cancels the timer kept by AppUtils.
        int mode = AppUtils.getUsageAccessMode(context);
        if (mode == 0) {
            AppUtils appUtils=new AppUtils();
            appUtils.cancelTimer(context);
        }

        AppUtils.showHeadUpForMode(context, "car");

        // The callback may arrive off the UI thread, so view changes are posted to the main
        // looper. When offline, the offline icon shows and the main icon drops to 20% opacity.
        InternetConnectionReceiver.getInstance().addListener(new InternetConnectionReceiver.InternetConnectionListener() {
            @Override
            public void onConnectionChanged(final boolean isCon) {
                if (offlineIcon != null) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateConnectionViews(isCon);
                        }
                    });
                }
            }

            private void updateConnectionViews(boolean isCon) {
                if (!isCon) {
                    offlineIcon.setVisibility(View.VISIBLE);
                    mainIcon.setAlpha(.2f);
                } else {
                    offlineIcon.setVisibility(View.GONE);
                    mainIcon.setAlpha(1f);
                }
            }
        });


        // It returns true for every event, so the drag handle consumes all touches and the
        // listener keeps receiving the rest of each gesture.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;

            public boolean onTouch(final View view, MotionEvent event) {
                if (event == null) {
                    return true;
                }

                boolean tap = gestureDetector.onTouchEvent(event);
                if (tap) {
                    // Taps are ignored during a call, so no action starts then.
                    if (AppUtils.isInCall(context)) {
                        //if in-call then do nothing ,better not to allow action
                        return true;
                    }
                    try {
                        // The handler is bound to the looper of the thread delivering the touch.
                        // Five seconds later it restores the drag handle and hides the progress
                        // bar, even when the permission branch below returns early.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        dragHandleArea.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                },
                                5000);
                        dragHandleArea.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Only microphone permission is checked. Without it, the generic
                        // permission screen opens with the "record" extra and the tap ends there.
                        String[] permissions = {
                                Manifest.permission.RECORD_AUDIO,
                        };

                        boolean hasPermissions = new AppUtils().hasPermissions(context, permissions);
                        if (!hasPermissions) {
                            Intent i = new Intent(context, PermissionGenericActivity.class);
                            i.putExtra("Permission", "record");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                            bottomView.setVisibility(View.GONE);
                            bottomWindowManager.updateViewLayout(bottomView, bottomParams);
                            return true;
                        }
                        bottomView.setVisibility(View.GONE);
                        bottomWindowManager.updateViewLayout(bottomView, bottomParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    switch (event.getAction()) {
                        // Saves the window position and raw finger position at press time, so each
                        // move is measured from the same origin and errors don't build up.
                        case MotionEvent.ACTION_DOWN:
                            startX = headParams.x;
                            startY = headParams.y;
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            try {
                                int x, y;
                                // For example, with startX=100, a press at raw x 500 and the
                                // finger now at 560, a left-to-right layout gives x=160. A
                                // right-to-left one gives x=40, because x is measured from the
                                // right edge there.
                                if (LanguageConfig.isLtr) {
                                    x = startX + (int) (event.getRawX() - touchX);
                                } else {
                                    x = startX - (int) (event.getRawX() - touchX);
                                }
                                y = startY + (int) (event.getRawY() - touchY);
                                headParams.x = x;
                                headParams.y = y;
                                // If the head view is null here, a new one is inflated so the
                                // layout update below has a view to work on.
                                if (headView==null){
                                    headView = inflater.inflate(R.layout.lay_head_view, null, false);
                                }
                                headWindowManager.updateViewLayout(headView, headParams);

                                // The bottom target only becomes visible once the head actually
                                // moves, and the release code hides it again.
                                bottomView.setVisibility(View.VISIBLE);


                                bottomWindowManager.updateViewLayout(bottomView, bottomParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            try {
                                view.animate().cancel();

                                int[] targetViewAbsoluteLocation = new int[2];
                                int[] closeUiAbsoluteLocation = new int[2];
                                // Both positions are absolute screen coordinates, so they can be
                                // compared even though the two views sit in different windows.
                                bottomIcon.getLocationOnScreen(targetViewAbsoluteLocation);
                                trashArea.getLocationOnScreen(closeUiAbsoluteLocation);
                                int targetViewX = targetViewAbsoluteLocation[0];
                                int targetViewY = targetViewAbsoluteLocation[1];
                                int closeUiX = closeUiAbsoluteLocation[0];
                                int closeUiY = closeUiAbsoluteLocation[1];
                                // These 200 px values are used only if reading the measured size
                                // fails. With an 80 px bottom icon, the tolerance is 100 px on
                                // each axis, and the release counts as a drop on the target when
                                // both gaps are under that.
                                double mWidth = 200;
                                double mHeight = 200;
                                try {
                                    mWidth = bottomIcon.getMeasuredWidth() * 1.25;
                                    mHeight = bottomIcon.getMeasuredHeight() * 1.25;
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                if (Math.abs(targetViewX - closeUiX) < mWidth && Math.abs(targetViewY - closeUiY) < mHeight) {
                                    // Dropping on the target shuts the app down. It passes whether
                                    // no activity is open, and the head is not snapped back.
                                    AppUtils.shutdownApp(context, AppUtils.isNoActivityOpen());
                                } else {
                                    bottomView.setVisibility(View.GONE);


                                    bottomWindowManager.updateViewLayout(bottomView, bottomParams);
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            break;
                    }
                }
                return true;

            }
        };

        // Only the drag handle area gets the listener, so touches elsewhere on the head don't move
        // it.
        dragHandleArea.setOnTouchListener(onTouchListener);

        return true;
    }

    /**
     * Checks the notification listener service only when notification access is granted. Any error
     * is logged.
     */
    public void startIfPermitted(Context context) {
        try {
            if (VoiceCommandHandler.isNotificationListenerEnabled(context)) {
                ensureNotificationService(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the listener service if AppUtils reports it isn't running. Then it sets the static
     * enabled flag on that service, whether or not a start was needed.
     */
    public void ensureNotificationService(Context context) {
        try {
            boolean ok = AppUtils.isServiceRunning(WhatsAppNotificationsListener2.class, context);
            if (!ok) {
                Intent i = new Intent(context, WhatsAppNotificationsListener2.class);
                context.startService(i);
                Log.e("listenIncomeNotif", "service not running");
            }
            WhatsAppNotificationsListener2.isListenerEnabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
