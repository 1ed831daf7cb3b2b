package com.galtetro.qibladirection.helpers.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;

import com.galtetro.qibladirection.R;
import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

import java.util.Locale;

/**
 * Sensor check and the arrow screen's location texts, shown in its static views.
 */
public class CompassUtils {
    /**
     * The azimuth needs both an accelerometer and a magnetic field sensor.
     */
    public static boolean isCompassAvailable(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    /**
     * A location is known: the title shows its coordinates, e.g. "21.4225, 39.8262", and the
     * orientation message appears.
     */
    public static void onLocationReady(ArrowQiblaActivity activity) {
        Location location = activity.currentLocation;
        ArrowQiblaActivity.locationTitle.setText(String.format(Locale.US, "%.4f, %.4f",
                location.getLatitude(), location.getLongitude()));
        ArrowQiblaActivity.orientationMessage.setText(R.string.calib_msg);
        ArrowQiblaActivity.orientationMessage.setVisibility(View.VISIBLE);
    }

    public static void onLocationUpdated(ArrowQiblaActivity activity) {
        onLocationReady(activity);
    }

    /**
     * No location could be had. The callers hide the loading UI and the dimmer themselves.
     */
    public static void onLocationFailed() {
        ArrowQiblaActivity.locationTitle.setText(R.string.location_required);
    }
}
