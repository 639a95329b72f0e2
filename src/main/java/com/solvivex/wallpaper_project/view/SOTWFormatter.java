package com.solvivex.wallpaper_project.view;

import android.content.Context;

/**
 * Turns an azimuth into text such as "90° E" (SOTW = side of the world).
 */
public class SOTWFormatter {
    // eight sides, each 45° wide and centred on its direction
    private static final String[] NAMES = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    public SOTWFormatter(Context context) {
    }

    /**
     * azimuth in degrees (0..359), e.g. 45 gives "45° NE".
     */
    public String format(int azimuth) {
        return azimuth + "° " + sideOf(azimuth);
    }

    private String sideOf(int azimuth) {
        // normalise into 0..359 first
        int a = ((azimuth % 360) + 360) % 360;
        // sector i covers [22.5 + 45*(i-1), 22.5 + 45*i), N wraps around
        int index = (int) Math.floor((a + 22.5) / 45.0) % 8;
        return NAMES[index];
    }
}
