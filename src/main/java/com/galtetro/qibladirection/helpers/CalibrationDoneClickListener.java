package com.galtetro.qibladirection.helpers;

import android.view.View;

import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

/**
 * Closes the calibration dialog from the done button. The dialog is the static
 * ArrowQiblaActivity.loadingDialog, so the activity is not kept.
 */
public class CalibrationDoneClickListener implements View.OnClickListener {
    public CalibrationDoneClickListener(ArrowQiblaActivity activity) {
    }

    @Override
    public void onClick(View view) {
        ArrowQiblaActivity.loadingDialog.dismiss();
    }
}
