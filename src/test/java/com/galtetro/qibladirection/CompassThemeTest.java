/*
 * Checks that needle and dial picks made on the look screen reach the compass, are saved in the
 * vibrateState preferences and are shown again by a new compass. Its package-visible helpers are
 * reused by InstertialUtilsTest. compass opens the main screen with a London fix, and openLooks
 * follows the theme button's request to the look screen. pickDial clicks one dial, and handBack
 * passes the look screen's result code and intent to the compass the way onActivityResult would
 * receive them.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.qibladirection.activities.CompassThemeActivity;
import com.galtetro.qibladirection.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassThemeTest {

    /** The compass with a fix in London, as the splash opens it. */
    static MainActivity compass() {
        TestDevice.grantLocation();
        TestDevice.gps(true);
        TestDevice.compass();
        TestDevice.fix(TestDevice.LONDON);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.idle();
        return main;
    }

    /** The look screen the compass's theme button opens. */
    static CompassThemeActivity openLooks(MainActivity main) {
        main.findViewById(R.id.img_themes).performClick();
        // The theme button starts the look screen for a result; its intent is reused so the look
        // screen gets the same extras.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        CompassThemeActivity looks = Robolectric.buildActivity(CompassThemeActivity.class, request).setup().get();
        TestDevice.idle();
        return looks;
    }

    static void pickDial(CompassThemeActivity looks, int position) {
        RecyclerView dials = looks.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the position must be on screen.
        dials.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void handBack(MainActivity main, CompassThemeActivity looks) {
        // The pick must already have finished the look screen before its result is handed back.
        assertTrue(looks.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, CompassThemeActivity.class),
                shadowOf(looks).getResultCode(), shadowOf(looks).getResultIntent());
    }

    private static int shown(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickedNeedleAndDialAreShownSavedAndRestored() {
        // The static isLoad keeps its value across tests, so it is reset here first.
        InstertialUtils.isLoad = 0;
        MainActivity main = compass();
        CompassThemeActivity looks = openLooks(main);
        looks.findViewById(R.id.ll_2).performClick();
        handBack(main, looks);
        assertEquals(R.drawable.ic_compass, shown(main, R.id.imgCompass));

        // With the ad stand-ins failing, a dial pick finishes the screen at once.
        looks = openLooks(main);
        pickDial(looks, 3);
        handBack(main, looks);
        assertEquals(R.drawable.cps7, shown(main, R.id.img_compass));
        // Clicking ll_2 leaves COMPASS_TYPE at 2, and picking dial position 3 leaves COMPASS_TYPE2
        // at 3.
        assertEquals(2, main.getSharedPreferences("vibrateState", 0).getInt("COMPASS_TYPE", 0));
        assertEquals(3, main.getSharedPreferences("vibrateState", 0).getInt("COMPASS_TYPE2", 0));

        // A second compass, built without visiting the look screen, must restore both images from
        // the saved values.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.ic_compass, shown(again, R.id.imgCompass));
        assertEquals(R.drawable.cps7, shown(again, R.id.img_compass));
    }
}
