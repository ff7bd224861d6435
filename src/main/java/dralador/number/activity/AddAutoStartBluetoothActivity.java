/*
 * Asks whether the Bluetooth device named in the bt_name extra should trigger drive mode, and
 * records the answer in one of two preference string sets. The prompt text has its ___ placeholder
 * replaced by the device name. Yes adds the name to btAuthorized after removing a fixed resource
 * string from that set, then opens either the drive mode settings screen, when permissions still
 * need requesting, or the drive mode screen directly. No adds the name to btNotAuthorized, and
 * both buttons finish the activity.
 */
package dralador.number.activity;

import analytics.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dralador.number.AppUtils;
import dralador.number.LocaleHelper;

/**
 * Bluetooth adding activity
 */
public class AddAutoStartBluetoothActivity extends Activity {

    /**
     * Device name from the launching intent, read later by both button listeners.
     */
    String btName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button yesBtn = null;
        Button noBtn = null;

        try {
            //Change language
            LocaleHelper.setLanguage(AppUtils.getDefaultLanguage(this), this);
            // Inflated after the language change above so the layout's strings use the chosen
            // locale.
            setContentView(2131558545);

            //UI elements ----------------------------------------------------------------
            TextView askTxt = findViewById(2131363181);

            //---------------------------------------------
            Bundle dataobj = getIntent().getExtras();

            //---------------------------------------------
            //Name
            if (dataobj != null) {
                btName = (String) dataobj.getString("bt_name");

                // A missing name closes the screen at once; when the intent has no extras at all,
                // btName stays null and the placeholder text is left unchanged.
                if (btName != null){
                    String text = askTxt.getText().toString();
                    // Every ___ is replaced, e.g. a prompt "Use ___ for drive mode?" with the name
                    // Car becomes "Use Car for drive mode?".
                    text = text.replace("___", btName);
                    askTxt.setText(text);
                } else{
                    finish();
                    return;
                }
            }
            //---------------------------------------------

            yesBtn = findViewById(2131362077);
            noBtn = findViewById(2131362060);

        } catch (Exception e) {
            e.printStackTrace();
        }

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Drops a fixed resource string entry from the set before the real device name is
                // added.
                AppUtils.removeFromStringSet(getApplicationContext(), "btAuthorized",getResources().getString(2131951872));
                AppUtils.addToStringSet(getApplicationContext(), "btAuthorized", btName);

                // When permissions are still needed, the settings screen is opened with
                // isBluetoothActivation set so it can tell this flow apart; otherwise drive mode
                // opens directly and only then is the ADD event logged.
                if (new AppUtils().shouldRequestPermissions(getApplicationContext())){
                    Intent intent = new Intent(getApplicationContext(), SettingsDriveModeActivity.class);
                    intent.putExtra("isBluetoothActivation", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else{
                    Intent opendr = new Intent(getApplicationContext(), OpenDriveModeActivity.class);
                    opendr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(opendr);
                    finish();

                    Analytics.logEvent("BT","ADD");
                }
            }
        });


        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a separate set so a declined device name can be recognised later.
                AppUtils.addToStringSet(getApplicationContext(), "btNotAuthorized", btName);
                finish();

                Analytics.logEvent("BT","IGNORE");
            }
        });
        Analytics.logScreen(getClass().getSimpleName());
    }
}
