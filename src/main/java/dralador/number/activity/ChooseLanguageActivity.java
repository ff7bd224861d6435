/*
 * Lets the user pick the app language from a fixed list of seven codes, either on first run or
 * when opened from settings with the FromSettings extra. The selection starts at the entry
 * matching the saved language code (from settings) or the current locale (first run). Continue
 * stores the code and its two-letter language, applies it, and restarts the app at
 * HeadsetCommandsActivity in a cleared task. On first run, leaving without pressing Continue is
 * handled in onStop, which reports an event, marks the user out, clears the selected flag and
 * schedules a task for the next day.
 */
package dralador.number.activity;

import reminders.TaskNotifier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.GridIconAdapter;
import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.LocaleHelper;
import dralador.number.ServerApi;

import java.util.Date;

public class ChooseLanguageActivity extends Activity
{
    Button continueButton;
    /**
     * Static index into the three parallel arrays; reset to 0 in onCreate and updated by the
     * spinner.
     */
    static int selectedIndex;
    LinearLayout languageLayout;

    /**
     * flagIcons, languageNames and languageCodes are parallel: index i in each describes the same
     * language, so their order must stay aligned.
     */
    int[] flagIcons;
    String[] languageNames;
    String[] languageCodes;

    boolean fromSettings=false;
    /**
     * Set just before restartApp so the onStop that follows does not treat the exit as leaving
     * without a choice.
     */
    boolean isExiting=false;

    private void restartApp()
    {
        //Reset the radio refresh date to yesterday
        AppUtils.saveString(this, "refreshRadioDate", AppUtils.formatDateLocale(AppUtils.addDays(new Date(), -1)));
        // Closes this activity and those below it in the task before the toast and the restart.
        finishAffinity();

        AppUtils appUtils = new AppUtils();
        appUtils.showToast(ChooseLanguageActivity.this, getResources().getString(2131952025), "#00c853", 4000);

        ServerApi serverApi = new ServerApi();
        // The user record is sent to the server before the restart.
        serverApi.saveNewUser(ChooseLanguageActivity.this);

        HeadsetCommandsActivity.isKeepAlive = true;
        Intent i = new Intent(this, HeadsetCommandsActivity.class);
        // CLEAR_TASK together with NEW_TASK replaces the whole task, so the app restarts at
        // HeadsetCommandsActivity with nothing behind it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get passed data
        Bundle dataobj = getIntent().getExtras();

        String locale = LocaleHelper.getLanguage(ChooseLanguageActivity.this);
        LocaleHelper.applyLocale(locale, this);
        // Reset because the field is static and may still hold a value from an earlier instance.
        selectedIndex = 0;
        // Any extras bundle, even one without FromSettings, also reapplies the default language.
        if (dataobj != null) {
            fromSettings = dataobj.getBoolean("FromSettings",false);
            //Change language
            LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(this), this);
        }
        setContentView(2131558455);

        continueButton = findViewById(2131362051);
        languageLayout = findViewById(2131362522);

        // First run only: an extra section becomes visible, its text gets clickable links, and the
        // button label changes.
        if (!fromSettings)
        {
            ((LinearLayout) findViewById(2131362552)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(2131363262)).setMovementMethod(LinkMovementMethod.getInstance());
            continueButton.setText(getResources().getString(2131952364));
        }

        languageCodes = new String[]{"en-US", "en-GB", "en-AU", "en-CA", "en-NZ", "ru", "iw"};
        languageNames = new String[]{"English US", "English UK", "English AU", "English CA", "English NZ",
                "русский", "עברית"};
        flagIcons = new int[]{2131231348, 2131231048, 2131230868, 2131230983, 2131231277,
                2131231311, 2131231169};

        // When no code matches, selectedIndex stays 0, the first entry. E.g. the locale "ru" on
        // first run selects index 5.
        for (int i=0; i<languageCodes.length; i++)
        {
            if (fromSettings && languageCodes[i].equals(AppUtils.getLanguageCode(this)))
            {
                selectedIndex = i;
                break;
            }
            else if (!fromSettings && languageCodes[i].equals(locale))
            {
                selectedIndex = i;
                break;
            }
        }

        //Display spinner with all languages
        Spinner spinner = findViewById(2131363071);
        spinner.setAdapter(new GridIconAdapter(getApplicationContext(), flagIcons, languageNames));
        spinner.setSelection(selectedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Continue
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AppUtils.saveBoolean(getApplicationContext(), "isLanguageSelected", true);
                // languageCode keeps the full code such as "en-GB", while the next two calls use
                // only its first two letters, so all five English entries set the same language
                // "en" and "iw" stays "iw".
                AppUtils.saveString(getApplicationContext(), "languageCode", languageCodes[selectedIndex]);
                // The app's language, which getDefaultLanguage reads.
                AppUtils.saveString(getApplicationContext(), "languageUser", languageCodes[selectedIndex].substring(0,2));
                LocaleHelper.setLanguage(languageCodes[selectedIndex].substring(0,2), getApplicationContext());
                new LocaleHelper();
                isExiting = true;
                restartApp();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including moving to the background, unless the screen came from
        // settings or Continue was pressed.
        if (!fromSettings && !isExiting)
        {
            ServerApi serverApi = new ServerApi();
            serverApi.insertEventByType(this, "600");

            AppUtils.saveBoolean(this, "isOut", true);
            AppUtils.saveBoolean(this, "isLanguageSelected", false);

            TaskNotifier alarm = new TaskNotifier();
            alarm.scheduleTomorrowTask(this);
        }
    }
}
