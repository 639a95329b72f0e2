/*
 * Wraps the system LocationManager for GPS. start checks the fine-location permission, registers
 * an inner listener on the main looper and at once reports the last known fix; stop removes that
 * listener. The inner listener forwards each platform callback to the GPSLocationListener, turning
 * provider enable and disable into GPS_ENABLE or GPS_DISABLE. Each getInstances call makes a fresh
 * object, so stop only affects what start did on the same instance.
 */
package com.solvivex.wallpaper_project.gpslocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * GPS location updates handed on to a GPSLocationListener.
 */
public class GPSLocationManager {
    private static final String TAG = "GPSLocationManager";
    public static final int GPS_ENABLE = 1;
    public static final int GPS_DISABLE = 0;
    // update interval in ms and minimum distance in m
    private static final long MIN_TIME = 1000;
    /**
     * Zero lets updates arrive on time alone, about once per MIN_TIME, however little the device
     * moved.
     */
    private static final float MIN_DISTANCE = 0;

    private final Context mContext;
    private final LocationManager locationManager;
    /**
     * Set by start and cleared by stop; stop does nothing while it is null.
     */
    private MyLocationListener locationListener;

    private GPSLocationManager(Activity activity) {
        // the application context does not keep the activity alive
        this.mContext = activity.getApplicationContext();
        this.locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns a new manager on every call, not a shared one, so keep the same object for the later
     * stop.
     */
    public static GPSLocationManager getInstances(Activity activity) {
        return new GPSLocationManager(activity);
    }

    /**
     * Starts GPS updates for listener. Does nothing without
     * ACCESS_FINE_LOCATION.
     */
    @SuppressLint("MissingPermission")
    public void start(GPSLocationListener listener) {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "no ACCESS_FINE_LOCATION permission");
            return;
        }
        if (locationManager == null) {
            return;
        }
        try {
            // A repeated start replaces this reference, and stop removes only the listener from
            // the latest start, so stop before starting again.
            locationListener = new MyLocationListener(listener);
            // Callbacks are delivered on the main looper, so the listener runs on the UI thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE,
                    locationListener, Looper.getMainLooper());
            // The cached fix, if any, is sent at once so the caller need not wait for the first
            // update; it may be old.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null && listener != null) {
                listener.UpdateLocation(last);
            }
        } catch (Exception e) {
            // e.g. no GPS provider on the device
            Log.e(TAG, "start failed: " + e);
        }
    }

    /**
     * Stops the updates that start() asked for.
     */
    public void stop() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    private static class MyLocationListener implements LocationListener {
        private final GPSLocationListener target;

        MyLocationListener(GPSLocationListener target) {
            this.target = target;
        }

        @Override
        public void onLocationChanged(Location location) {
            // A null target is allowed; events are then dropped.
            if (target != null) {
                target.UpdateLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (target != null) {
                target.UpdateStatus(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (target != null) {
                target.UpdateGPSProviderStatus(GPS_ENABLE);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (target != null) {
                target.UpdateGPSProviderStatus(GPS_DISABLE);
            }
        }
    }
}
