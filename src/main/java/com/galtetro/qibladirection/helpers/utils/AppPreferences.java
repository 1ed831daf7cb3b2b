package com.galtetro.qibladirection.helpers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * The arrow screen's settings: "THEME" (0 light, 1 dark) and the last location fix.
 */
public class AppPreferences {
    public static SharedPreferences preferences;

    /**
     * Opens the preferences the static members use; the arrow screen does this in onCreate.
     */
    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The stored fix, or null when none was saved. Only its coordinates are kept.
     */
    public static Location getLocation() {
        if (!preferences.contains("LATITUDE")) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(Double.longBitsToDouble(preferences.getLong("LATITUDE", 0)));
        location.setLongitude(Double.longBitsToDouble(preferences.getLong("LONGITUDE", 0)));
        return location;
    }

    public static void saveLocation(Location location) {
        // Stored as the doubles' bits, so no precision is lost.
        preferences.edit()
                .putLong("LATITUDE", Double.doubleToRawLongBits(location.getLatitude()))
                .putLong("LONGITUDE", Double.doubleToRawLongBits(location.getLongitude()))
                .apply();
    }
}
