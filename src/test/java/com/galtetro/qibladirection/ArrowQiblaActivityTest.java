/*
 * Drives the arrow Qibla screen under Robolectric through several paths: a stored place, a first
 * fix, pull-to-refresh and the update item, location switched off, a partial permission grant,
 * missing compass sensors, the two themes and the delayed calibration dialog. Each test first sets
 * up the device through TestDevice and then calls open. open writes the theme and the optional
 * place into AppPreferences before building the activity, so the activity starts with those values
 * in place. Results are read from the screen's views, the static locationTitle, the shadow
 * location manager's listener list and the latest dialog.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;
import com.galtetro.qibladirection.helpers.utils.AppPreferences;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArrowQiblaActivityTest {

    /** Opens the screen after an earlier visit stored the place (null: no visit) under the theme. */
    private static ActivityController<ArrowQiblaActivity> open(double[] stored, int theme) {
        // The instance is discarded; it is built before the static AppPreferences.preferences is
        // used on the next line.
        new AppPreferences(TestDevice.app());
        // commit writes synchronously, so the theme is stored before the activity is built below.
        AppPreferences.preferences.edit().putInt("THEME", theme).commit();
        if (stored != null) {
            Location place = new Location("");
            place.setLatitude(stored[0]);
            place.setLongitude(stored[1]);
            AppPreferences.saveLocation(place);
        }
        // setup drives the activity through create, start and resume to a visible state before the
        // test inspects it.
        ActivityController<ArrowQiblaActivity> screen = Robolectric.buildActivity(ArrowQiblaActivity.class).setup();
        TestDevice.idle();
        return screen;
    }

    /**
     * The degree text must match exactly, two decimals and degree sign included, while the arrow
     * rotation may differ by up to 0.5 degrees.
     */
    private static void assertQibla(ArrowQiblaActivity screen, String degree, double arrow) {
        assertEquals(degree, screen.degreeText.getText().toString());
        assertEquals(View.VISIBLE, screen.degreeLabel.getVisibility());
        assertEquals(arrow, screen.findViewById(R.id.compassView1).getRotation(), 0.5);
    }

    /**
     * Only the most recent dialog is checked, so an older one that is still showing is not seen.
     */
    private static boolean dialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * True while any listener is registered with the shadow location manager, which is how the
     * tests tell that the screen is waiting for a fix.
     */
    private static boolean listening() {
        return !shadowOf(TestDevice.locationManager()).getLocationUpdateListeners().isEmpty();
    }

    /** A finger pulls the screen down. Robolectric draws no frames, so the frame that ends the spinner's animation is run here. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Every event reuses t as both its down time and its event time.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Thirteen moves from y 200 to 1400 in steps of 100 drag far enough for the layout to be
        // refreshing after the release at 1500.
        for (int y = 200; y < 1500; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        // Gives the work posted by the release one simulated second to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is protected on View, hence the reflection; calling it on each ImageView
        // child ends the spinner animation that a drawn frame would otherwise end.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
        TestDevice.idle();
    }

    @Test
    public void aStoredLocationDrawsTheArrowAndDegreeWithoutAskingForAFix() {
        TestDevice.compass();
        TestDevice.grantLocation();
        TestDevice.gps(true);
        // London is stored and no fix is sent, so 118.99 comes straight from the stored place, the
        // title shows the stored coordinates, and neither a listener nor a loading dialog appears.
        ArrowQiblaActivity screen = open(TestDevice.LONDON, 0).get();
        assertQibla(screen, "118.99°", 118.99);
        assertEquals("51.5074, -0.1278", ArrowQiblaActivity.locationTitle.getText().toString());
        assertFalse(listening());
        assertFalse(dialogShows());
    }

    @Test
    public void withoutOneAFixEndsTheLoadingIsStoredAndLeavingStopsListening() {
        TestDevice.compass();
        TestDevice.grantLocation();
        TestDevice.gps(true);
        // With nothing stored, the screen shows a loading dialog and registers a listener before
        // any fix arrives.
        ActivityController<ArrowQiblaActivity> screen = open(null, 0);
        assertTrue(dialogShows());
        assertTrue(listening());
        TestDevice.fix(TestDevice.JAKARTA);
        assertFalse(dialogShows());
        // The text shows the 0–360 bearing 295.15, but the arrow rotation is expected as 295.15 −
        // 360 = −64.85, the same direction written as a negative angle.
        assertQibla(screen.get(), "295.15°", 295.15 - 360);
        // The delta is zero, so the fix must be saved with its coordinates unchanged.
        assertEquals(-6.2088, AppPreferences.getLocation().getLatitude(), 0);
        assertEquals(106.8456, AppPreferences.getLocation().getLongitude(), 0);
        // The home item finishes the screen, and tearing down the lifecycle afterwards must remove
        // the location listener.
        shadowOf(screen.get()).clickMenuItem(android.R.id.home);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertFalse(listening());
    }

    @Test
    public void pullToRefreshAndTheUpdateItemAskForANewFix() throws Exception {
        TestDevice.compass();
        TestDevice.grantLocation();
        TestDevice.gps(true);
        ArrowQiblaActivity screen = open(TestDevice.LONDON, 0).get();
        // Starts from the stored London value, so the Jakarta fix that follows visibly changes the
        // result.
        pull(screen.pullToRefresh);
        assertTrue(screen.pullToRefresh.isRefreshing());
        assertTrue(dialogShows());
        TestDevice.fix(TestDevice.JAKARTA);
        assertFalse(screen.pullToRefresh.isRefreshing());
        assertFalse(dialogShows());
        assertQibla(screen, "295.15°", 295.15 - 360);
        // Now with the client connected.
        shadowOf(screen).clickMenuItem(R.id.action_update_location);
        TestDevice.idle();
        assertTrue(dialogShows());
        TestDevice.fix(TestDevice.LONDON);
        assertFalse(dialogShows());
        assertQibla(screen, "118.99°", 118.99);
    }

    @Test
    public void withGpsOffTheResolutionRunsItsCancelShowsTheToastAndItsOkListens() {
        TestDevice.compass();
        TestDevice.grantLocation();
        TestDevice.gps(false);
        ArrowQiblaActivity screen = open(null, 0).get();
        // With location off, the screen does not listen; it starts the location settings for a
        // result with request code 1000.
        ShadowActivity.IntentForResult resolution = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());
        assertEquals(1000, resolution.requestCode);
        assertFalse(listening());
        // A cancelled result leaves the screen without a place, so both the toast and the title
        // show location_required.
        shadowOf(screen).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.location_required), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.location_required), ArrowQiblaActivity.locationTitle.getText().toString());
        // GPS is switched on before the OK result, so the screen can go on to show the loading
        // dialog and register a listener.
        TestDevice.gps(true);
        shadowOf(screen).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        TestDevice.idle();
        assertTrue(dialogShows());
        assertTrue(listening());
    }

    @Test
    public void withoutPermissionItAsksApproximateAloneIsADenialWithTheToastAndAGrantListens() {
        TestDevice.compass();
        TestDevice.gps(true);
        ArrowQiblaActivity screen = open(null, 0).get();
        // Without a grant, opening the screen asks for permissions with code 102; the loop below
        // assumes exactly two permissions were requested.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        // Only approximate location is granted, both on the device and in the result array built
        // below.
        shadowOf(TestDevice.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] approximate = new int[2];
        for (int i = 0; i < 2; i++) {
            approximate[i] = request.requestedPermissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // A coarse-only grant is handled as a denial: a toast, no new request, no dialog and no
        // listener.
        screen.onRequestPermissionsResult(102, request.requestedPermissions, approximate);
        assertEquals(screen.getString(R.string.location_permission), ShadowToast.getTextOfLatestToast());
        // assertSame proves that no second permission request followed the denial.
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
        assertFalse(dialogShows());
        assertFalse(listening());
        TestDevice.grantLocation();
        // new int[2] is all zeros, and zero is PERMISSION_GRANTED, so both permissions count as
        // granted.
        screen.onRequestPermissionsResult(102, request.requestedPermissions, new int[2]);
        assertTrue(dialogShows());
        TestDevice.fix(TestDevice.LONDON);
        assertQibla(screen, "118.99°", 118.99);
    }

    @Test
    public void withoutCompassSensorsTheArrowIsHiddenAndTheWarningBlinks() {
        TestDevice.grantLocation();
        TestDevice.gps(true);
        // No TestDevice.compass() call here, so the screen runs without compass sensors.
        ArrowQiblaActivity screen = open(TestDevice.LONDON, 0).get();
        assertEquals(View.GONE, screen.findViewById(R.id.compassView1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.compass_error_layout).getVisibility());
        // The warning blinks through an animation whose repeat count is INFINITE.
        assertEquals(Animation.INFINITE, screen.findViewById(R.id.compass_warn).getAnimation().getRepeatCount());
        // The bearing is still computed from the stored place even though the arrow is hidden.
        assertEquals("118.99°", screen.degreeText.getText().toString());
        // Seven simulated seconds pass the six-second point at which a device with a compass shows
        // the calibration dialog; here no dialog ever appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutCompassSensorsAnUpdateWhosePermissionIsDeniedKeepsTheStoredDegree() {
        TestDevice.gps(true);
        ArrowQiblaActivity.compassView = null; // a fresh process: no screen with a compass set it
        // No grantLocation here, so the update item leads to a permission request.
        ArrowQiblaActivity screen = open(TestDevice.LONDON, 0).get();
        shadowOf(screen).clickMenuItem(R.id.action_update_location);
        TestDevice.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Both permissions are denied; the stored London degree must survive the failed update.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.location_permission), ShadowToast.getTextOfLatestToast());
        assertEquals("118.99°", screen.degreeText.getText().toString());
    }

    @Test
    public void themeZeroIsLightAndOneIsDark() {
        TestDevice.compass();
        // Each row holds the theme id, the expected background colour of the pull-to-refresh
        // layout, and the expected text colour of the degree and the location title.
        int[][] themes = {{0, Color.WHITE, 0xFF565656}, {1, Color.BLACK, Color.WHITE}};
        for (int[] theme : themes) {
            // A new screen is opened for each theme, reusing the same stored London place.
            ArrowQiblaActivity screen = open(TestDevice.LONDON, theme[0]).get();
            assertEquals(theme[1], ((ColorDrawable) screen.pullToRefresh.getBackground()).getColor());
            assertEquals(theme[2], screen.degreeText.getCurrentTextColor());
            assertEquals(theme[2], ArrowQiblaActivity.locationTitle.getCurrentTextColor());
        }
    }

    @Test
    public void afterSixSecondsTheCalibrationGifShowsAndDoneOrBackClosesIt() throws Exception {
        TestDevice.compass();
        // The same flow runs twice, closing the dialog once with the positive button and once with
        // back.
        for (boolean done : new boolean[] {true, false}) {
            open(TestDevice.LONDON, 0);
            // Nothing shows after five simulated seconds and the dialog shows after one more, so
            // it appears at the six-second mark.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertFalse(dialogShows());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            MaterialDialog calibration = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(calibration.isShowing());
            WebView gif = calibration.findViewById(R.id.webview);
            assertEquals("file:///android_asset/calib.gif", shadowOf(gif).getLastLoadedUrl());
            // Opening the asset throws if calib.gif is not packaged, so the URL checked above
            // points at a real file.
            TestDevice.app().getAssets().open("calib.gif").close();
            if (done) {
                calibration.getActionButton(DialogAction.POSITIVE).performClick();
            } else {
                calibration.onBackPressed();
            }
            assertFalse(calibration.isShowing());
        }
    }
}
