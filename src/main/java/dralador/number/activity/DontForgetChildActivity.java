/*
 * Edits a child reminder alert: a text and an on/off switch. The text is loaded from "ChildAlert",
 * using the layout's own text as the default, and is saved again on Back and in onStop. The switch
 * is stored in a separate preferences file named after its key. Leaving the screen finishes it, so
 * each visit starts again from onCreate with the saved text.
 */
package dralador.number.activity;

import analytics.Analytics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import dralador.number.AppUtils;
import dralador.number.R;
import ui.InsetsHelper;

public class DontForgetChildActivity extends AppCompatActivity {
    /**
     * Kept as a field because onKeyDown and onStop both read it to save the text.
     */
    AppCompatEditText alertText;

    /**
     * Shows the stored value, or def when nothing is stored, and writes every later change at
     * once. Analytics is logged only when the switch is turned on.
     */
    private void bindSwitch(SwitchCompat sw, boolean def, String prefKey) {
        // The file name and the key are both prefKey, so "ChildAlertSwitch" is a file holding a
        // boolean named "ChildAlertSwitch".
        SharedPreferences prefs = getSharedPreferences(prefKey, MODE_PRIVATE);
        sw.setChecked(prefs.getBoolean(prefKey, def));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                SharedPreferences prefs2 = getSharedPreferences(prefKey, MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putBoolean(prefKey, z);
                // commit writes synchronously on the UI thread before the analytics call.
                editor.commit();
                if (z) Analytics.logEvent("Switch", prefKey);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dont_forget_child);
        InsetsHelper.applyPadding(findViewById(R.id.conatiner));
        Analytics.logScreen(getClass().getSimpleName());

        alertText = findViewById(R.id.alertText);
        // When nothing has been saved yet, the text from the layout is used as the default.
        String temp = AppUtils.getString2(this, "ChildAlert", alertText.getText().toString());
        alertText.setText(temp);
        SwitchCompat alertEnable = findViewById(R.id.alertEnable);
        bindSwitch(alertEnable, false, "ChildAlertSwitch");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // Back saves and finishes; returning true consumes the key, so super.onKeyDown is
                // not called.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    String temp = alertText.getText().toString();
                    AppUtils.saveString(this, "ChildAlert", alertText.getText().toString());
                    finish();
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        try {

            // super.onStop runs first; the text is then saved, and the activity is finished
            // whenever it stops.
            super.onStop();
            String temp = alertText.getText().toString();
            AppUtils.saveString(this, "ChildAlert", alertText.getText().toString());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
