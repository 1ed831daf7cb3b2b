/*
 * Click handler for the update button of ArrowQiblaActivity's Play services dialog. It holds both
 * the activity and the dialog it closes. It dismisses the dialog first, then tries the store app
 * and falls back to the browser.
 */
package com.galtetro.qibladirection.helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

/**
 * "Update" on the Play services dialog: closes it and opens the store page of Google Play
 * services.
 */
public class UpdateServicesClickListener implements View.OnClickListener {
    public final ArrowQiblaActivity activity;
    public final MaterialDialog dialog;

    public UpdateServicesClickListener(ArrowQiblaActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before either start, so it is gone whichever intent opens.
        dialog.dismiss();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
        // No-history keeps the store page out of the back stack, and new-document with
        // multiple-task opens it in its own task each time.
        market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
            // No store app: the web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
    }
}
