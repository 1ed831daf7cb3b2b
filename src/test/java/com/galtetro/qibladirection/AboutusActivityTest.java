/*
 * Robolectric tests for AboutusActivity's links and dialogs. Each test builds the activity through
 * setup, clicks views through the click helper and checks the next intent the shadow activity
 * recorded. TestDevice.idle runs pending main-looper work between each click and its check. The
 * second test also makes the store-app start fail, so that the web fallback runs.
 */
package com.galtetro.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtetro.qibladirection.activities.AboutusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {

    /**
     * Returns null when the click started nothing, so callers that dereference the result are also
     * asserting that a start happened.
     */
    private Intent click(AboutusActivity about, int id) {
        about.findViewById(id).performClick();
        TestDevice.idle();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void privacyInviteFeedbackAndHome() {
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals("https://policy.example/qibla-compass/", click(about, R.id.tv_privacy).getDataString());

        // Invite wraps a send intent in a chooser, and the shared text must carry the app's store
        // link.
        Intent share = click(about, R.id.ll_invite_friends);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.galtetro.qibladirection"));

        // Feedback also goes through a chooser, whose inner intent is a mailto SENDTO carrying the
        // address as its scheme-specific part.
        Intent mail = click(about, R.id.ll_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());

        // The toolbar's home item must finish the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndAboutShowsTheVersion() {
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        // The rate item only opens the dialog; its positive button is what starts the store
        // intent.
        click(about, R.id.ll_rate_5stars);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        assertEquals("market://details?id=com.galtetro.qibladirection", shadowOf(about).getNextStartedActivity().getDataString());

        // With checkActivities on, a start throws ActivityNotFoundException when no resolver is
        // registered. Only the web intent is registered, so the market start fails and the
        // fallback runs.
        shadowOf(about.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.galtetro.qibladirection"));
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // The first positive click dismissed the dialog, so it is shown again before the second
        // click.
        rate.show();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        assertEquals(web.getDataString(), shadowOf(about).getNextStartedActivity().getDataString());

        click(about, R.id.ll_about_us);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text must be updated whenever the app's version changes.
        assertEquals("Version:1.4.9", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
    }
}
