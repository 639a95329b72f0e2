package com.solvivex.wallpaper_project.gpslocation;

import android.location.Location;
import android.os.Bundle;

/**
 * Callbacks of GPSLocationManager.
 */
public interface GPSLocationListener {
    /**
     * A new (or the last known) GPS location.
     */
    void UpdateLocation(Location location);

    /**
     * The provider status changed (LocationProvider.OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE, AVAILABLE).
     */
    void UpdateStatus(String provider, int status, Bundle extras);

    /**
     * GPS switched on or off: GPSLocationManager.GPS_ENABLE or GPS_DISABLE.
     */
    void UpdateGPSProviderStatus(int gpsStatus);
}
