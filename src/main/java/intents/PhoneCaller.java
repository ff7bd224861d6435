/*
 * Places phone calls. dial asks for CALL_PHONE through PermissionHelper and then calls placeCall.
 * placeCall calls callNumber with the activity's host context. callNumber builds an ACTION_CALL
 * intent and may add a speakerphone extra. It returns whether the call was started.
 */
package intents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.assistant.BaseActivity;
import dralador.number.AppUtils;
import dralador.number.basegpt.managers.PermissionHelper;
import dralador.number.bluetooth.BluetoothInputDeviceReceiver;

public abstract class PhoneCaller {
    /**
     * When set, the next dial call clears it and returns without calling, so exactly one dial is
     * skipped.
     */
    static boolean permissionRequested = false;

    private static void dialAfterPermission(final BaseActivity baseActivity, final String phoneNumber, final String contactName) {
        placeCall(baseActivity, phoneNumber, contactName);
    }

    public static boolean callNumber(Context context, String phoneNumber, boolean usingActivityContext) {
        try {
            // A null number becomes "" rather than failing.
            String normalizedNumber = phoneNumber == null ? "" : phoneNumber.trim();
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // "+" and "*" stay unescaped and "#" is percent-encoded, so prefixes and service codes
            // reach the dialer as typed.
            String encodedPhone = Uri.encode(normalizedNumber, "+*");
            callIntent.setData(Uri.parse("tel:" + encodedPhone));
            // The speakerphone extra is added only with no Bluetooth profile connected, an
            // activity context, and the speakerActivated1 preference on, which defaults to on.
            if (!BluetoothInputDeviceReceiver.isBluetoothProfileConnected() && usingActivityContext && AppUtils.getBoolean2(context, "speakerActivated1", true)) {
                callIntent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, true);
            }
            boolean hasCallPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
            // Returns false without requesting anything; the permission request belongs to dial.
            if (!hasCallPermission) {
                return false;
            }
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(callIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void dial(final BaseActivity baseActivity, final String phoneNumber, final String contactName) {
        if (permissionRequested) {
            permissionRequested = false;
            return;
        }
        Runnable permissionCallback = () -> dialAfterPermission(baseActivity, phoneNumber, contactName);
        // Request code 5001. On false the callback waits for the grant; on true it runs
        // immediately.
        boolean permissionReady = PermissionHelper.requestIfNeeded(baseActivity, 5001, new String[]{Manifest.permission.CALL_PHONE}, permissionCallback);
        if (!permissionReady) {
            return;
        }
        permissionCallback.run();
    }

    private static void placeCall(BaseActivity baseActivity, String phoneNumber, String contactName) {
        boolean activityContext = baseActivity.getHostContext() instanceof Activity;
        boolean callPlaced = PhoneCaller.callNumber(baseActivity.getHostContext(), phoneNumber, activityContext);
        if (callPlaced) {
            TextView textView = app.ui2.BaseActivity.messageView;
        }
    }
}
