/*
 * Renders the screen the app shows first, with no device attached. Shadow services are set up
 * first, before any activity is built, so the launcher's own checks see permission, a GPS fix and
 * compass sensors. Then the launcher is built, each activity it starts is followed in turn, and
 * the last one reached has its visible texts printed and its window drawn to a PNG. Every step
 * after a build idles the main looper, so posted work and started intents are in place before the
 * next read.
 */
package com.galtetro.qibladirection;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app in its host, as README says: Robolectric launches the manifest's launcher activity
 * on a phone-like device (location permission, GPS on with a fix in London, compass sensors),
 * follows it to the screen it opens, prints that screen's visible texts and saves
 * target/start-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Shadows on this application's services hold for every activity built later in the test,
        // which is why they are set before the launch.
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: a phone with the permission granted, GPS on with a fix, a compass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        // The fix goes to any registered listener and also becomes the provider's last known
        // location, so a screen that asks later still gets London.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.sensor.compass", true);
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component's class name is loaded and narrowed to Activity; setup takes it through
        // create, start and resume before the looper is drained.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Follow the screens the launcher opens, as the system would.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null && next.getComponent() != null;
                next = shadowOf(screen).getNextStartedActivity()) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // The config asks for 411×891 dp at xxhdpi, a density of 3, so a full-window decor view
        // gives a bitmap of about 1233×2673 pixels; native graphics mode makes draw fill it with
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist, or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE ends the descent, so
     * texts under a hidden parent are skipped even when the child itself is marked visible; empty
     * texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
