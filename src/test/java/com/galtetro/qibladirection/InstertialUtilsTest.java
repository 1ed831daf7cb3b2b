/*
 * Tests the interstitial shown when a dial is picked on the look screen: a countdown dialog, then
 * the ad, then a minimum interval before the next one. The ad state lives in statics, so each test
 * first clears the shared instance and isLoad and afterwards turns both fillForTest flags off.
 * Each test chooses which interstitial class fills and opens the compass, which loads the ad. It
 * then picks a dial through pickDial, which returns the countdown text, or null when the look
 * screen finished at once.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.galtetro.qibladirection.activities.CompassThemeActivity;
import com.galtetro.qibladirection.activities.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstertialUtilsTest {

    /** The ad state lives in statics that outlast a test: every test starts without it. */
    @Before
    public void freshAds() throws Exception {
        // shareInstance is private, hence the reflection; nulling it means the next use builds a
        // fresh instance.
        Field instance = InstertialUtils.class.getDeclaredField("shareInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        InstertialUtils.isLoad = 0;
    }

    @After
    public void adsFailAgain() {
        com.google.android.gms.ads.InterstitialAd.fillForTest = false;
        com.facebook.ads.InterstitialAd.fillForTest = false;
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Picks a dial; returns the waiting dialog's time, or null when the screen finished at once. */
    private static String pickDial(MainActivity main, CompassThemeActivity[] looks) {
        // The one-element array hands the look screen opened here back to the caller.
        looks[0] = CompassThemeTest.openLooks(main);
        CompassThemeTest.pickDial(looks[0], 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (looks[0].isFinishing()) {
            assertTrue(dialog == null || !dialog.isShowing());
            return null;
        }
        TestDevice.idle();
        return ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void loadedAdShowsAfterTheCountdownAndThenWaitsTheInterval() {
        com.google.android.gms.ads.InterstitialAd.fillForTest = true;
        // The interval is set to 240; the checks below expect no ad when the last one was 200 000
        // ms ago, and a countdown again at 241 000 ms.
        TestDevice.app().getSharedPreferences(CompassConfig.MY_FILE_DATA, 0).edit()
                .putInt(CompassConfig.TIME_SHOW_BETTWEN_IN_APP, 240).apply();
        MainActivity main = CompassThemeTest.compass();
        // When the first class fills, isLoad ends at 2.
        assertEquals(2, InstertialUtils.isLoad);
        CompassThemeActivity[] looks = new CompassThemeActivity[1];

        // The countdown starts at 2s and reads 1s a second later; after a further 1.1 s the look
        // screen has finished.
        assertEquals("2s", pickDial(main, looks));
        pass(1000);
        assertEquals("1s", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_time)).getText().toString());
        assertFalse(looks[0].isFinishing());
        pass(1100);
        assertTrue(looks[0].isFinishing());
        SharedPreferences data = TestDevice.app().getSharedPreferences(CompassConfig.MY_FILE_DATA, 0);
        // Showing the ad stamps LAST_TIME_INSIDE with the current time, checked to within one
        // second.
        assertEquals(System.currentTimeMillis(), data.getLong(CompassConfig.LAST_TIME_INSIDE, 0), 1000);

        data.edit().putLong(CompassConfig.LAST_TIME_INSIDE, System.currentTimeMillis() - 200_000).apply();
        assertEquals(null, pickDial(main, looks));
        data.edit().putLong(CompassConfig.LAST_TIME_INSIDE, System.currentTimeMillis() - 241_000).apply();
        assertEquals("2s", pickDial(main, looks));
    }

    @Test
    public void afterTheSecondAdmobFailureTheOtherNetworkShows() {
        com.facebook.ads.InterstitialAd.fillForTest = true;
        MainActivity main = CompassThemeTest.compass();
        // When only the other class fills, isLoad ends at 1, yet the same countdown still leads to
        // the screen finishing.
        assertEquals(1, InstertialUtils.isLoad);
        CompassThemeActivity[] looks = new CompassThemeActivity[1];
        assertEquals("2s", pickDial(main, looks));
        pass(2100);
        assertTrue(looks[0].isFinishing());
    }
}
