/*
 * Turns the outcome of ArrowQiblaActivity's location settings check into an action. Satisfied
 * settings start location listening. Fixable settings launch the system resolution dialog.
 * Anything else ends the loading state and shows the location-required title. The success and
 * resolution paths each return after acting, so the failure handling at the end runs only when
 * neither of them went through.
 */
package com.galtetro.qibladirection.helpers;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;
import com.galtetro.qibladirection.helpers.utils.CompassUtils;

/**
 * Result of the location settings check started by ArrowQiblaActivity.checkLocationSettings.
 */
public class LocationSettingsCallback implements ResultCallback<LocationSettingsResult> {
    public final ArrowQiblaActivity activity;

    public LocationSettingsCallback(ArrowQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(LocationSettingsResult result) {
        Status status = result.getStatus();
        int code = status.getStatusCode();
        if (code == LocationSettingsStatusCodes.SUCCESS) {
            activity.startLocationListening();
            return;
        }
        // The resolution request code lets the activity tell this answer apart from its other
        // results.
        if (code == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                // The answer arrives in ArrowQiblaActivity.onActivityResult.
                status.startResolutionForResult(activity, ArrowQiblaActivity.REQUEST_CHECK_SETTINGS);
                return;
            } catch (IntentSender.SendIntentException e) {
                // A resolution that fails to launch falls through to the failure handling below,
                // instead of leaving the loading state shown.
                e.printStackTrace();
            }
        }
        // Settings that cannot be changed, or a resolution that could not start.
        activity.hideLoading();
        CompassUtils.onLocationFailed();
    }
}
