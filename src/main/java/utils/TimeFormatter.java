package utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates and times for the reminder and chat screens, and builds the screens' background
 * gradients.
 */
public class TimeFormatter {

    private static final int GRADIENT_TOP = Color.parseColor("#2B2D42");
    private static final int GRADIENT_BOTTOM = Color.parseColor("#121212");
    private static final int GRADIENT_ACTIVE = Color.parseColor("#6A1B9A");

    /**
     * The date as "yyyy-MM-dd", the form that AppUtils.parseDateTime reads back.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The time of day as 24-hour "HH:mm".
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The resting dark gradient. The view gets it as its background, and a separate copy is
     * returned, so a caller can use it elsewhere too (as the first layer of a transition).
     */
    public static GradientDrawable createGradientStart(View view) {
        if (view != null) view.setBackground(gradient(GRADIENT_TOP));
        return gradient(GRADIENT_TOP);
    }

    /**
     * The active (listening) gradient, the second layer of a transition. The view is left as it
     * is.
     */
    public static GradientDrawable createGradientEnd(View view) {
        return gradient(GRADIENT_ACTIVE);
    }

    private static GradientDrawable gradient(int topColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{topColor, GRADIENT_BOTTOM});
    }
}
