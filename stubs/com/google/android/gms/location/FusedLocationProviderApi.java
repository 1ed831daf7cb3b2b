// Stand-in for Google Play services' FusedLocationProviderApi: these machines have no Play
// services, so fixes come straight from the platform's GPS and network providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    // Without location permission the platform throws SecurityException, which is let through.
    // The request stands for each provider the device has, on or off, as Play services keeps it
    // until location is on. Disconnecting the client removes the updates.
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener forward = listener::onLocationChanged;
        client.onDisconnect(() -> manager.removeUpdates(forward));
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, request.interval, 0f, forward, Looper.getMainLooper());
            }
        }
    }
}
