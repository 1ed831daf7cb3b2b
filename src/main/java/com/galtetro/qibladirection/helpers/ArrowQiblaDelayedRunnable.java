package com.galtetro.qibladirection.helpers;

import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

/**
 * Shows the calibration dialog once the screen has been up for a while.
 */
public class ArrowQiblaDelayedRunnable implements Runnable {
    public final ArrowQiblaActivity activity;

    public ArrowQiblaDelayedRunnable(ArrowQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped on a closing screen and on a device without a compass.
        if (!activity.isFinishing() && ArrowQiblaActivity.locationAvailable) {
            activity.showCalibrationDialog(null);
        }
    }
}
