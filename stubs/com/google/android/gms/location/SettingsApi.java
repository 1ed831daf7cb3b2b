// Stand-in for Google Play services' SettingsApi: the older, client-based form of the settings
// check; these machines have no Play services.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        Status status = new Status(request.check(client.getContext()));
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
