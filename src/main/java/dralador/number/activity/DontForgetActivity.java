/*
 * Shows the parking apps dialog without inflating a layout of its own. Choosing an app launches it
 * if it can be launched; otherwise the app's store page opens through a market URI. Dismissing the
 * dialog does nothing here, and the activity is not finished in this code.
 */
package dralador.number.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dralador.dialog.AppDialogs;

public class DontForgetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new AppDialogs().showParkingAppsDialog(this, new AppDialogs.ResultCallback() {
            @Override
            public void onItemSelected(String packageName) {

                    // Null when the package is not installed or has no launchable entry.
                    Intent intent2 = getPackageManager().getLaunchIntentForPackage(packageName);

                    if (intent2 != null) {
                        startActivity(intent2);
                    } else {

                        String url = "market://details?id=" + packageName;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);


                    }
            }

            @Override
            public void onDismiss() {

            }
        });
    }
}
