/*
 * Screen that sends the user to the system accessibility settings and closes itself once the
 * accessibility service is on. A button opens those settings and shows a guide toast whose text
 * depends on the device maker. settingsOpened records that the button was used, so onStart, which
 * runs again when the user comes back from settings, finishes the screen only after that round
 * trip. A close button and a checkbox both write the showAccessibilityActivity preference, which
 * decides whether this prompt appears again.
 */
package dralador.number.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import dralador.number.AppUtils;
import dralador.number.WhatsappAccessibilityService;

public class AccessibilityActivity extends AppCompatActivity
{
    Activity activity;
    boolean settingsOpened;

    /**
     * Stores false for showAccessibilityActivity before finishing, so closing with this button
     * also turns the prompt off for later launches.
     */
    private void dismissActivity(View view)
    {
        AppUtils.saveBoolean(AccessibilityActivity.this, "showAccessibilityActivity", false);
        finish();
    }

    private void setAccessibilityPrompt(CompoundButton compoundButton, boolean isChecked)
    {
        // The value is inverted: checking the box stores false and unchecking stores true, so the
        // box means do not show again.
        AppUtils.saveBoolean(AccessibilityActivity.this, "showAccessibilityActivity", !isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131558502);

        final AccessibilityActivity act = this;
        activity = this;

        //Navigate to settings
        findViewById(2131363300).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Set before the settings screen opens so onStart can tell a return from settings
                // apart from the first start.
                settingsOpened = true;
                Intent accSettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                activity.startActivity(accSettings);

                // A match on either field, ignoring case, selects the alternate guide string; both
                // toasts use the same color and a 4000 duration.
                if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("xiaomi"))
                {
                    //Display accessibility guide - xiaomi
                    AppUtils appUtils = new AppUtils();
                    appUtils.showToast(activity, activity.getResources().getString(2131951856), "#f50057", 4000);
                }
                else
                {
                    //Display accessibility guide
                    AppUtils appUtils = new AppUtils();
                    appUtils.showToast(activity, activity.getResources().getString(2131951855), "#f50057", 4000);
                }
            }
        });

        //Close activity
        findViewById(2131363299).setOnClickListener(view -> act.dismissActivity(view));

        //Events
        CheckBox checkBox = findViewById(2131362139);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> act.setAccessibilityPrompt(buttonView,isChecked));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        boolean isAccServiceEnabled = AppUtils.isAccessibilityServiceEnabled(AccessibilityActivity.this, WhatsappAccessibilityService.class);
        if (isAccServiceEnabled)
        {
            AppUtils appUtils = new AppUtils();
            appUtils.showToast(getApplicationContext(),getResources().getString(2131951664),"#08c988",4000);
            // Without this check the screen would close on its first start whenever the service is
            // already on; in that case only the toast is shown.
            if (settingsOpened)
                finish();
        }
    }
}
