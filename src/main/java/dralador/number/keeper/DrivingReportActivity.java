/*
 * Shows a summary passed as JSON in the launching intent's "data" extra. Gson parses it into an
 * Entities.TouchKeeperData, and two of its counters and its run time go into three text views.
 */
package dralador.number.keeper;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import dralador.number.Entities;
import dralador.number.R;

public class DrivingReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_report);
        Bundle extras = getIntent().getExtras();
        // If the extras or the "data" string are missing, the screen closes at once. The return
        // stops onCreate from going on after finish, which would fail on the missing data.
        if (extras == null) {
            finish();
            return;
        }

        String TAG = "data";
        String strGson = extras.getString(TAG);
        if (strGson == null) {
            finish();
            return;
        }

        Gson gson = new Gson();
        Entities.TouchKeeperData data = gson.fromJson(strGson, Entities.TouchKeeperData.class);
        TextView totalRotates = findViewById(2131363270);
        TextView totalTilt = findViewById(R.id.totaltilt);
        TextView totalTime = findViewById(R.id.totaltime);
        totalRotates.setText(String.valueOf(data.totalScreenTouched));
        totalTilt.setText(String.valueOf(data.totalKeyboardOpen));
        // The difference is taken as milliseconds and cut to whole seconds, for example endTime
        // 200000 minus startTime 75000 gives 125, shown as 02:05.
        totalTime.setText(DateUtils.formatElapsedTime((data.endTime - data.startTime) / 1000));
    }
}
