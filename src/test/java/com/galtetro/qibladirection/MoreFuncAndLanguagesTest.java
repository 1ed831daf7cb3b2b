/*
 * Robolectric tests cover MoreFuncActivity's cards and the two language adapters, each hosted in a
 * bare activity. languages builds a two-entry list with English selected and Persian marked RTL,
 * and host puts an adapter into a laid-out RecyclerView so its rows exist as children. Tapping the
 * row that is already selected stores nothing and doesn't restart. Tapping the other row stores
 * the code, icon and RTL flag in the Settings preferences, restarts the host and reports to the
 * listener that fills told. The first adapter test then opens MainActivity to check that the
 * stored language sets its locale and theme.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.qibladirection.activities.MainActivity;
import com.galtetro.qibladirection.activities.MoreFuncActivity;
import com.galtetro.qibladirection.activities.VibrateActivity;
import com.galtetro.qibladirection.adapters.IntroLanguagesAdapter;
import com.galtetro.qibladirection.adapters.LanguagesAdapter;
import com.galtetro.qibladirection.models.LanguageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreFuncAndLanguagesTest {

    /**
     * Each list handed to the language-changed listener, in order. JUnit creates a new test object
     * for each method, so it starts empty in every test.
     */
    private final List<List<LanguageModel>> told = new ArrayList<>();

    private static List<LanguageModel> languages() {
        List<LanguageModel> list = new ArrayList<>();
        list.add(new LanguageModel().setLanguage("English").setLanguageCode("en").setLanguageIcon(R.drawable.ic_small_compass).setSelected(true));
        list.add(new LanguageModel().setLanguage("فارسی").setLanguageCode("fa").setLanguageIcon(R.drawable.vibrate_off).setRtl(true));
        return list;
    }

    /** A caller's screen: a plain activity whose content is a RecyclerView with the adapter. */
    private static RecyclerView host(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind and attach its rows,
        // so getChildAt finds them without a frame being drawn.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static SharedPreferences settings() {
        // Read through the application context, so it is the same Settings file the adapters write
        // to.
        return TestDevice.app().getSharedPreferences("Settings", 0);
    }

    @Test
    public void cardsOpenTheDialerTheMosquesSearchAndTheVibrationSetting() {
        MoreFuncActivity more = Robolectric.buildActivity(MoreFuncActivity.class).setup().get();
        more.sosCard.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(more).getNextStartedActivity().getAction());
        more.mosqueCard.performClick();
        // No maps app is installed yet, so the mosque card starts nothing.
        assertNull(shadowOf(more).getNextStartedActivity());
        MenuMainActivityTest.installMaps();
        more.mosqueCard.performClick();
        assertEquals("geo:0,0?q=mosque", shadowOf(more).getNextStartedActivity().getDataString());
        more.settingsCard.performClick();
        assertEquals(VibrateActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedLanguageIsStoredTheHostRestartsAndTheCompassUsesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<LanguageModel> list = languages();
        LanguagesAdapter adapter = new LanguagesAdapter(activity, list);
        adapter.setOnLanguageChangedListener(told::add);
        RecyclerView rows = host(activity, adapter);

        rows.getChildAt(0).performClick();
        // Tapping the row that is already selected writes nothing and doesn't restart the host,
        // though the listener is still called once.
        assertTrue(settings().getAll().isEmpty());
        assertFalse(activity.isFinishing());
        assertEquals(1, told.size());

        rows.getChildAt(1).performClick();
        assertEquals("fa", settings().getString("languageCode", null));
        assertEquals(R.drawable.vibrate_off, settings().getInt("languageIcon", 0));
        assertTrue(settings().getBoolean("rtl", false));
        assertFalse(list.get(0).isSelected());
        assertTrue(list.get(1).isSelected());
        // The newly chosen row shows its selected mark.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.llLanguageSelected).getVisibility());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getComponentName(), restart.getComponent());
        // The flags must be exactly FLAG_ACTIVITY_NO_ANIMATION, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, restart.getFlags());
        // The listener receives the adapter's own list object, not a copy.
        assertSame(list, told.get(1));

        TestDevice.grantLocation();
        TestDevice.gps(true);
        TestDevice.compass();
        MainActivity compass = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A compass screen built afterwards uses the stored fa locale and the Persian theme.
        assertEquals(new Locale("fa"), compass.getResources().getConfiguration().getLocales().get(0));
        assertEquals(R.style.AppThemePersian, (int) shadowOf(compass).callGetThemeResId());
    }

    @Test
    public void theIntroListStoresTheTappedLanguageAndRestartsItsHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<LanguageModel> list = languages();
        IntroLanguagesAdapter adapter = new IntroLanguagesAdapter(activity, list);
        adapter.setOnLanguageChangedListener(told::add);
        RecyclerView rows = host(activity, adapter);

        // The first tap hits the selected English row and the second the Persian row, and the
        // listener is called for both, which gives the count of 2.
        rows.getChildAt(0).performClick();
        assertTrue(settings().getAll().isEmpty());
        assertFalse(activity.isFinishing());

        rows.getChildAt(1).performClick();
        assertEquals("fa", settings().getString("languageCode", null));
        assertEquals(R.drawable.vibrate_off, settings().getInt("languageIcon", 0));
        assertTrue(settings().getBoolean("rtl", false));
        assertFalse(list.get(0).isSelected());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getComponentName(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(2, told.size());
    }
}
