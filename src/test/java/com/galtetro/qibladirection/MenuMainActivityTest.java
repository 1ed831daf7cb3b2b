/*
 * Robolectric tests cover MenuMainActivity's tiles, its mosque search, its location dialog and its
 * back-button rating flow, plus the calendar screen it opens. menu builds the screen after
 * granting location and setting GPS. click returns whatever intent a tile started, and
 * ratingDialog reaches the rating dialog through back. The rating flow turns on the firstRating
 * flag in the rateSettings preferences. While the flag is true, back shows the dialog; once it is
 * false, back toasts and needs a second press within two seconds. installMaps is shared with
 * MoreFuncAndLanguagesTest to make the mosque search resolvable.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtetro.qibladirection.activities.AboutusActivity;
import com.galtetro.qibladirection.activities.ListAhahActivity;
import com.galtetro.qibladirection.activities.MainActivity;
import com.galtetro.qibladirection.activities.MapsQiblaActivity;
import com.galtetro.qibladirection.activities.MenuMainActivity;
import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;
import com.galtetro.qibladirection.calendars.SliderMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuMainActivityTest {

    /**
     * The store link that a five-star submit must open, compared as the started intent's data
     * string.
     */
    private static final String MARKET = "market://details?id=com.galtetro.qibladirection";

    /**
     * gps decides whether the Location dialog appears; the idle lets anything posted during setup
     * run before the checks.
     */
    private MenuMainActivity menu(boolean gps) {
        TestDevice.grantLocation();
        TestDevice.gps(gps);
        MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        TestDevice.idle();
        return menu;
    }

    /**
     * Returns null when the tile started nothing, which the mosque check relies on.
     */
    private Intent click(MenuMainActivity menu, View tile) {
        tile.performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** A maps app that takes the mosques search. */
    static void installMaps() {
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=mosque")).setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        // Registered on the application's package manager, so the search resolves for every
        // activity created in the test.
        shadowOf(TestDevice.app().getPackageManager()).addResolveInfoForIntent(search, maps);
    }

    /** Back on a fresh menu: the rating dialog. */
    private Dialog ratingDialog(MenuMainActivity menu) {
        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog opens at five stars, the rating that sends the user to the store.
        assertEquals(5f, ((RatingBar) dialog.findViewById(R.id.mRatingBar)).getRating(), 0f);
        return dialog;
    }

    private boolean firstRating(MenuMainActivity menu) {
        // Defaults to true: a missing flag counts as not yet rated.
        return menu.getSharedPreferences("rateSettings", 0).getBoolean("firstRating", true);
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MenuMainActivity menu = menu(true);
        // With GPS on, no dialog is created at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MapsQiblaActivity.class.getName(), click(menu, menu.mapsLayout).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), click(menu, menu.compassLayout).getComponent().getClassName());
        assertEquals(ListAhahActivity.class.getName(), click(menu, menu.namesLayout).getComponent().getClassName());
        assertEquals(ArrowQiblaActivity.class.getName(), click(menu, menu.arrowLayout).getComponent().getClassName());
        assertEquals(AboutusActivity.class.getName(), click(menu, menu.aboutLayout).getComponent().getClassName());
        Intent calendar = click(menu, menu.calendarLayout);
        assertEquals(SliderMainActivity.class.getName(), calendar.getComponent().getClassName());
        // Only the calendar intent carries ISSHOWADS, and it must be true.
        assertTrue(calendar.getBooleanExtra("ISSHOWADS", false));
    }

    @Test
    public void theCalendarScreenShowsTheCalendar() {
        MenuMainActivity menu = menu(true);
        // Built from the menu's own intent, so the calendar receives the same extras.
        SliderMainActivity calendar = Robolectric.buildActivity(SliderMainActivity.class, click(menu, menu.calendarLayout)).setup().get();
        ViewGroup content = calendar.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof CalendarView);
    }

    @Test
    public void mosquesOpenTheMapsSearchOrToastWhenNoAppTakesIt() {
        MenuMainActivity menu = menu(true);
        // With no resolver, nothing starts and the toast is shown instead.
        assertNull(click(menu, menu.mosquesLayout));
        assertEquals("Your phone don't support this feature", ShadowToast.getTextOfLatestToast());
        installMaps();
        Intent opened = click(menu, menu.mosquesLayout);
        assertEquals("geo:0,0?q=mosque", opened.getDataString());
        assertEquals("com.google.android.apps.maps", opened.getPackage());
    }

    @Test
    public void withLocationOffTheDialogOffersTryAgainAndTheSettings() {
        MenuMainActivity menu = menu(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Location", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        TextView tryAgain = dialog.findViewById(R.id.txtCancel);
        assertEquals("Try again", tryAgain.getText().toString());
        // Confirm closes the dialog and opens location settings.
        dialog.findViewById(R.id.txtConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());

        // A second menu for the Try again path, where Cancel only closes the dialog.
        menu(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backShowsTheRatingDialogAndFiveStarsOpenTheStore() {
        MenuMainActivity menu = menu(true);
        Dialog dialog = ratingDialog(menu);
        // At five stars, submit opens the store, closes the dialog and marks the user as rated,
        // but the menu stays open.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(MARKET, shadowOf(menu).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(firstRating(menu));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void fewerStarsTurnTheDialogIntoAFeedbackFormThatMailsTheText() {
        MenuMainActivity menu = menu(true);
        Dialog dialog = ratingDialog(menu);
        RatingBar stars = dialog.findViewById(R.id.mRatingBar);
        stars.setRating(0f);
        // Setting 0 reads back as 1, so one star is the lowest rating the dialog keeps.
        assertEquals(1f, stars.getRating(), 0f);
        stars.setRating(3f);
        View submit = dialog.findViewById(R.id.btnSubmit);
        // Below five stars, the first submit marks the user as rated and turns the dialog into the
        // feedback form without starting anything.
        submit.performClick();
        assertFalse(firstRating(menu));
        assertEquals("Help us improve", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        EditText text = dialog.findViewById(R.id.edtFeedBack);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertNull(shadowOf(menu).getNextStartedActivity());
        submit.performClick();
        // Submitting an empty form only toasts and sends nothing.
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        text.setText("the needle lags");
        submit.performClick();
        // With text entered, submit starts an ACTION_SEND intent carrying the text as EXTRA_TEXT.
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("the needle lags", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancelLeavesAndTheDialogComesBack() {
        MenuMainActivity menu = menu(true);
        ratingDialog(menu).findViewById(R.id.btnCancel).performClick();
        // Cancel leaves the app but keeps firstRating true, so the dialog appears again next time.
        assertTrue(menu.isFinishing());
        assertTrue(firstRating(menu));
    }

    @Test
    public void onceRatedBackToastsAndOnlyASecondBackWithin2sLeaves() {
        MenuMainActivity menu = menu(true);
        // commit writes the flag synchronously, so the next back already sees the user as rated.
        menu.getSharedPreferences("rateSettings", 0).edit().putBoolean("firstRating", false).commit();
        menu.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // After 2001 ms the second back falls outside the 2 s window, so it only toasts again and
        // restarts the window. The third back comes 1900 ms later, inside the window, and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
