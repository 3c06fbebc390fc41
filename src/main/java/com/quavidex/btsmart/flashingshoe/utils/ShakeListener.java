/*
 * Turns accelerometer readings into shake callbacks: start registers for events, each event is
 * compared with the last accepted reading, and a large enough change calls the listener. A reading
 * less than 70 ms after the last accepted one is dropped, and stop forgets the last reading, so
 * after a restart the first event only sets a new baseline.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction and calls onShake when the acceleration
 * changes fast enough between two readings.
 */
public class ShakeListener implements SensorEventListener {
    /** Change of acceleration (m/s^2) per reading that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 15f;
    /**
     * 70 ms in nanoseconds, the unit of SensorEvent.timestamp.
     */
    private static final long UPDATE_INTERVAL_NS = 70_000_000L;
    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    /**
     * Keeps start from registering twice; it takes registerListener's result, so a failed
     * registration lets a later start try again.
     */
    private boolean mListening;
    private long mLastTime;
    private boolean mHasLast;
    private float mLastX, mLastY, mLastZ;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    public void start() {
        if (mListening || mSensorManager == null) return;
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mListening = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) mSensorManager.unregisterListener(this);
        mListening = false;
        // Forgetting the last reading stops an old baseline from counting as a shake after a
        // restart.
        mHasLast = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = event.timestamp;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        boolean first = !mHasLast;
        // The first reading is never throttled, as there is no earlier time to compare with.
        if (!first && now - mLastTime < UPDATE_INTERVAL_NS) return;
        // Sum of the absolute changes on the three axes, e.g. from (0, 0, 9.8) to (10, 3, 4) gives
        // 10 + 3 + 5.8 = 18.8, above 15.
        float delta = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ);
        mLastTime = now;
        mHasLast = true;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // A first reading only records the baseline; its delta is measured against zeros and is
        // ignored.
        if (!first && delta > SHAKE_THRESHOLD && mOnShakeListener != null) {
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
