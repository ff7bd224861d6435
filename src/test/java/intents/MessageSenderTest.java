package intents;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import app.assistant.BaseActivity;
import dralador.number.activity.AccessibilityActivity;
import dralador.number.basegpt.managers.PermissionHelper;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sending the message that the user dictated to the assistant, by SMS or WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {
    private Application app;
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        chat = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anSmsIsSentOnceTheUserAllowsTheApp() {
        MessageSender.send(BaseActivity.wrap(chat), "0501234567", "On my way", MessageSender.MessageChannel.SMS);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertNull("not before the permission", sms.getLastSentTextMessageParams());
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        PermissionHelper.onPermissionResult(5002, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("0501234567", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("On my way", sms.getLastSentTextMessageParams().getText());
    }

    @Test
    public void whatsAppOpensTheChatWithTheMessageAndGuidesToTheAutoSend() {
        MessageSender.send(BaseActivity.wrap(chat), "0501234567", "On my way", MessageSender.MessageChannel.WHATSAPP);
        assertEquals("without WhatsApp its store page opens", "market://details?id=com.whatsapp",
                shadowOf(app).getNextStartedActivity().getDataString());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        MessageSender.send(BaseActivity.wrap(chat), "0501234567", "On my way", MessageSender.MessageChannel.WHATSAPP);

        assertEquals("the accessibility service is off", AccessibilityActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent chatIntent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", chatIntent.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=972501234567&text=On+my+way", chatIntent.getDataString());
    }
}
