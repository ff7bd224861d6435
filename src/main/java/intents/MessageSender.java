/*
 * Sends a text by SMS or WhatsApp, chosen by MessageChannel. SMS first goes through a SEND_SMS
 * permission check, then SmsManager. A spoken prompt plays when the send succeeds. WhatsApp builds
 * an api.whatsapp.com link and resolves which app package should open it. It then launches that
 * package, and follows with either a headset prompt or the accessibility screen.
 */
package intents;

import messaging.MessagingAppHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import app.assistant.BaseActivity;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.ServerApi;
import dralador.number.SpeechPlayer;
import dralador.number.WhatsappAccessibilityService;
import dralador.number.activity.AccessibilityActivity;
import dralador.number.basegpt.managers.PermissionHelper;

import java.net.URLEncoder;

public abstract class MessageSender {

   /**
    * A null package, or a launch that throws, both go to handleMissingApp. In headset mode the
    * pending-action flag is raised and a spoken confirmation plays. Otherwise, outside drive mode,
    * the accessibility screen is shown unless its preference is off; the preference defaults to
    * on.
    */
   private static void openWhatsapp(Context context, String url, boolean usingHeadset, String resolvedPackage) {
      if (resolvedPackage == null) {
         MessagingAppHelper.handleMissingApp(context);
         return;
      }

      Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
      whatsappIntent.setData(Uri.parse(url));
      whatsappIntent.setPackage(resolvedPackage);
      whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

      try {
         context.startActivity(whatsappIntent);
         if (usingHeadset) {
            scheduleFlagReset();
            SpeechPlayer.playPrompt("msg_sent", null, context, null);
         }
         else if (!HeadsetCommandsActivity.isDriveModeActive) {
            if (AppUtils.getBoolean2(context, "showAccessibilityActivity", true)) {
               Intent accessibilityIntent = new Intent(context, AccessibilityActivity.class);
               accessibilityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(accessibilityIntent);
            }
            TextView textView = app.ui2.BaseActivity.messageView;
         }
      } catch (Exception e) {
         MessagingAppHelper.handleMissingApp(context);
      }
   }

   private static void sendSmsAndLog(String contactNumber, String messageText, BaseActivity baseActivity) {
      boolean sent = sendSmsMessage(contactNumber, messageText, baseActivity);
      if (sent) {
         SpeechPlayer.playPrompt("msg_sent", null, baseActivity, null);
      }
   }

   /**
    * Numbers are normalised before building the link. For example, "0521234567" becomes "9725" +
    * "21234567" = "972521234567", and any '+' is removed. A null message makes URLEncoder.encode
    * throw, and that ends in the catch without sending.
    */
   public static void sendWhatsapp(String contactNumber, String messageText, Context context, boolean usingHeadset) {
      // local numbers starting with 05 get the 972 country code
      if (contactNumber.startsWith("05")) {
         contactNumber = "9725" + contactNumber.substring(2);
      }
      contactNumber = contactNumber.replace("+", "");
      String resolvedMessage = messageText != null ? messageText.trim() : messageText;
      try {
         String encodedMessage = URLEncoder.encode(resolvedMessage, "UTF-8");
         String whatsappUrl = "https://api.whatsapp.com/send?phone=" + contactNumber + "&text=" + encodedMessage;

         // Package resolution is callback-based, so openWhatsapp runs whenever the helper reports
         // a package or null.
         MessagingAppHelper.resolvePackage(context, resolvedPackage
                 -> openWhatsapp(context, whatsappUrl, usingHeadset, resolvedPackage)
         );
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void send(BaseActivity baseActivity, String contactNumber, String messageText, MessageChannel channel) {
      // Routing depends on enum order: ordinal 0 is SMS and 1 is WHATSAPP.
      int channelIndex = channel.ordinal();
      if (channelIndex != 0) {
         if (channelIndex == 1) {
            // The accessibility service state is stored in the static field and passed as
            // usingHeadset. With the service on, openWhatsapp takes the prompt path and skips the
            // accessibility screen.
            accessibilityEnabled = AppUtils.isAccessibilityServiceEnabled(baseActivity, WhatsappAccessibilityService.class);
            sendWhatsapp(contactNumber, messageText, baseActivity, accessibilityEnabled);
         }
      }
      else {
         Runnable permissionCallback = () -> sendSmsAndLog(contactNumber, messageText, baseActivity);
         // Request code 5002. On false the callback is left to run after the grant; on true the
         // permission is already held and the callback runs at once.
         boolean hasPermission = PermissionHelper.requestIfNeeded(
                 baseActivity,
                 5002,
                 new String[]{Manifest.permission.SEND_SMS},
                 permissionCallback
         );
         if (!hasPermission) {
            return;
         }

         permissionCallback.run();
      }
   }

   /**
    * Returns true once SmsManager accepts the call. Failures are logged to the server and return
    * false, so no prompt plays.
    */
   private static boolean sendSmsMessage(String phoneNumber, String messageText, Context context) {
      try {
         SmsManager smsManager = SmsManager.getDefault();
         smsManager.sendTextMessage(phoneNumber, null, messageText, null, null);
         return true;
      } catch (Exception e) {
         ServerApi.logException(e, "", context);
         e.printStackTrace();
         return false;
      }
   }

   static boolean accessibilityEnabled = false;

   /**
    * Raises HeadsetCommandsActivity.isPendingAction, and a main-thread Handler lowers it again
    * 3000 ms later.
    */
   private static void scheduleFlagReset() {
      try {
         HeadsetCommandsActivity.isPendingAction = true;
         new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
               HeadsetCommandsActivity.isPendingAction = false;
            }
         }, 3000L);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static enum MessageChannel {
      SMS,
      WHATSAPP;
   }
}
