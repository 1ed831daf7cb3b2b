package com.galtetro.qibladirection.helpers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtetro.qibladirection.arrowqibla.ArrowQiblaActivity;

/**
 * Pull to refresh does what the "update location" menu item does.
 */
public class ArrowQiblaRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ArrowQiblaActivity activity;

    public ArrowQiblaRefreshListener(ArrowQiblaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The spinner stops in hideLoading, when a fix arrives or the check fails.
        if (activity.apiClient != null && activity.apiClient.isConnected()) {
            activity.checkLocationSettings();
        } else {
            activity.startLocationUpdates();
        }
    }
}
