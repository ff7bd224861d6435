/*
 * Base activity for the car display that, on creation, goes full-screen, ignores configuration
 * changes and connects to the car service. Losing that connection ends the whole process, and
 * destroying the activity closes it.
 */
package com.jaldazo.storeaa;

import android.os.Bundle;
import android.support.car.Car;
import android.support.car.CarConnectionCallback;
import android.view.View;

import com.google.android.apps.auto.sdk.CarActivity;

public class BaseCarActivity extends CarActivity {
    private Car car;

    /**
     * 创建并连接车辆服务
     */
    private void createCarListener() {
        // The connection object has to exist before connect() below. A dropped connection exits
        // the process rather than leaving the activity without a car.
        car = Car.createCar(this, new CarConnectionCallback() {
            // 连接成功时调用
            @Override
            public void onConnected(Car car) {
            }

            // 断开连接时调用
            @Override
            public void onDisconnected(Car car) {
                // 终止当前进程
                System.exit(0);
            }
        });
        // 连接车辆服务
        car.connect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置该活动忽略屏幕上的所有配置更改
        setIgnoreConfigChanges(0xffff);
        // 全屏显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // 创建并连接车辆服务
        createCarListener();
    }

    @Override
    public void onDestroy() {
        // 断开车辆服务连接
        if (car != null) {
            car.disconnect();
            // Clearing the field makes a repeated onDestroy skip the disconnect.
            car = null;
        }
        super.onDestroy();
    }
}
