/*
 * Listens to the accelerometer and the magnetometer and keeps the newest reading of each. Once
 * both exist, it turns them into a rotation matrix and an orientation to get a heading in degrees,
 * from 0 to under 360, and passes it to a CompassListener on every usable event. start and stop
 * register and unregister the sensors; a missing sensor manager or sensor is skipped.
 */
package com.solvivex.wallpaper_project.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * Azimuth from the accelerometer and the magnetic field sensor.
 */
public class Compass implements SensorEventListener {
    private static final String TAG = "Compass";

    private CompassListener listener;
    private SensorManager sensorManager;
    private Sensor gsensor;
    private Sensor msensor;

    // latest readings, null until the first event of each sensor
    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Scratch arrays reused on each event to avoid allocating per reading.
     */
    private final float[] rotation = new float[9];
    private final float[] inclination = new float[9];
    private final float[] orientation = new float[3];

    // true while registered with the SensorManager
    private boolean started = false;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            msensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    public void setListener(CompassListener l) {
        listener = l;
    }

    /**
     * Registers for both sensors; a repeated call does nothing.
     */
    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        if (gsensor != null) {
            sensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
        }
        if (msensor != null) {
            sensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
        }
        started = true;
    }

    /**
     * Unregisters; safe when already stopped.
     */
    public void stop() {
        if (!started) {
            return;
        }
        // sensorManager is non-null here, since start sets started only after passing its null
        // check.
        sensorManager.unregisterListener(this);
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float newAzimuth;
        // The lock guards the stored readings and scratch arrays; the listener is called after it
        // is released.
        synchronized (this) {
            if (event.sensor == null) {
                return;
            }
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // Copied so later events cannot change the stored reading.
                mGravity = event.values.clone();
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                mGeomagnetic = event.values.clone();
            } else {
                return;
            }
            if (mGravity == null || mGeomagnetic == null) {
                return;
            }
            boolean success = SensorManager.getRotationMatrix(rotation, inclination, mGravity, mGeomagnetic);
            // getRotationMatrix fails, for example when the device is in free fall, and then no
            // azimuth is sent.
            if (!success) {
                return;
            }
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is in radians from -π to π; for -π/2 it gives -90 + 360 = 270, and
            // for π/2 it gives 450 % 360 = 90.
            newAzimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        }
        Log.d(TAG, "azimuth (deg): " + newAzimuth);
        if (listener != null) {
            listener.onNewAzimuth(newAzimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CompassListener {
        void onNewAzimuth(float azimuth);
    }
}
