package dralador.number.basegpt.activities;

import android.app.Activity;

import dralador.number.AppUtils;

/**
 * The end of the intro's feature showcase: on to the paywall, or out of the showcase.
 */
public abstract class IntroFlow {

    /**
     * The intro is done; the paywall that opens next leads on to the chat.
     */
    public static void continueToPro(Activity activity) {
        AppUtils.saveBoolean(activity, "pass_intro", true);
        ChatRouteFlag.setChatRoute(activity);
    }

    /**
     * The showcase was opened outside the intro, so no paywall waits to lead on to the chat.
     */
    public static void exitDemo(Activity activity) {
        ChatRouteFlag.resetChatRoute(activity);
    }
}
