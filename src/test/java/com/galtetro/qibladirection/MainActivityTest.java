/*
 * Exercises the main compass screen. It checks the Qibla bearing and direction word, turning with
 * simulated sensor readings, and the dialogs for a missing compass, a missing permission and
 * location turned off. It also covers the teardown of a pending lookup, vibrate mode, the vibrate
 * screen, and the rating and close flow on back. Sensor input goes through TestDevice.sense, and
 * face repeats one reading pair until the screen settles on a heading. Vibrate mode is shared with
 * VibrateActivity through the vibrateState preference.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.galtetro.qibladirection.activities.MainActivity;
import com.galtetro.qibladirection.activities.VibrateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Permission, GPS, compass and fix are all set up before the activity is built, so the screen
     * finds the place during setup.
     */
    private static MainActivity compassAt(double[] place) {
        TestDevice.grantLocation();
        TestDevice.gps(true);
        TestDevice.compass();
        TestDevice.fix(place);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.idle();
        return main;
    }

    /** Enough flat readings with the magnetic field towards the heading for the filters to settle on it. */
    private static void face(double heading) {
        // Gravity of 9.8 on z alone means the device lies flat. With x = −40·sin(h) and y =
        // 40·cos(h) the horizontal field follows the heading, and with z = −30 its strength is
        // √(40² + 30²) = 50, the 50μT checked below.
        for (int i = 0; i < 150; i++) {
            TestDevice.sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f);
            TestDevice.sense(Sensor.TYPE_MAGNETIC_FIELD, (float) (-40 * Math.sin(Math.toRadians(heading))),
                    (float) (40 * Math.cos(Math.toRadians(heading))), -30);
        }
    }

    private static String text(Object host, int id) {
        // Reads the text from a dialog or from the main screen; any other host fails the cast.
        View view = host instanceof Dialog ? ((Dialog) host).findViewById(id) : ((MainActivity) host).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void compassShowsTheBearingAndTurnsWithTheSensorsWhileFlat() {
        MainActivity main = compassAt(TestDevice.LONDON);
        // The main screen shows whole degrees, so London's 118.99 bearing appears as 118°.
        assertEquals("118°", text(main, R.id.txtMainDegree));
        assertEquals("Southeast", text(main, R.id.txt_direction_qibla));
        face(90);
        // For heading 90, x = −40 and y ≈ 0, giving 90°E and East.
        assertEquals("90°E", MainActivity.tvAngle.getText().toString());
        assertEquals("East", MainActivity.tvDirections.getText().toString());
        assertEquals("50μT", MainActivity.tvManagic.getText().toString());
        assertEquals(View.INVISIBLE, main.txtHoldHorizontal.getVisibility());
        // While flat, the hint is hidden, the dial is fully opaque, and both the dial and the
        // Kaaba layer carry animations.
        assertEquals(1f, main.imgCompass.getAlpha(), 0f);
        Object turning = main.imgCompass.getAnimation();
        assertNotNull(turning);
        assertNotNull(main.clKaaba.getAnimation());

        // Held upright the hint stays, the dial dims and no longer turns.
        TestDevice.sense(Sensor.TYPE_ACCELEROMETER, 0, 9.8f, 0);
        TestDevice.sense(Sensor.TYPE_MAGNETIC_FIELD, 40, 0, -30);
        assertEquals(View.VISIBLE, main.txtHoldHorizontal.getVisibility());
        assertEquals(0.3f, main.imgCompass.getAlpha(), 0f);
        // assertSame shows that no new rotation animation started once the phone was upright.
        assertSame(turning, main.imgCompass.getAnimation());
    }

    @Test
    public void withoutACompassTheSensorDialogClosesTheApp() {
        TestDevice.grantLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without TestDevice.compass the sensor dialog shows, and its single button finishes the
        // app.
        assertEquals("Compass sensor unavailable", text(dialog, R.id.txtTitle));
        dialog.findViewById(R.id.txtSingleButton).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutPermissionTheDialogsOkRequestsItAndTheGrantFindsTheLocation() {
        TestDevice.compass();
        TestDevice.gps(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without grantLocation the permission dialog shows; only its confirm button sends the
        // request, with code 1.
        assertEquals("Permission", text(dialog, R.id.txtTitle));
        dialog.findViewById(R.id.txtConfirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        TestDevice.grantLocation();
        TestDevice.fix(TestDevice.JAKARTA);
        // {0, 0} marks both permissions as PERMISSION_GRANTED; the Jakarta fix was placed first,
        // so the lookup finds it and shows 295° and Northwest.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        assertEquals("295°", text(main, R.id.txtMainDegree));
        assertEquals("Northwest", text(main, R.id.txt_direction_qibla));
    }

    @Test
    public void withLocationOffTheDialogsConfirmRetries() {
        TestDevice.grantLocation();
        TestDevice.gps(false);
        TestDevice.compass();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Location", text(dialog, R.id.txtTitle));
        // Exactly one Location dialog is open; confirming after GPS is on and a fix exists closes
        // it and shows 118°.
        assertEquals(1, TestDevice.dialogsShowing("Location"));
        TestDevice.gps(true);
        TestDevice.fix(TestDevice.LONDON);
        dialog.findViewById(R.id.txtConfirm).performClick();
        assertEquals("118°", text(main, R.id.txtMainDegree));
        assertEquals(0, TestDevice.dialogsShowing("Location"));
    }

    @Test
    public void aLookupWaitingForAFixEndsWithTheCompassAndTheFixEndsItsTrackersUpdates() {
        TestDevice.grantLocation();
        TestDevice.gps(true);
        TestDevice.compass();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // No fix is sent, so the lookup keeps asking for GPS updates. After destroy the request
        // count must stay unchanged for three more seconds, and only the fix brings it to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.pause().stop().destroy();
        int requests = TestDevice.gpsRequests();
        assertTrue(requests > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(requests, TestDevice.gpsRequests());
        TestDevice.fix(TestDevice.LONDON);
        assertEquals(0, TestDevice.gpsRequests());
    }

    @Test
    public void vibrateModeShowsFacingQiblaAndVibratesOncePerEntry() {
        MainActivity main = compassAt(TestDevice.LONDON);
        Vibrator vibrator = main.getSystemService(Vibrator.class);
        // The fab turns vibrate mode on, saves it and switches its icon.
        main.findViewById(R.id.vibrateFab).performClick();
        assertTrue(main.getSharedPreferences("vibrateState", 0).getBoolean("vibrateState", false));
        assertEquals(R.drawable.outline_vibration_white_24,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.vibrateFab)).getDrawable()).getCreatedFromResId());

        // The London bearing is 118. Facing 120 counts as facing the Qibla and vibrates for 400
        // ms. Facing 116 stays inside that range, so nothing vibrates again after the cancel.
        // Facing 150 leaves the range, and facing 119 enters it again and vibrates.
        face(120);
        assertEquals("You are facing the Qibla", text(main, R.id.txtQiblaDirection));
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        vibrator.cancel();
        face(116);
        assertFalse(shadowOf(vibrator).isVibrating());
        face(150);
        assertEquals("Qibla direction", text(main, R.id.txtQiblaDirection));
        face(119);
        assertTrue(shadowOf(vibrator).isVibrating());

        // A second click turns vibrate mode off; reading with a default of true proves that false
        // was stored.
        main.findViewById(R.id.vibrateFab).performClick();
        assertFalse(main.getSharedPreferences("vibrateState", 0).getBoolean("vibrateState", true));
    }

    @Test
    public void vibrateScreenFlipsTheSamePreferenceAndBackOpensTheCompass() throws Exception {
        VibrateActivity screen = Robolectric.buildActivity(VibrateActivity.class).setup().get();
        TextView status = screen.findViewById(R.id.txtVibrateStatus);
        assertEquals("Inactive", status.getText().toString());
        // The vibrate screen writes the same vibrateState key that the compass reads.
        screen.findViewById(R.id.layoutActiveVibrate).performClick();
        assertEquals("Active", status.getText().toString());
        assertTrue(screen.getSharedPreferences("vibrateState", 0).getBoolean("vibrateState", false));
        screen.onBackPressed();
        assertEquals(MainActivity.class, TestDevice.nextScreen(screen));
    }

    private static Dialog rate(MainActivity main, float stars) {
        // The first back press opens the rating dialog; the star count set here decides what
        // submit does.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) dialog.findViewById(R.id.mRatingBar)).setRating(stars);
        dialog.findViewById(R.id.btnSubmit).performClick();
        return dialog;
    }

    @Test
    public void backRatesThenAsksToClose() {
        MainActivity main = compassAt(TestDevice.LONDON);
        Dialog dialog = rate(main, 5);
        // Five stars open the store page and close the rating dialog; the next back press then
        // asks to close the app.
        assertEquals("market://details?id=com.galtetro.qibladirection", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        assertEquals("Close app", text(close, R.id.txtTitle));
        close.findViewById(R.id.txtConfirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        MainActivity main = compassAt(TestDevice.LONDON);
        // Only the web URL gets a resolving activity, and checkActivities(true) makes starting an
        // unresolved intent throw. The store intent therefore cannot open, and the app falls back
        // to this page.
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.galtetro.qibladirection"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(TestDevice.app()).checkActivities(true);
        rate(main, 4);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void fewStarsTurnIntoAFeedbackMail() {
        MainActivity main = compassAt(TestDevice.LONDON);
        // Three stars show a feedback field instead: an empty submit gives a toast, and a filled
        // one sends the text with ACTION_SEND.
        Dialog dialog = rate(main, 3);
        TextView feedback = dialog.findViewById(R.id.edtFeedBack);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        feedback.setText("Works well");
        dialog.findViewById(R.id.btnSubmit).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
