/*
 * Robolectric tests drive MapsQiblaActivity on a simulated phone and check its degree text,
 * dialogs, Kaaba marker, line, camera, vibration and exit paths. Each test first sets up the
 * device through TestDevice (permission, GPS, compass, a fix). It then opens the screen with open,
 * which also stores the GoogleMap in the map field through getMapAsync. After that it feeds
 * headings through heading and fixes through TestDevice.fix or fixLater. Posted work runs only
 * when the looper is idled, so each step is followed by an idle before anything is asserted. later
 * moves the main looper clock forward for time-gated behaviour, and noAds clears the static ad
 * state after every test.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.galtetro.qibladirection.activities.MainActivity;
import com.galtetro.qibladirection.activities.MapsQiblaActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsQiblaActivityTest {
    /**
     * Latitude then longitude of the Kaaba. The marker and the line end are compared against it
     * with zero tolerance, so these values must match the activity's own exactly.
     */
    private static final double[] KAABA = {21.422487, 39.826206};
    /**
     * Filled by the getMapAsync callback, either in open or in the GPS test. It stays null until
     * an idle has delivered that callback, so map assertions only hold after open has returned.
     */
    private GoogleMap map;

    /**
     * Runs after every test because both fields are static and outlive a test. Without it, a
     * filled ad or a loaded state left by aLoadedInterstitialIsShownBeforeTheMapCloses would
     * change what back does in the next test.
     */
    @After
    public void noAds() {
        InterstitialAd.fillForTest = false;
        InstertialUtils.isLoad = 0;
    }

    /**
     * The starting state for most tests: location granted, GPS on, compass sensors present and a
     * London fix already delivered before the screen exists.
     */
    private static void phone() {
        TestDevice.grantLocation();
        TestDevice.gps(true);
        TestDevice.compass();
        TestDevice.fix(TestDevice.LONDON);
    }

    /**
     * setup runs create, start and resume with the given intent, which may be null. The first idle
     * lets the map fragment attach. getMapAsync then only queues its callback, and the second idle
     * is what actually stores the map.
     */
    private MapsQiblaActivity open(Intent intent) {
        MapsQiblaActivity screen = Robolectric.buildActivity(MapsQiblaActivity.class, intent).setup().get();
        TestDevice.idle();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        TestDevice.idle();
        return screen;
    }

    /** The phone lies flat while the magnetic field reads (x, y): (20, 0) heads west, (-17.5, -9.7) towards the Kaaba from London. */
    private static void heading(float x, float y) {
        // Each pass sends gravity straight along z (the phone lying flat) and then the field. Two
        // hundred passes make the asserted bearing and the vibration reflect a steady heading
        // rather than a single sample.
        for (int i = 0; i < 200; i++) {
            TestDevice.sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
            TestDevice.sense(Sensor.TYPE_MAGNETIC_FIELD, x, y, -40f);
        }
    }

    private static void later() {
        // Three seconds is long enough for the 400 ms buzz to end and for the interstitial waiting
        // dialog to close, as the tests below rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A fix a minute after TestDevice's fixes (whose elapsed time is 0): the map takes one a second at most. */
    private static void fixLater(double[] place) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        // One minute is 60,000,000,000 ns, far beyond one second after TestDevice's elapsed time
        // of 0, so the map accepts this fix instead of dropping it as too soon.
        fix.setElapsedRealtimeNanos(Duration.ofMinutes(1).toNanos());
        // simulateLocation hands the fix to the listeners registered on the shadow
        // LocationManager; the idle then runs the map update the fix triggers.
        shadowOf(TestDevice.locationManager()).simulateLocation(fix);
        TestDevice.idle();
    }

    /**
     * Position is checked within 1e-6 degrees. Zoom and bearing must match exactly, because the
     * activity sets them to fixed values or keeps the zoom the test chose.
     */
    private void assertCamera(double[] at, float zoom, float bearing) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(at[0], camera.target.latitude, 1e-6);
        assertEquals(at[1], camera.target.longitude, 1e-6);
        assertEquals(zoom, camera.zoom, 0);
        assertEquals(bearing, camera.bearing, 0);
    }

    @Test
    public void theCompassMapButtonOpensTheMapThatDrawsTheLineAndFollowsTheUser() {
        phone();
        MainActivity compass = Robolectric.buildActivity(MainActivity.class).setup().get();
        compass.findViewById(R.id.img_map).performClick();
        // getNextStartedActivity returns the intent MainActivity fired, so the map opens exactly
        // as the button would open it.
        MapsQiblaActivity screen = open(shadowOf(compass).getNextStartedActivity());
        assertEquals("118°", ((TextView) screen.findViewById(R.id.txtMainDegree)).getText().toString());
        // A dialog was created but is no longer showing, since permission, GPS and compass are all
        // ready.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, map.markers.size());
        assertEquals(KAABA[0], map.markers.get(0).getPosition().latitude, 0);
        assertEquals(KAABA[1], map.markers.get(0).getPosition().longitude, 0);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // There is no line even though a London fix existed before opening; only a fix that
        // arrives once the map is ready draws one.
        assertTrue(map.polylines.isEmpty());

        TestDevice.fix(TestDevice.LONDON);
        List<LatLng> line = map.polylines.get(0).getPoints();
        // The first point is the user's fix and the second is the Kaaba, so the line runs from
        // London to the Kaaba.
        assertEquals(TestDevice.LONDON[1], line.get(0).longitude, 0);
        assertEquals(KAABA[0], line.get(1).latitude, 0);
        // Zoom 14 with bearing 0, because no heading has been fed yet.
        assertCamera(TestDevice.LONDON, 14f, 0f);

        // This mimics the user zooming out to 10 while keeping the target. The next fix must move
        // the target but leave this zoom alone.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 10f));
        fixLater(TestDevice.JAKARTA);
        // Still a single polyline, so a new fix replaces the line's points rather than adding a
        // second line.
        assertEquals(1, map.polylines.size());
        assertCamera(TestDevice.JAKARTA, 10f, 0f);
        heading(20, 0);
        // While following, the west heading turns the camera bearing to 270 and leaves target and
        // zoom as they were.
        assertCamera(TestDevice.JAKARTA, 10f, 270f);

        // Held upright the dial dims.
        TestDevice.sense(Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0);
        // A single accelerometer sample with gravity along y is enough to bring the dial's alpha
        // to 0.3.
        assertEquals(0.3f, screen.imgCompass.getAlpha(), 0f);
    }

    @Test
    public void aLookupWaitingForAFixAndTheMapsUpdatesEndWithTheMap() {
        TestDevice.grantLocation();
        TestDevice.gps(true);
        TestDevice.compass();
        ActivityController<MapsQiblaActivity> screen = Robolectric.buildActivity(MapsQiblaActivity.class).setup();
        later();
        screen.pause().stop().destroy();
        // The count is taken after destroy rather than assumed to be zero. The check is that it
        // stops growing over the next three seconds, then drops to 0 once a fix finally arrives.
        int requests = TestDevice.gpsRequests();
        later();
        assertEquals(requests, TestDevice.gpsRequests());
        TestDevice.fix(TestDevice.LONDON);
        assertEquals(0, TestDevice.gpsRequests());
    }

    @Test
    public void theStartButtonTurnsFollowModeOffAndOnAgain() {
        phone();
        MapsQiblaActivity screen = open(null);
        TestDevice.fix(TestDevice.LONDON);
        screen.findViewById(R.id.img_start_qibla).performClick();
        heading(20, 0);
        assertCamera(TestDevice.LONDON, 14f, 0f);
        screen.findViewById(R.id.img_start_qibla).performClick();
        heading(20, 0);
        assertCamera(TestDevice.LONDON, 14f, 270f);
    }

    @Test
    public void vibrateTurnedOnOnTheCompassBuzzesOnTheMapOncePerEntryUntilItsButtonTurnsItOff() {
        phone();
        ActivityController<MainActivity> compass = Robolectric.buildActivity(MainActivity.class).setup();
        compass.get().findViewById(R.id.vibrateFab).performClick();
        compass.pause().stop();
        MapsQiblaActivity screen = open(null);
        Vibrator vibrator = screen.getSystemService(Vibrator.class);
        heading(-17.5f, -9.7f);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The first arrival on the Kaaba heading gives a single 400 ms buzz.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        later();
        // Once the buzz has run out, staying on the Kaaba heading gives no new buzz. Only leaving
        // it (west) and coming back buzzes again.
        heading(-17.5f, -9.7f);
        assertFalse(shadowOf(vibrator).isVibrating());
        heading(20, 0);
        heading(-17.5f, -9.7f);
        assertTrue(shadowOf(vibrator).isVibrating());

        screen.findViewById(R.id.vibrateFab).performClick();
        // The default of true makes this fail unless the button actually wrote false under
        // vibrateState in the vibrateState preferences.
        assertFalse(screen.getSharedPreferences("vibrateState", 0).getBoolean("vibrateState", true));
        later();
        heading(20, 0);
        heading(-17.5f, -9.7f);
        // After switching off, even leaving and re-entering the Kaaba heading stays silent.
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void backAndImgBackFinishAtOnceWhileNoInterstitialIsLoaded() {
        phone();
        // The loop covers isLoad values 0, 1 and 2 while fillForTest is false, and each value must
        // still let both back and img_back finish at once.
        for (byte network = 0; network <= 2; network++) {
            InstertialUtils.isLoad = network;
            MapsQiblaActivity screen = open(null);
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            // A fresh screen for the img_back path, because the first one is already finishing.
            screen = open(null);
            screen.findViewById(R.id.img_back).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aLoadedInterstitialIsShownBeforeTheMapCloses() {
        phone();
        // A filled load while MainActivity starts leaves isLoad at 2. fillForTest is cleared again
        // before the map opens, so only that stored state affects back.
        InterstitialAd.fillForTest = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestDevice.idle();
        InterstitialAd.fillForTest = false;
        assertEquals(2, InstertialUtils.isLoad);
        MapsQiblaActivity screen = open(null);
        screen.onBackPressed();
        // Back first shows a waiting dialog without finishing. After three seconds the dialog is
        // gone and the screen finishes.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertFalse(screen.isFinishing());
        later();
        assertFalse(waiting.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMosqueButtonsOfCompassAndMapSearchTheMapsAppOnlyWhenItIsThere() {
        phone();
        // Both screens are checked in one test. With no app resolving the search, a tap starts
        // nothing. Once a resolver for the maps package is added, each tap must start an intent
        // matching the search by filterEquals, which ignores extras.
        Activity[] screens = {Robolectric.buildActivity(MainActivity.class).setup().get(), open(null)};
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=mosque")).setPackage("com.google.android.apps.maps");
        for (Activity screen : screens) {
            // Clears anything started during setup, so the null check can only see an intent from
            // this tap.
            shadowOf(screen).clearNextStartedActivities();
            screen.findViewById(R.id.img_near_by).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        // One registration serves both screens, as the second loop shows.
        shadowOf(screens[0].getPackageManager()).addResolveInfoForIntent(search, maps);
        for (Activity screen : screens) {
            screen.findViewById(R.id.img_near_by).performClick();
            assertTrue(search.filterEquals(shadowOf(screen).getNextStartedActivity()));
        }
    }

    @Test
    public void withoutThePermissionTheDialogAsksAndAGrantShowsTheDegreeWhileADenialCloses() {
        TestDevice.gps(true);
        TestDevice.compass();
        TestDevice.fix(TestDevice.LONDON);
        MapsQiblaActivity screen = open(null);
        ShadowActivity.PermissionsRequest fine = shadowOf(screen).getLastRequestedPermission();
        // The first request carries MY_PERMISSIONS_REQUEST_LOCATION. Confirming the dialog then
        // makes a second request, with code 1.
        assertEquals(MapsQiblaActivity.MY_PERMISSIONS_REQUEST_LOCATION, fine.requestCode);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        TestDevice.grantLocation();
        // A granted result (0 is PERMISSION_GRANTED) for the first request loads the map: one
        // marker and the hybrid type.
        screen.onRequestPermissionsResult(fine.requestCode, fine.requestedPermissions, new int[]{0});
        TestDevice.idle();
        assertEquals(1, map.markers.size());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // Two granted values for request 1 bring up the degree text.
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        assertEquals("118°", ((TextView) screen.findViewById(R.id.txtMainDegree)).getText().toString());

        screen = open(null);
        // A denied first entry finishes the screen even though the second entry is granted.
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withGpsOffTheMapAsksForTheLocationSettingsAndFindsTheBearingOnReturn() {
        phone();
        TestDevice.gps(false);
        ActivityController<MapsQiblaActivity> controller = Robolectric.buildActivity(MapsQiblaActivity.class).setup();
        TestDevice.idle();
        ShadowActivity screen = shadowOf(controller.get());
        // Location settings are started for a result as soon as the screen is set up, with request
        // code 214.
        ShadowActivity.IntentForResult resolution = screen.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());
        assertEquals(214, resolution.requestCode);
        // Cleared so the next check only sees what Cancel starts.
        screen.clearNextStartedActivities();
        Dialog location = ShadowDialog.getLatestDialog();
        assertEquals("Location", ((TextView) location.findViewById(R.id.txtTitle)).getText().toString());
        // Exactly one Location dialog is showing, not a duplicate.
        assertEquals(1, TestDevice.dialogsShowing("Location"));
        location.findViewById(R.id.txtCancel).performClick();
        // Cancel on that dialog still opens location settings, this time as a plain start.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, screen.getNextStartedActivity().getAction());

        TestDevice.gps(true);
        // pause then resume stands in for returning from settings. With GPS now on, the degree
        // appears and no Location dialog remains.
        controller.pause().resume();
        assertEquals("118°", ((TextView) controller.get().findViewById(R.id.txtMainDegree)).getText().toString());
        assertEquals(0, TestDevice.dialogsShowing("Location"));
        ((SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        TestDevice.idle();
        // fixLater rather than TestDevice.fix, so the fix is new enough for the map to take it.
        fixLater(TestDevice.LONDON);
        assertEquals(1, map.polylines.size());
        assertEquals(KAABA[0], map.polylines.get(0).getPoints().get(1).latitude, 0);
        assertCamera(TestDevice.LONDON, 14f, 0f);
        heading(20, 0);
        assertCamera(TestDevice.LONDON, 14f, 270f);
    }

    @Test
    public void withoutACompassSensorOnlyTheCloseButtonIsOffered() {
        TestDevice.grantLocation();
        MapsQiblaActivity screen = open(null);
        Dialog sensor = ShadowDialog.getLatestDialog();
        assertEquals("Compass sensor unavailable", ((TextView) sensor.findViewById(R.id.txtTitle)).getText().toString());
        sensor.findViewById(R.id.txtSingleButton).performClick();
        assertTrue(screen.isFinishing());
    }
}
