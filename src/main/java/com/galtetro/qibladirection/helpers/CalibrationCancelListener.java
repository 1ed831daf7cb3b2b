package com.galtetro.qibladirection.helpers;

import android.content.DialogInterface;

import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

/**
 * Back or an outside touch on the calibration dialog. The dialog is the static
 * ArrowQiblaActivity.loadingDialog, so the activity is not kept.
 */
public class CalibrationCancelListener implements DialogInterface.OnCancelListener {
    public CalibrationCancelListener(ArrowQiblaActivity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ArrowQiblaActivity.loadingDialog.dismiss();
    }
}
