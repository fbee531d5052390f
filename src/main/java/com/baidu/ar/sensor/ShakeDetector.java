/*
 * Turns linear-acceleration events, or plain accelerometer events as a fallback, into shake
 * notifications. Each event adds the vector's magnitude and the absolute x, y and z values to four
 * sliding windows of ten samples. Once the windows are full, every new event averages them and
 * runs a two-state check. An average above the threshold disarms the detector, and the next
 * average below it re-arms it and calls onShake with the averaged components and the peak
 * magnitude seen, after which the peak is reset. start picks the sensor and registers; stop
 * unregisters and destroys the listener.
 */
package com.baidu.ar.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.ar.util.Logger;

import java.util.LinkedList;

public class ShakeDetector implements SensorEventListener {

    private SensorManager sensorManager;

    private Sensor sensor;

    /**
     * When false, onSensorChanged drops events before they reach the windows.
     */
    private boolean enabled = true;

    private ShakeListener listener;

    private Context mContext;

    /**
     * Magnitude window; when it reaches windowSize, averaging begins.
     */
    private LinkedList<Double> accelHistory = new LinkedList<Double>();

    private LinkedList<Float> xHistory = new LinkedList<Float>();

    private LinkedList<Float> yHistory = new LinkedList<Float>();

    private LinkedList<Float> zHistory = new LinkedList<Float>();

    private int windowSize = 10;

    /**
     * Largest magnitude since the last onShake that reached a listener, and reset only then.
     */
    private double maxAcceleration = 0.0;

    /**
     * True while waiting for an average above the threshold, false while waiting for it to fall
     * back below.
     */
    private boolean armed = true;

    /**
     * Set by start when no linear-acceleration sensor exists, which selects the threshold of 10
     * instead of 5.
     */
    private boolean useFallbackSensor = false;

    public ShakeDetector(Context context) {
        mContext = context;
    }

    public interface ShakeListener {
        void onShake(float x, float y, float z, float acc);

        void destroy();
    }

    /**
     * 设置监听
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置监听
     * 
     * @param listener
     */
    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    /**
     * Keeps at most windowSize entries by dropping the oldest before adding; this double version
     * holds magnitudes.
     */
    public void addSample(LinkedList list, double value) {
        if (list.size() >= windowSize) {
            list.poll();
        }
        list.offer(value);
    }

    /**
     * Float version, used for the absolute x, y and z values.
     */
    public void addSample(LinkedList list, float value) {
        if (list.size() >= windowSize) {
            list.poll();
        }
        list.offer(value);
    }

    public void onAcceleration(float x, float y, float z) {
        // Example: x=3, y=4, z=0 gives a magnitude of 5.
        double acc = Math.sqrt(x * x + y * y + z * z);

        if (acc > maxAcceleration) {
            maxAcceleration = acc;
        }

        Logger.debug("max acc is : " + maxAcceleration);

        // All four windows are updated together, so they hold the same number of entries and index
        // i refers to the same event in each.
        addSample(accelHistory, acc);
        addSample(xHistory, Math.abs(x));
        addSample(yHistory, Math.abs(y));
        addSample(zHistory, Math.abs(z));

        // once the queue is full, process the data
        if (accelHistory.size() == windowSize) {
            double accSum = 0.0;
            float xSum = 0f;
            float ySum = 0f;
            float zSum = 0f;
            // The whole window is summed on every event, so the average slides forward one sample
            // at a time.
            for (int i = 0; i < accelHistory.size(); i++) {
                accSum += accelHistory.get(i);
                xSum += xHistory.get(i);
                ySum += yHistory.get(i);
                zSum += zHistory.get(i);
            }

            // Example with the linear sensor: ten magnitudes summing to 62 give 6.2, which is
            // above 5 and disarms. A later window averaging 3.1 re-arms and fires onShake.
            double avgAcc = accSum / (double) windowSize;
            float avgX = xSum / (float) windowSize;
            float avgY = ySum / (float) windowSize;
            float avgZ = zSum / (float) windowSize;

            // The plain accelerometer reading includes gravity, near 9.8 at rest, while linear
            // acceleration does not; the two branches differ only in threshold.
            if (useFallbackSensor) {
                if (armed) {
                    if (avgAcc > 10) {
                        armed = false;
                    }
                } else {
                    // An average exactly equal to the threshold neither disarms nor re-arms.
                    if (avgAcc < 10) {
                        armed = true;
                        // Re-arming happens even with no listener, but then the peak is kept until
                        // a later shake is reported.
                        if (listener != null) {
                            listener.onShake(avgX, avgY, avgZ, (float) maxAcceleration);
                            //reset the max
                            maxAcceleration = 0;
                        }
                    }
                }
            } else {
                if (armed) {
                    if (avgAcc > 5) {
                        armed = false;
                    }
                } else {
                    if (avgAcc < 5) {
                        armed = true;
                        if (listener != null) {
                            listener.onShake(avgX, avgY, avgZ, (float) maxAcceleration);
                            //reset the max
                            maxAcceleration = 0;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!enabled) {
            return;
        }

        // Only the first three values are read, the x, y and z axes for both sensor types.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        onAcceleration(x, y, z);

        Logger.debug("acc  x : " + x + " , y : " + y + ", z : " + z);
    }

    public void start() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Linear acceleration is preferred; the accelerometer is the fallback and sets
            // useFallbackSensor.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                useFallbackSensor = true;
            }
        }

        if (sensor != null && sensorManager != null) {
            // Events arrive at the game rate; if neither sensor exists, nothing is registered.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 关闭监听
     */
    public void stop() {
        // The listener's destroy is called and the reference dropped, so after a later start
        // callbacks arrive only once setListener runs again.
        if (listener != null) {
            listener.destroy();
            listener = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        // The windows, peak and armed state are kept; only the sensor choice is cleared for the
        // next start.
        useFallbackSensor = false;
    }

}
