package dralador.number;

import analytics.Analytics;
import overlay2.TouchKeeper;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

/**
 * Reacts to accessibility events from the listed packages, driven by static flags on
 * HeadsetCommandsActivity and TouchKeeper.
 */
public class WhatsappAccessibilityService extends AccessibilityService {

    /**
     * Blocks the calling thread for about 2 seconds in total (1500 + 500 ms). An interrupt skips
     * the remaining back presses.
     */
    private void pressBackTwice() {
        try {
            Thread.sleep(1500);
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            Thread.sleep(500);
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
        } catch (InterruptedException e1) {
            // ignored
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The outer catch returns, so any exception also skips the closing back presses.
        try {
            // A click on an EditText-class view counts as the keyboard opening. A Notification
            // touch source takes priority and is left in place.
            if (
                    TouchKeeper.active
                            && event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED
                            && event.getClassName().toString().contains("EditText")
                            && TouchKeeper.keyboardListener != null
            ) {
                if (TouchKeeper.getSource() == TouchKeeper.TouchSource.Notification) {
                    return;
                }
                TouchKeeper.setSource(TouchKeeper.TouchSource.Accessibility);
                TouchKeeper.keyboardListener.onKeyboardStateChanged(true);
            }

            // Everything below runs only while a send is pending or the unread-opening flag is on.
            if (!HeadsetCommandsActivity.isPendingAction && !HeadsetCommandsActivity.isWhatsappAccessibilityOn)
                return;

            if (getRootInActiveWindow() == null) {
                return;
            }

            AccessibilityNodeInfoCompat rootInActiveWindow = AccessibilityNodeInfoCompat.wrap(getRootInActiveWindow());

            List<AccessibilityNodeInfoCompat> headNodes = rootInActiveWindow.findAccessibilityNodeInfosByText(getResources().getString(R.string.text_just_now));
            if (headNodes != null && headNodes.size() > 0) {
                AccessibilityNodeInfoCompat nodeHead = headNodes.get(0);
                if (nodeHead.isVisibleToUser()) {
                    nodeHead.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    pressBackTwice();
                }
            }

            // Tries the unread label first and the today label second. The flag is cleared after
            // the first click, so this happens once per activation.
            if (HeadsetCommandsActivity.isWhatsappAccessibilityOn) {
                List<AccessibilityNodeInfoCompat> headUnreadNodes = rootInActiveWindow.findAccessibilityNodeInfosByText(getResources().getString(R.string.text_unread));
                if (headUnreadNodes != null && headUnreadNodes.size() > 0 && headUnreadNodes.get(0).isVisibleToUser()) {
                    headUnreadNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    HeadsetCommandsActivity.isWhatsappAccessibilityOn = false;
                } else {
                    List<AccessibilityNodeInfoCompat> headTodayNodes = rootInActiveWindow.findAccessibilityNodeInfosByText(getResources().getString(R.string.text_today));
                    if (headTodayNodes != null && headTodayNodes.size() > 0 && headTodayNodes.get(0).isVisibleToUser()) {
                        headTodayNodes.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        HeadsetCommandsActivity.isWhatsappAccessibilityOn = false;
                    }
                }
            }

            // View ids default to the main package prefix. They are replaced when the event comes
            // from the w4b package.
            String action = "com.whatsapp";
            List<AccessibilityNodeInfoCompat> msgInputNodes = rootInActiveWindow.findAccessibilityNodeInfosByViewId(action + ":id/entry");
            if (event.getPackageName().equals("com.whatsapp.w4b")) {
                msgInputNodes = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.whatsapp.w4b:id/entry");
            }
            if (msgInputNodes == null || msgInputNodes.isEmpty()) {
                return;
            }

            AccessibilityNodeInfoCompat msgInputNode = msgInputNodes.get(0);
            if (msgInputNode.getText() == null || msgInputNode.getText().length() == 0) {
                return;
            }

            List<AccessibilityNodeInfoCompat> sendButtonNodes = rootInActiveWindow.findAccessibilityNodeInfosByViewId(action + ":id/send");
            if (event.getPackageName().equals("com.whatsapp.w4b")) {
                sendButtonNodes = rootInActiveWindow.findAccessibilityNodeInfosByViewId("com.whatsapp.w4b:id/send");
            }
            // A missing send button is tolerated only in drive mode, which is handled below.
            if ((sendButtonNodes == null || sendButtonNodes.isEmpty()) && !HeadsetCommandsActivity.isDriveModeActive) {
                return;
            }

            // Message to drive mode
            if (HeadsetCommandsActivity.isDriveModeActive) {
                String text = AppUtils.getLocalizedText(getApplicationContext(), R.string.msg_to_drivemode);
                List<AccessibilityNodeInfoCompat> msgToDrivemodeList = rootInActiveWindow.findAccessibilityNodeInfosByText(text);
                if (msgToDrivemodeList == null || msgToDrivemodeList.size() == 0) {
                    try {
                        // Fallback: the text comes from the node reached by this chain. Any
                        // failure is caught and leaves the list as it was.
                        AccessibilityNodeInfoCompat infoCpy = rootInActiveWindow.getChild(5).getChild(8).getChild(0).getChild(0);
                        text = infoCpy.getContentDescription().toString();
                        msgToDrivemodeList = rootInActiveWindow.findAccessibilityNodeInfosByText(text);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                if (msgToDrivemodeList != null && msgToDrivemodeList.size() > 0) {
                    try {
                        // The last match is clicked. Both flags are cleared even if the click
                        // fails, so this path runs at most once per pending action.
                        msgToDrivemodeList.get(msgToDrivemodeList.size() - 1).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        AppUtils.goHome(getApplicationContext());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ServerApi.logException(e1, "", getApplicationContext());
                    }
                    HeadsetCommandsActivity.isDriveModeActive = false;
                    HeadsetCommandsActivity.isPendingAction = false;
                    return;
                }
            }

            AccessibilityNodeInfoCompat sendButtonNode = sendButtonNodes.get(0);
            if (!sendButtonNode.isVisibleToUser()) {
                return;
            }

            sendButtonNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            // Track success action
            Analytics.logEvent("WhatsAppsendSuccess", "send");

            // Pending is cleared only after the send click. The back presses after the try then
            // leave the chat.
            HeadsetCommandsActivity.isPendingAction = false;
        } catch (Exception e) {
            return;
        }

        pressBackTwice();
    }

    @Override
    public void onInterrupt() {
        Log.e("onAccessibilityEvent", "onInterrupt");
    }

    @Override
    protected void onServiceConnected() {
        Log.d("onAccessibilityEvent", "Service Connected");

        // Sets the service configuration at runtime: all event types and all feedback types, from
        // the three listed packages only.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;

        // Set the type of feedback your service will provide.
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;

        // Events of the same type are delivered at most once every 100 ms.
        info.notificationTimeout = 100;

        info.packageNames = new String[]{
                "com.whatsapp",
                "com.whatsapp.w4b",
                "com.spotify.music"};

        setServiceInfo(info);
    }
}
