/*
 * Keeps image and usage limits in static fields, starting from built-in defaults until the server
 * replies. refreshLimits fetches them through ApiClient.getSettings only while no positive daily
 * total is loaded. applyServerLimits copies the reply into the fields and saves the version values
 * in preferences before telling the LimitCallback.
 */
package app.assistant;

import android.content.Context;

import dralador.number.AppUtils;

import org.json.JSONObject;

public abstract class UsageLimits {
    private static int maxMonthlyImages ;
    private static int maxDailyUsage = 7;
    private static int maxMonthlyProImages;
    private static int totalDailyUsage;
    private static int maxDailyUsagePro = 30;
    private static int monthlyUsage;
    private static int interstitialThreshold = 5;

    public static int getMaxMonthlyImages(Context context) {
        return AppUtils.isLifetimeOrSubscribed(context) ? maxMonthlyProImages : maxMonthlyImages;
    }

    /**
     * When the stored count is 0, it is replaced by the server total and that total is returned;
     * otherwise the stored count is returned.
     */
    public static int getDailyUsage(Context context) {
        if(AppUtils.getDailyUsage(context) == 0){
            AppUtils.setDailyUsage(context, totalDailyUsage);
            return totalDailyUsage;
        }

        return AppUtils.getDailyUsage(context);
    }

    /**
     * For example, a limit of 50 with 12 used leaves 38; the result goes negative once usage
     * passes the limit.
     */
    public static int getRemainingMonthly(Context context) {
        return getMaxMonthlyImages(context) - monthlyUsage;
    }

    public static int getMonthlyUsage() {
        return monthlyUsage;
    }

    public static int getInterstitialThreshold() {
        return interstitialThreshold;
    }

    /**
     * Runs on ApiClient's worker thread. isAllowed reports only that the request succeeded: a
     * reply that fails to parse still gives true, and fields read before the failing key keep
     * their new values.
     */
    private static void applyServerLimits(Context context, LimitCallback mCallback, String data, Exception e) {
        if (e == null) {
            try{
                JSONObject obj = new JSONObject(data);
              totalDailyUsage = obj.getInt("totalDailyUsage");
              maxDailyUsage = obj.getInt("maxDailyUsage");
              maxDailyUsagePro = obj.getInt("maxDailyUsagePro");
              monthlyUsage = obj.getInt("totalMonthlyImagesGenerated");
              maxMonthlyProImages = obj.getInt("maxMonthlyImagesGeneratedPro");
              maxMonthlyImages = obj.getInt("maxMonthlyImagesGenerated");
              interstitialThreshold = obj.getInt("totalUsageToShowInterstitial");
              float minAppVersion = (float) obj.getDouble("minAppVersion");
              float minAppAAVersion = (float) obj.getDouble("minAppAAVersion");
              float appAAVersion = (float) obj.getDouble("appAAVersion");
              String appVersion = obj.getString("appVersion");
                AppUtils.saveFloat(context, "minAppVersion", minAppVersion);
                AppUtils.saveFloat(context, "minAppAAVersion", minAppAAVersion);
                AppUtils.saveFloat(context, "appAAVersion", appAAVersion);
                AppUtils.saveString(context, "appVersion", appVersion);

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        mCallback.onChecked(e == null);
    }

    public static void refreshLimits(Context context, LimitCallback callback){
        // Once the server has reported a positive daily total, no request is made and the callback
        // is called at once with the limits already loaded.
        if(totalDailyUsage>0 ) {
            callback.onChecked(true);
            return;
        }
        ApiClient.getInstance().getSettings(context, (data, e) -> UsageLimits.applyServerLimits(context, callback,  data, e));
    }

    /**
     * Adds i to the count kept in memory only; nothing here saves it.
     */
    public static void addMonthlyUsage(int i) {
        monthlyUsage+=i;
    }

    public interface LimitCallback{
        void onChecked(boolean isAllowed);
    }

}
