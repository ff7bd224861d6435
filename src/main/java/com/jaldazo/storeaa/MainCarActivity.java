/*
 * Phone-side screen that sets no layout until the settings check reports a pro user. It then
 * builds the page with the app's own icon and label and starts a car connection. Connect and
 * disconnect toggle the status views, and on connect the car's make, model and year are shown. A
 * static callback registered through setOnReady fires once the page is built, and flags on
 * AppVerification make onStart rebuild the activity.
 */
package com.jaldazo.storeaa;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.car.Car;
import android.support.car.CarConnectionCallback;
import android.support.car.CarInfoManager;
import android.support.car.CarNotConnectedException;
import android.support.car.hardware.CarSensorEvent;
import android.support.car.hardware.CarSensorManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.jaldazo.storeaa.interfaces.OnMainActivityReady;
import com.jaldazo.storeaa.verification.AppVerification;
import com.jaldazo.storeaa.verification.AppVerificationCallback;

import java.util.Arrays;

public class MainCarActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any single instance and is read only at the end of loadPage.
     */
    static OnMainActivityReady onMainActivityReady;
    TextView title, title2, subtitle;
    ImageView img, appIcon, imgLauncher;
    LinearLayout lnrOnConnected;
    TextView carInfoText;
    TextView appName;
    private Car car;
    boolean isCarConnected=false;

    /**
     * loadPage can run more than once, so any earlier Car is disconnected first to avoid leaving
     * an old connection open.
     */
    private void createCarListener() {
        if (car != null) {
            car.disconnect();
        }
        car = Car.createCar(this, new CarConnectionCallback() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onConnected(Car car) {
                // These views exist only because this listener is created from loadPage, after
                // setContentView.
                isCarConnected=true;
                setOnConnectedUI();

                try {
                    // A CarNotConnectedException here skips only the info text, not the sensor
                    // setup below.
                    CarInfoManager carInfoManager = (CarInfoManager) car.getCarManager("info");
                    Log.d("CarInfoManager","getCarInfo:manufacturer " + carInfoManager.getManufacturer());
                    Log.d("CarInfoManager","getCarInfo:model " + carInfoManager.getModel());
                    Log.d("CarInfoManager","getCarInfo:modelYear " + carInfoManager.getModelYear());

                    //show car info in car display
                    String temp = "Manufacturer: " + carInfoManager.getManufacturer()
                            +"\n Model: " + carInfoManager.getModel()
                            +"\n Model Year: " + carInfoManager.getModelYear()
                            +"\n Head unit Manufacturer:" + carInfoManager.getHeadunitManufacturer();
                    carInfoText.setText(temp);
                } catch (CarNotConnectedException e) {
                    e.printStackTrace();
                }

                //get sensors events
                try {
                    // Its own broad try, so a registration failure doesn't escape the connect
                    // callback; readings are only logged.
                    CarSensorManager carSensorManager =(CarSensorManager) car.getCarManager("sensor");
                    // sensor type 11, rate 3
                    carSensorManager.addListener(new CarSensorManager.OnSensorChangedListener() {
                        @Override
                        public void onSensorChanged(CarSensorManager carSensorManager, CarSensorEvent carSensorEvent) {
                            Log.d("CarSensorManager", "onSensorChanged: " + Arrays.toString(carSensorEvent.intValues));
                        }
                    }, 11, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisconnected(Car car) {
                // Undoes each view change made by setOnConnectedUI.
                title.setText(getResources().getString(R.string.connect_to_car));
                subtitle.setVisibility(View.VISIBLE);
                findViewById(R.id.title2).setVisibility(View.GONE);
                Glide.with(getApplicationContext()).load(R.drawable.aa_disconnected).into(img);
                lnrOnConnected.setVisibility(View.GONE);
            }
        });
        car.connect();
    }

    /**
     * Each change here has its reverse in onDisconnected, so edit the two together.
     */
    private void setOnConnectedUI() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.car_connected), Toast.LENGTH_SHORT).show();
        title.setText(getResources().getString(R.string.car_connected));
        subtitle.setVisibility(View.GONE);
        findViewById(R.id.title2).setVisibility(View.VISIBLE);
        lnrOnConnected.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(R.drawable.aa_screen).into(img);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 9001 closes the activity.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            Toast.makeText(this, "Logged in", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAppVerified is ignored, so a failed or non-pro check leaves the activity with no
        // layout.
        AppVerification.getInstance().loadAppSettings(this, getPackageName(), new AppVerificationCallback() {
            @Override
            public void onAppVerified(boolean isSuccess, String message, String jwt) {

            }

            @Override
            public void onProUserVerified(boolean isProUser) {
                if (isProUser) {
                    loadPage();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flags are cleared before recreate(), or the new instance's onStart would see them and
        // recreate again endlessly.
        if (AppVerification.isGetProClicked || AppVerification.isLoginClicked) {
            AppVerification.isGetProClicked = false;
            AppVerification.isLoginClicked = false;
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        if (car != null) {
            car.disconnect();
            car = null;
        }
        super.onDestroy();
    }

    private void loadPage() {
        // Posted to the main thread because it is reached from verification callbacks.
        runOnUiThread(() -> {
            setContentView(R.layout.activity_main_car);

            lnrOnConnected = findViewById(R.id.lnrOnConnected);
            lnrOnConnected.setVisibility(View.GONE);
            appIcon = findViewById(R.id.appIcon);
            appName = findViewById(R.id.appName);
            imgLauncher = findViewById(R.id.imgLauncher);
            title = findViewById(R.id.title);
            title2 = findViewById(R.id.title2);
            subtitle = findViewById(R.id.subtitle);
            carInfoText = findViewById(R.id.carInfo);
            img = findViewById(R.id.img);
            PackageManager packageManager = getPackageManager();
            Drawable icon = getApplicationInfo().loadIcon(packageManager);
            String name = getApplicationInfo().loadLabel(packageManager).toString();
            // The layout text holds an {appName} placeholder, e.g. label "Maps" turns "Open
            // {appName}" into "Open Maps".
            title2.setText(title2.getText().toString().replace("{appName}", name));
            Glide.with(getApplicationContext()).load(R.drawable.aa_disconnected).into(img);
            imgLauncher.setImageDrawable(icon);
            appName.setText(name);
            appIcon.setImageDrawable(icon);
            // Must follow the findViewById calls, since the connection callbacks write to these
            // views.
            createCarListener();
            Toast.makeText(getApplicationContext(), "Pro user verified", Toast.LENGTH_SHORT).show();
            // Runs on every page build, so a second verification calls onReady again.
            if (onMainActivityReady != null)
                onMainActivityReady.onReady();
        });
    }

    /**
     * Replaces any earlier callback; null turns the notification off.
     */
    public static void setOnReady(OnMainActivityReady callback) {
        onMainActivityReady = callback;
    }

    /**
     * Same pro-user path as onCreate but through verifyUser; a positive result rebuilds the page.
     */
    private void verifyProUser() {
        runOnUiThread(() -> {
            AppVerification.getInstance().verifyUser(this, new AppVerificationCallback() {
                @Override
                public void onAppVerified(boolean isSuccess, String message, String jwt) {

                }

                @Override
                public void onProUserVerified(boolean isProUser) {
                    if (isProUser) {
                        loadPage();
                    }
                }
            });
        });
    }
}
