package com.galtetro.qibladirection.helpers;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

/**
 * "Cancel" on the Play services dialog: the screen cannot work without the services, so it
 * closes too.
 */
public class CancelUpdateClickListener implements View.OnClickListener {
    public final ArrowQiblaActivity activity;
    public final MaterialDialog dialog;

    public CancelUpdateClickListener(ArrowQiblaActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
