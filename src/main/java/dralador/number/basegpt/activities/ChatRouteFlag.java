package dralador.number.basegpt.activities;

import android.content.Context;

import dralador.number.AppUtils;

/**
 * Remembers that the intro sent the user on to the paywall, so that the paywall still leads on to
 * the chat when it opens without the intro's extra.
 */
public abstract class ChatRouteFlag {
    private static final String KEY = "chatRouteAfterPro";

    static void setChatRoute(Context context) {
        AppUtils.saveBoolean(context, KEY, true);
    }

    /**
     * Clears the flag.
     */
    public static void resetChatRoute(Context context) {
        AppUtils.saveBoolean(context, KEY, false);
    }

    /**
     * True once after setChatRoute: the flag is cleared as it is read.
     */
    public static boolean consumeChatRoute(Context context) {
        boolean route = AppUtils.getBoolean2(context, KEY, false);
        if (route) {
            resetChatRoute(context);
        }
        return route;
    }
}
