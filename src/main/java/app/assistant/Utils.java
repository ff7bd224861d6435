/*
 * Static helpers for text markup, date and time strings, localized video URLs, launching installed
 * apps by label, emoji removal, feedback email and rate-us eligibility. resolveLocality uses two
 * static fields as a process-wide cache. lastLocation is set once a location arrives, and
 * cachedLocality once geocoding yields a locality, so later calls skip the location request or the
 * geocoder. showRateUsIfEligible hands off to DialogHelper.scheduleRateUs, which runs the delayed
 * rate-us flow.
 */
package app.assistant;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AppCompatActivity;

import dralador.number.AppUtils;
import dralador.number.LocationFinder;
import dralador.number.ServerApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declared abstract and holds only static members, so it is used without instances.
 */
public abstract class Utils {

    /**
     * Last location received from LocationFinder. It is never cleared here, so once set, every
     * later resolveLocality geocodes this same point instead of requesting a new one.
     */
    static Location lastLocation;
    /**
     * Resolved locality, null until geocoding yields one. A geocoded address without a locality
     * leaves it null, so the next call geocodes again.
     */
    static String cachedLocality;

    /**
     * Turns each **...** pair into bold text and drops the markers. For example, "a **b** c" gives
     * "a b c" with bold over index 2 to 3: startIndex is 2 and endIndex is 5, "a " is appended,
     * then "b" is appended bold, index moves to 7, and " c" is appended once no further marker is
     * found. An opening marker with no closing one stays literal. An empty pair "****" is removed
     * with no span.
     */
    public static CharSequence applyBoldMarkup(String text) {
        if (TextUtils.isEmpty(text) || !text.contains("**")) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int index = 0;
        while (index < text.length()) {
            int startIndex = text.indexOf("**", index);
            if (startIndex == -1) {
                builder.append(text.substring(index));
                break;
            }
            // Searching from startIndex + 2 keeps the opening marker from being taken as its own
            // closing one.
            int endIndex = text.indexOf("**", startIndex + 2);
            if (endIndex == -1) {
                builder.append(text.substring(index));
                break;
            }
            builder.append(text.substring(index, startIndex));
            int boldStart = builder.length();
            builder.append(text.substring(startIndex + 2, endIndex));
            int boldEnd = builder.length();
            if (boldEnd > boldStart) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index = endIndex + 2;
        }
        return builder;
    }

    /**
     * %tR formats the epoch-millisecond time as 24-hour HH:MM in the default time zone, for
     * example 14:05.
     */
    public static String formatTime(long time) {
        return String.format("%tR", new Date(time));
    }

    /**
     * Receives the locality from resolveLocality, and the value may be null.
     */
    public interface LocalityCallback {
        void onLocality(String locality);
    }

    /**
     * Case-insensitive substring match in either direction. A name of "maps" matches the label
     * "Maps Go", and a name of "open maps" matches the label "Maps". The first match in the list
     * order wins, skipping apps without a launcher activity. Returns null for an empty name or no
     * match. A failure on one app is logged and
     * the scan goes on.
     */
    private static String findInstalledAppPackage(Context context, String appName) {
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : installedApps) {
            try {
                String appLabel = app.loadLabel(pm) != null ? app.loadLabel(pm).toString() : null;
                // The launch-intent lookup runs only after a label matches.
                if (appLabel != null &&
                        (appLabel.toLowerCase().contains(appName.toLowerCase())
                                || appName.toLowerCase().contains(appLabel.toLowerCase()))
                        && pm.getLaunchIntentForPackage(app.packageName) != null) {
                    return app.packageName;
                }
            } catch (Exception e) {
                ServerApi.logException(e, "", context);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Three paths: cached locality, geocoding the stored location, or requesting a location first.
     * If geocoding throws, including on an empty result list, the callback receives null. The
     * callback may also receive null when the address has no locality.
     */
    public static void resolveLocality(Context context, LocalityCallback callback) {
        if (cachedLocality != null) {
            callback.onLocality(cachedLocality);
        } else {
            // Geocoder.getFromLocation is synchronous, so this path blocks the calling thread
            // until it returns and then calls back on that thread. The cached path also calls back
            // immediately, while the request path calls back whenever LocationFinder delivers a
            // location.
            if (lastLocation != null) {
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> locations = geocoder.getFromLocation(
                            lastLocation.getLatitude(),
                            lastLocation.getLongitude(),
                            1
                    );
                    // An empty result list throws here and ends in the catch below; the callback
                    // then receives null.
                    Address address = locations.get(0);
                    cachedLocality = address.getLocality();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onLocality(cachedLocality);
            } else {
                LocationFinder lf = new LocationFinder();
                lf.requestLocation(context, new LocationFinder.LocationCallback() {
                    @Override
                    public void onLocationResult(Location lastLocation) {
                        // The parameter shadows the static field, hence the explicit Utils prefix
                        // when storing and reading it.
                        Utils.lastLocation = lastLocation;
                        try {
                            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                            List<Address> locations = geocoder.getFromLocation(
                                    Utils.lastLocation.getLatitude(),
                                    Utils.lastLocation.getLongitude(),
                                    1
                            );
                            Address address = locations.get(0);
                            cachedLocality = address.getLocality();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onLocality(cachedLocality);
                    }
                });
            }
        }
    }

    /**
     * Current local time in the day-first pattern dd/MM/yyyy HH:mm, which is the same pattern
     * parseDateTime reads.
     */
    public static String currentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return df.format(c.getTime());
    }

    /**
     * Joins date and time with a space and parses them with the day-first pattern, and a null or
     * empty time becomes 08:00. An unparseable string is printed and the current time is returned.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
     */
    public static Date parseDateTime(String date, String time) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            return df.parse(date + " " + (TextUtils.isEmpty(time) ? "08:00" : time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * The base URL of the host of the app's videos (setting media.baseURL).
     */
    public static String mediaBaseUrl() {
        // The default base ends with a slash because the video paths are appended to it directly.
        return System.getProperty("media.baseURL", "https://media.example/");
    }

    public static String getTalkVideoUrl() {
        // replace() swaps every "en" in the path, so the path must contain "en" only in the
        // language suffix; the media host's base URL is added after it. Hebrew is checked under both
        // "iw" and "he". Unlisted languages keep English.
        String url = "assistant/video/talk_en.mp4";
        String locale = Locale.getDefault().getLanguage();
        if (locale.contains("iw") || locale.contains("he")) {
            url = url.replace("en", "iw");
        } else if (locale.contains("pt")) {
            url = url.replace("en", "pt");
        } else if (locale.contains("es")) {
            url = url.replace("en", "es");
        } else if (locale.contains("fr")) {
            url = url.replace("en", "fr");
        } else if (locale.contains("de")) {
            url = url.replace("en", "de");
        } else if (locale.contains("it")) {
            url = url.replace("en", "it");
        }
        return mediaBaseUrl() + url;
    }

    /**
     * Takes the language from AppUtils.getUserLanguage instead of the device locale, and applies
     * the same suffix swap and English default as getTalkVideoUrl.
     */
    public static String getFeaturesVideoUrl(Context ctx) {
        String url = "assistant/video/features_en.mp4";
        String locale = AppUtils.getUserLanguage(ctx);
        if (locale.contains("iw") || locale.contains("he")) {
            url = url.replace("en", "iw");
        } else if (locale.contains("pt")) {
            url = url.replace("en", "pt");
        } else if (locale.contains("es")) {
            url = url.replace("en", "es");
        } else if (locale.contains("fr")) {
            url = url.replace("en", "fr");
        } else if (locale.contains("de")) {
            url = url.replace("en", "de");
        } else if (locale.contains("it")) {
            url = url.replace("en", "it");
        }
        return mediaBaseUrl() + url;
    }

    /**
     * Looks up a package by label with findInstalledAppPackage and starts its launch intent.
     * Returns true once the start call returns, and false for no match or any exception, which is
     * also reported through ServerApi.logException.
     */
    public static boolean launchAppByName(Context ctx, String appName) {
        try {
            String pkg = findInstalledAppPackage(ctx, appName);
            if (pkg != null) {
                Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
                ctx.startActivity(launchIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ServerApi.logException(e, "openAppByName", ctx);
        }
        return false;
    }

    /**
     * Removes each code point inside any of the listed ranges and keeps all other text. Null or
     * empty input is returned as is.
     */
    public static String stripEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Basic emoji pattern
        String emojiPattern = "[\\x{1F600}-\\x{1F64F}]|[\\x{1F300}-\\x{1F5FF}]|[\\x{1F680}-\\x{1F6FF}]|[\\x{2600}-\\x{26FF}]|[\\x{2700}-\\x{27BF}]|[\\x{FE00}-\\x{FE0F}]|[\\x{1F900}-\\x{1F9FF}]|[\\x{1F1E0}-\\x{1F1FF}]";
        Pattern p = Pattern.compile(emojiPattern);
        Matcher m = p.matcher(text);
        return m.replaceAll("");
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The address and
     * subject go in extras, and the body is empty. When no activity can handle it, nothing
     * happens.
     */
    public static void sendFeedbackEmail(Context ctx, String email, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            ctx.startActivity(Intent.createChooser(emailIntent, "Send email using..."));
        } catch (ActivityNotFoundException e) {
            // cannot send email for some reason
        }
    }


    /**
     * Schedules the rate-us flow from the fourth app use onward, as uses must exceed 3, while
     * isRated is false. totalRateUsShown goes up each time scheduling is requested, whether or not
     * the delayed dialog later appears. Exceptions go to ServerApi.logException.
     */
    public static void showRateUsIfEligible(AppCompatActivity activity) {
        try {
            boolean isRated = AppUtils.getBoolean2(activity, "isRated", false);
            if (!isRated) {
                int uses = AppUtils.getTotalAppUses(activity);
                int totalShown = AppUtils.getInt2(activity, "totalRateUsShown", 0);
                if (uses > 3) {
                    DialogHelper d = new DialogHelper();
                    d.scheduleRateUs(activity);
                    totalShown++;
                    AppUtils.saveInt(activity, "totalRateUsShown", totalShown);
                }
            }
        } catch (Exception e) {
            ServerApi.logException(e, "openRateUs", activity);
        }
    }

    /**
     * Drops every ** marker without styling, as the plain-text counterpart of applyBoldMarkup, so
     * "a **b** c" becomes "a b c".
     */
    public static String removeBoldMarkers(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace("**", "");
    }
}
