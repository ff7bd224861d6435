/*
 * Shows the final setup screen and offers two ways on: picking Bluetooth devices, or opening the
 * headset commands screen as the root of a new task. The saved default language is applied before
 * the layout is inflated. On every creation it also copies three values stored under keys ending
 * in "Intro" into the matching keys without that suffix. Both buttons finish this screen after
 * starting the next one.
 */
package dralador.number.activity;

import analytics.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.activity.quicksettings.SettingsChooseBTsActivity;

public class CompleteProActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lang = AppUtils.getDefaultLanguage(this);
        // Runs before setContentView, so the layout is inflated after the saved language has been
        // applied.
        LocaleHelper.setLanguage(lang, this);
        setContentView(R.layout.activity_complete_pro4);
        Analytics.logScreen(getClass().getSimpleName());

        Button startPro = (Button) findViewById(R.id.startPro);
        Button setBluetooth = findViewById(R.id.setBluetooth);
        // Inside the anonymous listeners `this` would mean the listener, so the activity is
        // captured here for the Intent constructors.
        Activity activity = this;
        setBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SettingsChooseBTsActivity.class);
                startActivity(intent);
                finish();
            }
        });
        startPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, HeadsetCommandsActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the current task, so the headset
                // screen becomes the only activity and Back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The static flag is set before startActivity, so it is already true when the new
                // screen is created.
                HeadsetCommandsActivity.isKeepAlive = true;
                startActivity(intent);
                finish();
            }
        });


        // If the intro values were never saved, the defaults false, false and "youtubeFloating"
        // are what get copied.
        boolean readAutoTemp = AppUtils.getBoolean2(getApplicationContext(), "readAutoIntro", false);
        boolean dontReadTemp = AppUtils.getBoolean2(getApplicationContext(), "dontReadIntro", false);
        String musicTemp = AppUtils.getString2(this, "musicIntro", "youtubeFloating");

        AppUtils.saveBoolean(getApplicationContext(), "readAuto", readAutoTemp);
        AppUtils.saveBoolean(getApplicationContext(), "dontRead", dontReadTemp);
        AppUtils.saveString(this, "music", musicTemp);

    }


}
