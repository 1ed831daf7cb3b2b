package com.galtetro.qibladirection;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The host's part of a test: permission, location providers and fixes, sensors. */
public final class TestDevice {
    public static final double[] LONDON = {51.5074, -0.1278};
    public static final double[] JAKARTA = {-6.2088, 106.8456};

    private TestDevice() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static LocationManager locationManager() {
        return app().getSystemService(LocationManager.class);
    }

    /** Turns GPS on or off; the network provider stays off. */
    public static void gps(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A GPS fix at the place, handed to every listener and kept as the last known one. */
    public static Location fix(double[] place) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        idle();
        return fix;
    }

    /** How many update requests the GPS provider holds. */
    public static int gpsRequests() {
        return shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).size();
    }

    /** The phone as the compass needs it: the compass feature and the two sensors. */
    public static void compass() {
        shadowOf(app().getPackageManager()).setSystemFeature("android.hardware.sensor.compass", true);
        SensorManager sensors = app().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Sends a reading of the given sensor type to the registered listeners. */
    public static void sense(int type, float x, float y, float z) {
        SensorManager sensors = app().getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(new float[]{x, y, z})
                .setTimestamp(System.nanoTime()).build());
    }

    /** The next screen of the app that the activity started, or null: permission requests are passed over. */
    public static Class<?> nextScreen(Activity activity) throws ClassNotFoundException {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                return Class.forName(next.getComponent().getClassName());
            }
        }
        return null;
    }

    /** How many of the app's dialogs with this title are showing. */
    public static long dialogsShowing(String title) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && dialog.findViewById(R.id.txtTitle) instanceof TextView
                && title.contentEquals(((TextView) dialog.findViewById(R.id.txtTitle)).getText())).count();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
