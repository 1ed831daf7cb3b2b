/*
 * Drives SplashActivity through its startup gate under Robolectric, with TestDevice setting the
 * location permission and GPS before each launch. Each test builds the splash from the manifest's
 * launcher intent, drains the main looper, then checks which screen it started. With permission
 * and GPS it opens MainActivity at once; otherwise it makes a permission request or a
 * location-settings request, and it opens MainActivity after that request is answered or after the
 * start button is pressed.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galtetro.qibladirection.activities.MainActivity;
import com.galtetro.qibladirection.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity launch() {
        Intent launcher = TestDevice.app().getPackageManager().getLaunchIntentForPackage(TestDevice.app().getPackageName());
        // Fails unless the manifest names SplashActivity as the launcher, so every test starts
        // where a real tap on the icon would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Runs the work the splash posted during setup, so any activity it started is recorded
        // before the checks read it.
        TestDevice.idle();
        return splash;
    }

    @Test
    public void launcherWithPermissionAndGpsOpensTheCompass() throws Exception {
        TestDevice.grantLocation();
        TestDevice.gps(true);
        SplashActivity splash = launch();
        assertEquals(MainActivity.class, TestDevice.nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermissionItAsksAndADenialShowsAToast() throws Exception {
        TestDevice.gps(true);
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        // nextScreen passes over the permission request itself, so null here means no app screen
        // opened while the request was pending.
        assertNull(TestDevice.nextScreen(splash));
        // Robolectric leaves the request unanswered, so the test delivers the denial itself with
        // the request code the splash used.
        splash.onRequestPermissionsResult(99, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withGpsOffTheSettingsResolutionRunsAndItsOkOpensTheCompass() throws Exception {
        TestDevice.grantLocation();
        TestDevice.gps(false);
        SplashActivity splash = launch();
        ShadowActivity.IntentForResult resolution = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());
        assertEquals(111, resolution.requestCode);
        // GPS is still off in the shadow, yet MainActivity opens, so an OK result from the
        // settings screen alone moves the gate on.
        splash.onActivityResult(111, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class, TestDevice.nextScreen(splash));
    }

    @Test
    public void theStartButtonRerunsTheGate() throws Exception {
        TestDevice.gps(true);
        SplashActivity splash = launch();
        assertNull(TestDevice.nextScreen(splash));
        TestDevice.grantLocation();
        // The permission is granted only after launch, so the compass can open here only if the
        // click runs the whole check again.
        splash.startButton.performClick();
        assertEquals(MainActivity.class, TestDevice.nextScreen(splash));
    }
}
