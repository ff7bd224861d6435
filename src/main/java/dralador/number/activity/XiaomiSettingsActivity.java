/*
 * Offers two vendor settings shortcuts. One opens the permission editor and shows the
 * privileges_message toast for 4000 ms; the other opens the autostart screen. Both go through a
 * single AppUtils instance created in onCreate and pass the application context.
 */
package dralador.number.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ui.InsetsHelper;
import dralador.number.AppUtils;
import dralador.number.R;

public class XiaomiSettingsActivity extends androidx.appcompat.app.AppCompatActivity {

    LinearLayout autostartOption;

    LinearLayout permissionsOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xiaomi_settings);

        InsetsHelper.applyPadding(this.findViewById(R.id.copyright_number_xiaomi));

        autostartOption = findViewById(R.id.activity_choice_autostart);

        permissionsOption = findViewById(R.id.activity_choice_permissions);

        // Captured by both listeners, so this one instance serves every click.
        AppUtils utils = new AppUtils();

        permissionsOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                utils.openXiaomiPermissionEditor(getApplicationContext());

                utils.showToast(getApplicationContext(), getResources().getString(R.string.privileges_message), "#4A148C", 4000);
            }
        });

        autostartOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                utils.openXiaomiAutostart(getApplicationContext());
            }
        });
    }
}
