/*
 * Routes a navigation-drawer selection by comparing the item's title with localized string
 * resources one after another. Most branches only choose an Intent, which the shared tail launches
 * with FLAG_ACTIVITY_NEW_TASK inside a try that prints and swallows any failure. Other branches
 * (rate, subscribe, share, the web pages, WhatsApp and the drive-mode overlay) start their own
 * action and return early. Several branches also touch shared static state:
 * HeadsetCommandsActivity.instance and isOverlayShown, SubscriptionManager.isSubscribed, and the
 * OverAppService singleton. Every path that completes returns true.
 */
package dralador.number;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import analytics.Analytics;
import app.ui2.SubscriptionManager;
import dralador.number.aa.PaymentsSubDetails;
import dralador.number.aalocal.AASubscription;
import dralador.number.activity.DontForgetChildActivity;
import dralador.number.activity.PlaylistActivity;
import dralador.number.activity.RadioListActivity;
import dralador.number.activity.SettingsDriveModeActivity;
import dralador.number.activity.VoiceAssistantSensibilityActivity;
import dralador.number.activity.form.ContactUs;
import dralador.number.activity.form.UserProfile;
import dralador.number.activity.list.DictionaryList;
import dralador.number.activity.list.ReminderListSwipe;
import dralador.number.activity.quicksettings.SettingsChooseBTsActivity;
import dralador.number.activity.settings.SettingNotificationManager;
import dralador.number.games.ScoreActivity;
import dralador.number.service.OverAppService;
import intents.PackageIntentHelper;
import reminders.TaskNotifier;

/**
 * This class is responsible for navigating to the appropriate activity
 * based on the selected navigation drawer menu item.
 */
public class MenuItemNavigator {

    /**
     * Handles the navigation logic for the given menu item.
     *
     * @param baseActivity The activity from which navigation occurs.
     * @param item         The selected navigation menu item.
     * @return always true.
     */
    public boolean handleMenuItem(Activity baseActivity, MenuItem item) {
        // Matching is by displayed text, so each menu title must equal one of the string resources
        // below exactly, in the current locale.
        String title = item.getTitle().toString();
        // Default target: a title that matches none of the branches reaches the shared tail and
        // opens HeadsetCommandsActivity.
        Intent intent = new Intent(baseActivity, HeadsetCommandsActivity.class);

        // Diversions
        if (title.equals(baseActivity.getResources().getString(R.string.nav_diversions))) {
            intent = new Intent(baseActivity, VoiceAssistantSensibilityActivity.class);

            // Games
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_games))) {
            intent = new Intent(baseActivity, ScoreActivity.class);
            // The cast requires the calling activity to be a HeadsetCommandsActivity; any other
            // caller makes it throw ClassCastException before ScoreActivity is started.
            HeadsetCommandsActivity.instance = (HeadsetCommandsActivity) baseActivity;

            // News
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_news))) {
            intent = new Intent(baseActivity, SettingNotificationManager.class);

            // Don't forget the child
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_dont_forget_child))) {
            intent = new Intent(baseActivity, DontForgetChildActivity.class);

            // Lists
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_lists))) {
            intent = new Intent(baseActivity, ReminderListSwipe.class);

            // Songs
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_songs))) {
            intent = new Intent(baseActivity, PlaylistActivity.class);

            // Radio
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_radio))) {
            intent = new Intent(baseActivity, RadioListActivity.class);

            // Dictionary
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_dictionary))) {
            intent = new Intent(baseActivity, DictionaryList.class);

            // Quick Settings
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_open_bubble_drive_mode_qs))) {

            // If the overlay service is not running, it either sends the user to the drive-mode
            // settings screen when permissions must be requested, or starts the service as a
            // foreground service.
            if (!AppUtils.isServiceRunning(OverAppService.class, baseActivity)) {

                if (new AppUtils().shouldRequestPermissions(baseActivity)) {
                    intent = new Intent(baseActivity, SettingsDriveModeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseActivity.startActivity(intent);
                    return true;

                } else {
                    // Start service
                    ContextCompat.startForegroundService(baseActivity, new Intent(baseActivity, OverAppService.class));

                    // The drive-mode task is sent only when both stored flags are false; this
                    // branch reads them but does not set them.
                    if (!AppUtils.getBoolean2(baseActivity, "isQuickSettingsShown", false) && !AppUtils.getBoolean2(baseActivity, "isQuickSettinsDriveMode", false)) {
                        TaskNotifier taskNotifier = new TaskNotifier();
                        taskNotifier.sendDriveModeTask(baseActivity);
                    }
                }
            } else {
                // If the service is already running, its helper is re-initialised through the
                // singleton, which assumes getInstance returns the live instance.
                OverAppService.getInstance().initHelper();
                VoiceCommandHandler.isSupported(OverAppService.getInstance());
            }

            // Marks the overlay as shown and closes the calling activity, so the shared tail is
            // skipped after either path.
            HeadsetCommandsActivity.isOverlayShown = true;
            baseActivity.finish();
            return true;

            // Select Devices
        } else if (title.equals(baseActivity.getResources().getString(R.string.select_devices))) {
            intent = new Intent(baseActivity, SettingsChooseBTsActivity.class);

            // Rate App
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_rate))) {
            // First tries the Play Store app through a market: URI; the catch falls back to the
            // web store page when no app can handle it.
            Uri uri = Uri.parse("market://details?id=" + baseActivity.getPackageName());

            Intent intentRate = new Intent(Intent.ACTION_VIEW, uri);

            intentRate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                baseActivity.startActivity(intentRate);
            } catch (ActivityNotFoundException e) {
                // The fallback intent carries no flags and is outside any try, so a failure here
                // propagates to the caller.
                baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + baseActivity.getPackageName())));
            }
            // update isRated Succsess
            SharedPreferences prefsIsLogin = baseActivity.getSharedPreferences("isRated", Context.MODE_PRIVATE);
            // The flag is written as soon as the store page is launched, whether or not the user
            // goes on to rate; apply() saves it asynchronously.
            SharedPreferences.Editor editorIsLogin = prefsIsLogin.edit();
            editorIsLogin.putBoolean("isRated", true); // user already rated
            editorIsLogin.apply();

            return true;

            // Subscribe
        } else if (title.equals(baseActivity.getResources().getString(R.string.subscribe))) {

            try {

                ServerApi serverApi = new ServerApi();

                // track subscribe click
                serverApi.insertEventByType(baseActivity, "2000");

                // Every path through the try ends in the catch below, so the routing by pro status
                // there runs after the click event is sent, and also when sending the event itself
                // throws.
                throw new IndexOutOfBoundsException();

            } catch (Exception e) {
                e.printStackTrace();

                // Pro users with SubscriptionManager.isSubscribed set see PaymentsSubDetails; pro
                // users without it go to the Play subscriptions page; everyone else gets the pro
                // screen.
                if (AppUtils.isProUser(baseActivity)) {

                    if (SubscriptionManager.isSubscribed) {
                        intent = new Intent(baseActivity, PaymentsSubDetails.class);
                        baseActivity.startActivity(intent);
                        return true;

                    } else {

                        Analytics.logEvent("PRO", baseActivity.getResources().getString(R.string.subscribe));
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                        baseActivity.startActivity(intent);
                        return true;
                    }

                } else {

                    VoiceCommandHandler.startProActivity(baseActivity, null, false);
                    return true;
                }
            }

            // Share App
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_share_with))) {
            Analytics.logEvent("Share", (baseActivity.getResources().getString(R.string.nav_share_with)));
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The subject holds only two line breaks; the useful content is in EXTRA_TEXT.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
            // The share text ends with a store link built from the running package name, for
            // example id=com.example.app.
            String msg = baseActivity.getResources().getString(R.string.share_message_android_number) + "\nhttps://play.google.com/store/apps/details?id=" + baseActivity.getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);

            // The chooser title is empty, so the system decides what heading, if any, to show.
            baseActivity.startActivity(Intent.createChooser(sendIntent, ""));
            return true;

            // Train
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_train))) {
            Analytics.logEvent("Click", (baseActivity.getResources().getString(R.string.nav_train)));
            VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
            // The page path comes from LanguageConfig.tutorialFile; this call and the FAQ call
            // pass true as the last argument, while the abilities page passes false.
            voiceCommandHandler.openWebView(baseActivity, Uri.parse("http://www.app-host.example/number/app/json/faq/" + LanguageConfig.tutorialFile), true);
            return true;

            // Android Auto
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_num_aa))) {
            Analytics.logEvent("Click", baseActivity.getResources().getString(R.string.nav_num_aa));

            // The Android Auto page opens directly when the trial feature is off or the user
            // already has pro access; otherwise the AASubscription screen is shown.
            if (!AppUtils.isTrialFeatureEnabled() || AASubscription.hasProAccess(baseActivity)) {
                baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.assistant.example/android-auto")));

            } else {
                intent = new Intent(baseActivity, AASubscription.class);
                baseActivity.startActivity(intent);
            }
            return true;

            // What the assistant can do
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_what_blueto_can_do_for_you))) {
            Analytics.logEvent("Click", baseActivity.getResources().getString(R.string.nav_what_blueto_can_do_for_you));
            VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
            voiceCommandHandler.openWebView(baseActivity, Uri.parse("http://www.app-host.example/assistant/abilities/" + LanguageConfig.indexFile), false);
            return true;

            // Share an idea
        } else if (title.equals(baseActivity.getResources().getString(R.string.share_idea))) {
            Analytics.logEvent("Click", baseActivity.getResources().getString(R.string.share_idea));
            baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://feedback.assistant.example")));
            return true;

            // News page
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_miri_news))) {
            Analytics.logEvent("Click", baseActivity.getResources().getString(R.string.nav_miri_news));
            baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.assistant.example/news/")));
            return true;

            // Faq
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_Frequently_Asked_Questions))) {
            Analytics.logEvent("Click", baseActivity.getResources().getString(R.string.nav_Frequently_Asked_Questions));
            VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
            voiceCommandHandler.openWebView(baseActivity, Uri.parse("http://www.app-host.example/assistant/abilities/" + LanguageConfig.startPage), true);
            return true;

            // whatsapp number
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_join_whatsapp))) {
            Analytics.logEvent("Click", baseActivity.getResources().getString(R.string.nav_join_whatsapp));
            VoiceCommandHandler voiceCommandHandler = new VoiceCommandHandler();
            // Hands the fixed number and an empty message to sendWhatsAppMessage, then returns
            // without reaching the shared tail.
            voiceCommandHandler.sendWhatsAppMessage("+15550100000", "", baseActivity, false);
            return true;

            // facebook
        } else if (title.equals(baseActivity.getResources().getString(R.string.nav_facebook))) {
            Analytics.logEvent("Share", (baseActivity.getResources().getString(R.string.nav_facebook)));
            String facebookGroupUrl = "https://www.facebook.com/assistant-page-example/";
            // The Facebook intent comes from PackageIntentHelper and is launched by the shared
            // tail, not here.
            intent = PackageIntentHelper.getFacebookIntent(baseActivity.getPackageManager(), facebookGroupUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Profile
        } else if (title.equals(baseActivity.getResources().getString(R.string.profile_menu))) {
            intent = new Intent(baseActivity, UserProfile.class);
            // Passes showNev as true so UserProfile can tell it was opened from the drawer.
            intent.putExtra("showNev", true);

            // Contact us
        } else if (title.equals(baseActivity.getResources().getString(R.string.contact_us_menu))) {
            intent = new Intent(baseActivity, ContactUs.class);
        }

        // setFlags replaces any flags set earlier, so every intent launched here, including the
        // Facebook one, ends up with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any launch failure is printed and swallowed, so an unresolvable intent does not crash
        // the drawer and the method still returns true.
        try {
            baseActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
