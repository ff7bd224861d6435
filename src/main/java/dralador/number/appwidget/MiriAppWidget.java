/*
 * Home screen widget offering a voice command button plus navigation, playlist and radio
 * shortcuts. Each button fires a broadcast back to this provider with its own action; onReceive
 * refreshes all widgets and then starts the assistant, navigates home or to work, plays music or
 * opens the radio service. Layouts are rebuilt per widget from its reported size, and the methods
 * share the appWidgetManager and remoteViews fields. appWidgetManager must therefore be set before
 * updateLayoutForSize runs, and bindClickHandlers must follow that call.
 */
package dralador.number.appwidget;

import intents.YoutubeLauncher;

import analytics.Analytics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import navigation.NavigationAppPrefs;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.VoiceCommandHandler;
import dralador.number.R;
import dralador.number.basegpt.car.BackgroundModeActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MiriAppWidget extends AppWidgetProvider {
    int[] widgetIds;
    /**
     * Holds the RemoteViews built by the most recent updateLayoutForSize call; bindClickHandlers
     * and the refresh loop change this shared instance, so they act on the widget laid out last.
     */
    RemoteViews remoteViews;
    AppWidgetManager appWidgetManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static and single-threaded, so voice command launches from every provider instance run one
     * at a time, in the order they arrive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns one less than the smallest count of 70 dp steps, from 2 upward, that reaches dp, so
     * the result is never below 1. For 110 dp the loop stops at 2 and returns 1; for 250 dp it
     * counts 2, 3, 4 and returns 3.
     */
    private static int cellsForSize(int dp) {
        // approximate, 70 dp roughly according to cell size
        int cells = 2;
        while (70 * cells < dp) {
            cells++;
        }
        return cells - 1;
    }

    private PendingIntent buildActionPendingIntent(Context context, String action) {
        // The explicit component plus a distinct action make each button's intent different, so
        // the shared request code 0 still gives one PendingIntent per action. FLAG_IMMUTABLE stops
        // whoever fires it from filling in intent fields.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        );
    }

    private void refreshWidgets(Context context) {
        try {
            appWidgetManager = AppWidgetManager.getInstance(context);
            // Finds every placed instance of this provider; with none, the loop and onUpdate do
            // nothing.
            ComponentName componentName = new ComponentName(context.getPackageName(), getClass().getName());
            widgetIds = appWidgetManager.getAppWidgetIds(componentName);

            // A RemoteViews is built for each id from that widget's own size.
            for (int id : widgetIds) {
                updateLayoutForSize(context, id);
                remoteViews.setViewVisibility(R.id.appVoiceCommandIndicator, View.GONE);
                remoteViews.setViewVisibility(R.id.appNavigationIndicator, View.GONE);
                remoteViews.setViewVisibility(R.id.appPlaylistIndicator, View.GONE);
                remoteViews.setViewVisibility(R.id.appRadioIndicator, View.GONE);
                appWidgetManager.updateAppWidget(id, remoteViews);
            }
            onUpdate(context, appWidgetManager, widgetIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs startVoiceCommand off the main thread and finishes the broadcast when done
    private void handleActionAsync(Context context, String speechText) {
        // goAsync keeps the broadcast open after onReceive returns, and the finally block finishes
        // it even if starting the activity throws. The application context outlives the receiver
        // call.
        final PendingResult pendingResult = goAsync();
        final Context appContext = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    startVoiceCommand(appContext, speechText);
                } finally {
                    pendingResult.finish();
                }
            }
        });
    }

    private void startVoiceCommand(Context context, String speechText) {
        // Until startIntro is stored as true, with false as the default, a tap opens
        // BackgroundModeActivity with autoStart instead of the voice command screen.
        if (!AppUtils.getBoolean2(context, "startIntro", false)) {
            Intent intent = new Intent(context, BackgroundModeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application
            // context, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("autoStart", true);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, HeadsetCommandsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A null speechText marks a plain widget tap as HomeLongPress. A non-null speechText is
            // passed on as SpeechText with the widget flag.
            if (speechText == null) {
                intent.putExtra("From", "HomeLongPress");
            } else {
                intent.putExtra("From", "DriveMode");
                intent.putExtra("isWidget", true);
                intent.putExtra("SpeechText", speechText);
            }
            context.startActivity(intent);
        }
    }

    private void bindClickHandlers(Context context) {
        try {
            remoteViews.setOnClickPendingIntent(R.id.appVoiceCommand,
                    buildActionPendingIntent(context, "dralador.number.action.UPDATE_CLICK"));

            remoteViews.setOnClickPendingIntent(R.id.appNavigation,
                    buildActionPendingIntent(context, "dralador.number.action.NAVIGATION"));

            remoteViews.setOnClickPendingIntent(R.id.appNavigationWork,
                    buildActionPendingIntent(context, "dralador.number.action.NAVIGATION_WORK"));

            remoteViews.setOnClickPendingIntent(R.id.appPlaylist,
                    buildActionPendingIntent(context, "dralador.number.action.PLAYLIST"));

            remoteViews.setOnClickPendingIntent(R.id.appRadio,
                    buildActionPendingIntent(context, "dralador.number.action.RADIO"));

            // Exactly one of the two extra buttons is hidden: work navigation for the language
            // code iw, radio for every other language.
            String lang = AppUtils.getDefaultLanguage(context);
            if (lang.equals("iw"))
                remoteViews.setViewVisibility(R.id.appNavigationWork, View.GONE);
            else
                remoteViews.setViewVisibility(R.id.appRadio, View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLayoutForSize(Context context, int appWidgetId) {
        Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // Uses the minimum sizes the launcher reports. A 351 dp width reaches 6 steps and gives 5
        // cells, so the titled layout is used; 350 dp gives 4 cells and the plain layout.
        int maxWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int cellHeight = cellsForSize(maxHeight);
        int cellWidth = cellsForSize(maxWidth);
        if (cellWidth > 4) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_with_title);
            // The new layout is pushed at once, before any click handlers are bound; onUpdate
            // binds them and pushes it again.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    private void logWidgetAction(Context context, int itemId) {
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Stored first because updateLayoutForSize reads this field rather than its parameter.
        this.appWidgetManager = appWidgetManager;
        updateLayoutForSize(context, appWidgetId);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call routes the standard widget broadcasts to onUpdate,
        // onAppWidgetOptionsChanged and the other callbacks before the button actions below are
        // checked.
        super.onReceive(context, intent);
        if (intent == null) return;

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // On enable, totalAskUserForAppWidget is set to 100 and the country code is logged; a
        // failure in the logging is printed and the refresh still runs.
        if (action.contains("APPWIDGET_ENABLED")) {
            AppUtils.saveInt(context, "totalAskUserForAppWidget", 100);
            try {
                String id = "Widget Added_" + AppUtils.getCountryCode(context);
                Analytics.logEvent("AppWidget", id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for every non-null action, the standard widget broadcasts included, before the
        // button action is dispatched.
        refreshWidgets(context);

        switch (action) {
            case "dralador.number.action.UPDATE_CLICK":
                logWidgetAction(context, R.id.appVoiceCommandIndicator);
                // A null speech text makes the voice command screen open as a plain widget press.
                handleActionAsync(context, null);
                Analytics.logEvent("Widget", "widget_miri");
                break;

            case "dralador.number.action.NAVIGATION":
                logWidgetAction(context, R.id.appNavigationIndicator);
                NavigationAppPrefs.getInstance().navigate(context, "home", null);
                Analytics.logEvent("Widget", "widget_home");
                break;

            case "dralador.number.action.NAVIGATION_WORK":
                logWidgetAction(context, R.id.appNavigationWorkIndicator);
                NavigationAppPrefs.getInstance().navigate(context, "work", null);
                Analytics.logEvent("Widget", "widget_work");
                break;

            case "dralador.number.action.PLAYLIST":
                logWidgetAction(context, R.id.appPlaylistIndicator);
                new VoiceCommandHandler().playMusicQuery(context, "");
                Analytics.logEvent("Widget", "widget_playlist");
                break;

            case "dralador.number.action.RADIO":
                logWidgetAction(context, R.id.appRadioIndicator);
                YoutubeLauncher.getInstance().openInService(context, "");
                Analytics.logEvent("Widget", "widget_radio");
                break;

            default:
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.appWidgetManager = appWidgetManager;
        // For each widget the layout is rebuilt for its size, the handlers are bound onto that new
        // RemoteViews and only then is it pushed; changing the order of these three calls would
        // push a layout without handlers.
        for (int id : appWidgetIds) {
            updateLayoutForSize(context, id);
            bindClickHandlers(context);
            appWidgetManager.updateAppWidget(id, remoteViews);
        }
    }
}
