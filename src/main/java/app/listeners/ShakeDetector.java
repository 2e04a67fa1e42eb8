/*
 * Turns accelerometer readings into two signals. A vibration fires when a decaying sum of changes
 * in total acceleration passes 9. A counted shake, at most one per 500 ms, is reported to the
 * listener when total force passes 2.7 g.
 */
package app.listeners;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    public long lastShakeTime;
    public float currentAcceleration, previousAcceleration, smoothedDelta;
    public ShakeListener listener;
    public Application application;
    public int shakeCount;

    public ShakeDetector(Application application) {
        this.application = application;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Without a listener the whole event is dropped, so the acceleration history also stops
        // updating.
        if (this.listener != null) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            previousAcceleration = currentAcceleration;
            currentAcceleration = (float) Math.sqrt(z * z + (x * x + y * y));
            float delta = currentAcceleration - previousAcceleration;
            // Each event keeps 90% of the old sum. For example, an old sum of 5 plus a jump of 5
            // gives 9.5, which vibrates.
            smoothedDelta = (smoothedDelta * 0.9f) + delta;

            if (smoothedDelta > 9f) {
                ShakeFeedback.vibrate(application);
            }

            float gForce = SensorManager.GRAVITY_EARTH;
            // For example, x=20, y=10, z=20 m/s² gives about 2.04, 1.02 and 2.04 g, a magnitude
            // near 3.06, which counts as a shake.
            if ((float) Math.sqrt(((x / gForce) * (x / gForce)) + ((y / gForce) * (y / gForce)) + ((z / gForce) * (z / gForce))) > 2.7f) {
                long currentTime = System.currentTimeMillis();
                // Readings within 500 ms of the last counted shake are ignored and do not move
                // lastShakeTime.
                if (lastShakeTime + 500L > currentTime) {
                    return;
                }
                lastShakeTime = currentTime;
                shakeCount++;

                // The listener reads the new count itself.
                listener.onShake();
            }
        }
    }

    // Called on each counted shake, after shakeCount has grown.
    public interface ShakeListener {
        void onShake();
    }
}
