/*
 * Caps assistant usage at 20 uses per calendar day for each user. Counters and the date they
 * belong to are stored through AppUtils under keys suffixed with the lower-cased user email, or
 * "anonymous" when there is none. Every public method except getDailyLimit first calls
 * resetIfNewDay, so a stale count from an earlier date is zeroed before it is read.
 */
package dralador.number.basegpt.managers;

import android.content.Context;
import android.text.TextUtils;

import dralador.number.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public abstract class DailyUsageLimiter {


    /**
     * A per-user suffix keeps each account's count separate on a shared device.
     */
    private static String dailyDateKey(Context ctx) {
        return "assistant_daily_date_" + getUserKey(ctx);
    }


    private static String dailyUsedKey(Context ctx) {
        return "assistant_daily_used_" + getUserKey(ctx);
    }

    public static boolean isLimitReached(Context ctx) {
        // Without a context, usage is never reported as limited.
        if (ctx == null) return false;

        resetIfNewDay(ctx);

        int used = getUsedCount(ctx);
        return used >= 20;
    }

    public static int getDailyLimit() {
        return 20;
    }

    public static int getRemainingCount(Context ctx) {
        if (ctx == null) return getDailyLimit();

        resetIfNewDay(ctx);

        int used = getUsedCount(ctx);
        int remaining = getDailyLimit() - used;
        // Clamped at zero, so a stored count of 23 reports 0 remaining, not -3.
        return Math.max(remaining, 0);
    }

    private static String todayDate() {
        Calendar c = Calendar.getInstance();
        // Formatted with Locale.US so the stored string uses ASCII digits on any device; the date
        // follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(c.getTime());
    }

    private static int getUsedCount(Context ctx) {
        return AppUtils.getInt2(
                ctx,
                dailyUsedKey(ctx),
                0
        );
    }

    public static void incrementUsage(Context ctx) {
        if (ctx == null) return;

        // The reset runs before the read, so the first use on a new day stores 1 rather than
        // yesterday's total plus one.
        resetIfNewDay(ctx);
        int current = getUsedCount(ctx);
        AppUtils.saveInt(ctx, dailyUsedKey(ctx), current + 1);
        AppUtils.saveString(ctx, dailyDateKey(ctx), todayDate());
    }
    private static void resetIfNewDay(Context ctx) {
        String today = todayDate();

        String lastDate = AppUtils.getString2(
                ctx,
                dailyDateKey(ctx),
                ""
        );

        // Any mismatch resets the count, including the empty default on a first run.
        if (!today.equals(lastDate)) {
            AppUtils.saveInt(ctx, dailyUsedKey(ctx), 0);
            AppUtils.saveString(ctx, dailyDateKey(ctx), today);
        }
    }

    private static String getUserKey(Context ctx) {
        String email = AppUtils.getUserEmail(ctx);
        if (TextUtils.isEmpty(email)) {
            return "anonymous";
        }
        return email.toLowerCase(Locale.US);
    }


}
