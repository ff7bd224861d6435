package app.radio;

import android.content.Context;
import android.widget.Toast;

import dralador.number.AppUtils;
import dralador.number.R;

/**
 * The radio is a Pro feature: only Pro users may open the stations and play them.
 */
public class RadioEligibility {

    public static boolean isEligible(Context context) {
        return AppUtils.isProUser(context);
    }

    /**
     * Tells a free user that the radio needs the Pro version.
     */
    public static void showNotice(Context context) {
        Toast.makeText(context, context.getString(R.string.pro_version_necessary), Toast.LENGTH_LONG).show();
    }
}
