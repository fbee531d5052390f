/*
 * Feeds synthetic sensor events through Robolectric's ShadowSensorManager into the ShakeManager
 * instance and counts the shakes reported. sensorsWith registers one sensor of the given type and
 * starts listening, and move sends the same reading a given number of times. A shake is expected
 * once, with its acceleration magnitude, only after strong movement is followed by rest, and
 * gravity from a plain accelerometer must not count. tearDown destroys the shared manager after
 * each test because every test reaches it through getInstance.
 */
package com.baidu.ar.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeManagerTest {
    /**
     * Each shake is stored as x, y, z and acceleration, in that order.
     */
    private final List<float[]> shakes = new ArrayList<>();
    private boolean destroyed;

    @After
    public void tearDown() {
        ShakeManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    /**
     * Set by sensorsWith and needed by move to build events, so sensorsWith must run first.
     */
    private Sensor sensor;

    private ShadowSensorManager sensorsWith(int type) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        ShakeManager.getInstance(context).listen(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake(float x, float y, float z, float acc) {
                shakes.add(new float[]{x, y, z, acc});
            }

            @Override
            public void destroy() {
                destroyed = true;
            }
        });
        return sensors;
    }

    private void move(ShadowSensorManager sensors, float x, float y, float z, int times) {
        for (int i = 0; i < times; i++) {
            // A fresh event with the same values on every pass, so the readings arrive back to
            // back.
            SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build();
            sensors.sendSensorEventToListeners(event);
        }
    }

    @Test
    public void aShakeIsReportedOnceWhenTheMovementSettles() {
        ShadowSensorManager sensors = sensorsWith(Sensor.TYPE_LINEAR_ACCELERATION);
        // Ten readings of (6, 8, 0), whose magnitude is sqrt(36 + 64) = 10.
        move(sensors, 6, 8, 0, 10);
        // Strong readings alone report nothing, because the shake is reported only once the
        // movement settles.
        assertTrue("no shake while still moving", shakes.isEmpty());
        move(sensors, 0, 0, 0, 10);
        assertEquals(1, shakes.size());
        // Index 3 holds the acceleration, which is that magnitude of 10.
        assertEquals(10f, shakes.get(0)[3], 0.001f);
        // Twenty small readings of 0.5 stay below the shake level, so no second shake appears.
        move(sensors, 0.5f, 0, 0, 20);
        assertEquals(1, shakes.size());

        ShakeManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        assertTrue(destroyed);
    }

    @Test
    public void withOnlyTheAccelerometerGravityAloneIsNoShake() {
        ShadowSensorManager sensors = sensorsWith(Sensor.TYPE_ACCELEROMETER);
        // Readings of 9.8 on z alone are the pull of gravity at rest; followed by zeros, they must
        // not be taken as a shake.
        move(sensors, 0, 0, 9.8f, 10);
        move(sensors, 0, 0, 0, 10);
        assertTrue(shakes.isEmpty());
        // (9, 9, 0) has magnitude sqrt(162), about 12.7; the gravity-only readings that follow
        // count as settling, giving one shake.
        move(sensors, 9, 9, 0, 10);
        move(sensors, 0, 0, 9.8f, 10);
        assertEquals(1, shakes.size());
    }
}
