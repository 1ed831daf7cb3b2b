// Stand-in for Google Play services' UiSettings: keeps the map's control switches; these machines
// have no Play services.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButton, zoomControls, allGestures, rotateGestures;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
