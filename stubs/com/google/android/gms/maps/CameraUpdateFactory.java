// Stand-in for Google Play services' CameraUpdateFactory; these machines have no Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    // Centers on target at zoom, keeping tilt and bearing.
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(camera -> new CameraPosition(target, zoom, camera.tilt, camera.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(camera -> position);
    }
}
