package messaging;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Which WhatsApp the assistant sends through: the regular app or WhatsApp Business. The user's
 * choice is kept under "whatsAppPackage"; without one, the installed app is used, the regular one
 * first.
 */
public class MessagingAppHelper {
    private static final String WHATSAPP = "com.whatsapp";
    private static final String WHATSAPP_BUSINESS = "com.whatsapp.w4b";
    private static final String KEY = "whatsAppPackage";

    /**
     * Receives the package to send through, or null when no WhatsApp is installed.
     */
    public interface PackageCallback {
        void onResolved(String packageName);
    }

    /**
     * True when either WhatsApp is installed.
     */
    public static boolean isWhatsAppAvailable(Context context) {
        return isInstalled(context, WHATSAPP) || isInstalled(context, WHATSAPP_BUSINESS);
    }

    /**
     * True when both are installed, so there is a choice to make.
     */
    public static boolean isWhatsAppChoiceAvailable(Context context) {
        return isInstalled(context, WHATSAPP) && isInstalled(context, WHATSAPP_BUSINESS);
    }

    /**
     * The chosen package, or the installed one when nothing was chosen (the regular one when
     * neither is installed).
     */
    public static String getWhatsAppPackage(Context context) {
        String chosen = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, null);
        if (chosen != null) return chosen;
        return !isInstalled(context, WHATSAPP) && isInstalled(context, WHATSAPP_BUSINESS) ? WHATSAPP_BUSINESS : WHATSAPP;
    }

    public static void setWhatsAppPackage(Context context, String packageName) {
        context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(KEY, packageName).apply();
    }

    /**
     * Hands over the chosen package when it is installed, else the other WhatsApp, else null.
     */
    public static void resolvePackage(Context context, PackageCallback callback) {
        String chosen = getWhatsAppPackage(context);
        String other = WHATSAPP.equals(chosen) ? WHATSAPP_BUSINESS : WHATSAPP;
        if (isInstalled(context, chosen)) callback.onResolved(chosen);
        else if (isInstalled(context, other)) callback.onResolved(other);
        else callback.onResolved(null);
    }

    /**
     * Offers WhatsApp's store page when it is missing.
     */
    public static void handleMissingApp(Context context) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WHATSAPP))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(store);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + WHATSAPP))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
