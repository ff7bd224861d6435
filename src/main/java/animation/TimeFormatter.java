package animation;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Styles the trivia score board: the rank badges of the leaders and of the user's own row, and
 * the header image.
 */
public class TimeFormatter {

    static final int GOLD = Color.parseColor("#FFB300");
    static final int SILVER = Color.parseColor("#90A4AE");
    static final int OWN_ROW = Color.parseColor("#6A1B9A");

    /**
     * Tints the badge of a row tied with the top score gold.
     */
    public static void highlightFirstPlace(View badge) {
        tint(badge, GOLD);
    }

    /**
     * Tints the badge of a row tied with the second score silver.
     */
    public static void highlightSecondPlace(View badge) {
        tint(badge, SILVER);
    }

    /**
     * Marks the user's own row when it is below the first two places.
     */
    public static void highlightOtherPlace(View badge) {
        tint(badge, OWN_ROW);
    }

    /**
     * Gives the header image a rounded gold-to-purple backdrop.
     */
    public static void styleImageLayout(View imageLayout) {
        if (imageLayout == null) return;
        GradientDrawable backdrop = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{GOLD, OWN_ROW});
        backdrop.setCornerRadius(24 * imageLayout.getResources().getDisplayMetrics().density);
        imageLayout.setBackground(backdrop);
    }

    private static void tint(View badge, int color) {
        if (badge != null) badge.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
