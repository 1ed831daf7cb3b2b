// Stand-in for Google Play services' LocationSettingsRequest: the location requests whose settings
// are to be checked; these machines have no Play services.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }

    // The check behind SettingsClient and SettingsApi: each request needs GPS on if it asks for
    // high accuracy, else GPS or network. Gives a LocationSettingsStatusCodes value.
    int check(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        for (LocationRequest request : requests) {
            if (!gps && (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY || !network)) {
                return LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        return LocationSettingsStatusCodes.SUCCESS;
    }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        // The settings screen is always offered here, so this changes nothing.
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }
}
