package com.galtetro.qibladirection.helpers;

import android.view.View;

import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

/**
 * Closes the calibration dialog from its never-warn (negative) button. The dialog is the static
 * ArrowQiblaActivity.loadingDialog, so the activity is not kept.
 */
public class CalibrationNeutralClickListener implements View.OnClickListener {
    public CalibrationNeutralClickListener(ArrowQiblaActivity activity) {
    }

    @Override
    public void onClick(View view) {
        ArrowQiblaActivity.loadingDialog.dismiss();
    }
}
