/*
 * The last setup screen: Continue stores the isAATried and pass_intro flags, then finishes and
 * opens either the settings status screen or the headset commands screen.
 * AppUtils.hasVoicePermissions decides which one opens.
 */
package dralador.number.aalocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dralador.number.AppUtils;
import dralador.number.HeadsetCommandsActivity;
import dralador.number.LocaleHelper;
import dralador.number.R;
import dralador.number.activity.SettingsStatusActivity;

public class AASetupCompleteActivity extends androidx.appcompat.app.AppCompatActivity
{
    private void onContinueClick(View view)
    {
        AppUtils.saveBoolean(getApplicationContext(), "isAATried", true);
        AppUtils.saveBoolean(getApplicationContext(), "pass_intro", true);

        // Without voice permissions the user goes to the status screen to grant them; otherwise
        // setup continues to the command list.
        if (!AppUtils.hasVoicePermissions(AASetupCompleteActivity.this))
        {
            Intent mainIntent = new Intent(AASetupCompleteActivity.this, SettingsStatusActivity.class);
            // CLEAR_TOP with NEW_TASK removes any activities above an existing instance of the
            // target, so the back button does not lead back into setup.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            finish();
        } else
        {
            finish();
            Intent mainIntent = new Intent(AASetupCompleteActivity.this, HeadsetCommandsActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(LocaleHelper.getLanguage(AASetupCompleteActivity.this), AASetupCompleteActivity.this);

        setContentView(R.layout.activity_aa_setup_complete);

        findViewById(R.id.continueButton).setOnClickListener(view -> onContinueClick(view));
    }
}
