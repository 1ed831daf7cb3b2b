// Stand-in for Google Play services' SettingsClient: checks the location settings against the
// platform LocationManager; these machines have no Play services.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    // Fails with a ResolvableApiException that opens the location settings.
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        int code = request.check(context);
        if (code == LocationSettingsStatusCodes.SUCCESS) {
            return new Task<>(new LocationSettingsResponse(), null);
        }
        return new Task<>(null, new ResolvableApiException(new Status(code)));
    }
}
