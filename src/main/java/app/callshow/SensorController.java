/*
 * Wraps the proximity sensor. The constructor looks up the sensor, start registers this object as
 * its listener and stop unregisters it. Each reading closer than the sensor's maximum range calls
 * the callback's onNear. The callback may be set or replaced at any time, and readings that arrive
 * while none is set are dropped.
 */
package app.callshow;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor and calls back when something comes near the screen.
 */
public class SensorController implements SensorEventListener {

    public interface Callback {
        void onNear();
    }

    private final SensorManager sensorManager;
    private final Sensor proximity;
    private Callback callback;

    public SensorController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager or sensor leaves proximity null, which makes start and stop
        // no-ops.
        proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Does nothing on a device without a proximity sensor. */
    public void start() {
        if (proximity != null) {
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (proximity != null) {
            // Removes this listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Near is a distance below the sensor's range (many sensors report only 0 or the maximum).
        if (callback != null && event.values[0] < proximity.getMaximumRange()) {
            // Fires on every near reading, so several changes while something stays close can call
            // onNear more than once.
            callback.onNear();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
