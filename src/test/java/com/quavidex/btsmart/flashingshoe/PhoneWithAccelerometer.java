package com.quavidex.btsmart.flashingshoe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.shadows.ShadowSensor;

/** The app on a phone that has an accelerometer (Robolectric's phone has none). */
public class PhoneWithAccelerometer extends CorApp {
    @Override
    public void onCreate() {
        shadowOf((SensorManager) getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        super.onCreate();
    }
}
