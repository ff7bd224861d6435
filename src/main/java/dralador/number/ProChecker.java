package dralador.number;

import android.content.Context;

public abstract class ProChecker {

    /**
     * Delegates entirely to AppUtils.isProUser.
     */
    public static boolean isPro(Context context) {
        return AppUtils.isProUser(context);
    }
}
