/*
 * Turns accelerometer samples into shake events by measuring how far each reading jumps from the
 * previous one. A large jump marks the sample as shaking, and the first calm sample after it
 * records a timestamp. If calm readings then continue for more than 500 ms with no new jump, the
 * listener is told once and the detector waits for the next shake. Pausing clears all state, so
 * detection restarts from a fresh baseline.
 */
package com.netease.sdk.core.camera.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public final class ShakeDetector implements SensorEventListener {
    private long lastShakeTime;
    private int lastX;
    private int lastY;
    private int lastZ;
    /**
     * Called once per finished shake; when null, the finished shake is dropped without notice.
     */
    OnShakeListener listener;
    private boolean paused = false;
    private boolean shaking = false;

    boolean wasShaking = false;
    /**
     * 0 means no baseline sample yet, 1 means the last sample was calm, and 2 means the last
     * sample was a large jump.
     */
    private int shakeState = 0;
    private int sampleCount = 1;
    SensorManager sensorManager;
    Calendar calendar;
    Sensor accelerometer;

    public ShakeDetector(Context context) {
        this.lastShakeTime = 0;
        // This looks up the accelerometer but does not register itself; a caller must register
        // this object with sensorManager before onSensorChanged runs.
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }

        // While paused, every sample wipes the state, so after resuming the first sample only sets
        // a new baseline.
        if (paused) {
            resetShakeState();
            return;
        }

        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        long curTime;
        // Axis values are truncated to ints, so jitter smaller than one unit per axis never counts
        // as movement.
        int x = (int) event.values[0];
        int y = (int) event.values[1];
        int z = (int) event.values[2];
        int xdiff = 0;
        int ydiff = 0;
        int zdiff = 0;
        double diff;

        calendar = Calendar.getInstance();
        curTime = calendar.getTimeInMillis();

        if (this.shakeState == 0) { // 第一次启动传感器，不判断，只记录必要记录值
            this.lastShakeTime = curTime;
            this.shakeState = 1;
        } else {
            xdiff = Math.abs(lastX - x);
            ydiff = Math.abs(lastY - y);
            zdiff = Math.abs(lastZ - z);
            // Because the components are whole numbers, diff exceeds 1.8 only when the squared sum
            // reaches 4. For example, moving from (0,0,9) to (2,1,9) gives sqrt(5)≈2.24 and counts
            // as a jump, while a change of 1 on every axis gives sqrt(3)≈1.73 and counts as calm.
            diff = Math.sqrt(xdiff * xdiff + ydiff * ydiff + zdiff * zdiff);
            if (diff > 1.80f) { // 抖动中，手机振幅非常大，静抖或者小抖不会有如此高的振幅

                this.shakeState = 2;
            } else { // 非抖动
                if (this.shakeState == 2) { // 由抖动突然转为非抖动，说明抖动了晃了一下手机即恢复，记录下该时间，用于一段时间后判断该次抖动是否结束了
                    this.lastShakeTime = curTime;
                    this.shaking = true;
                }

                if (this.shaking) {
                    // This check runs only when a calm sample arrives, so onShake fires on the
                    // first calm reading more than 500 ms after the mark; a new jump in between
                    // moves the mark and restarts the wait.
                    if (curTime - this.lastShakeTime > 500 && !this.paused) { // 非抖动后经历过段延时仍旧没有抖动行为则判认抖动结束
                        this.shaking = false;

                        if (this.listener != null) {
                            this.listener.onShake();
                        }
                    }
                }

                this.shakeState = 1;
            }
        }

        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
    }

    final void resetShakeState() {
        this.shakeState = 0;
        this.shaking = false;
        // The zeroed last values are never compared, because state 0 makes the next sample only
        // record a baseline.
        this.lastX = this.lastY = this.lastZ = 0;
    }

    public interface OnShakeListener {
        void onShake();
    }
}
