// Stand-in for Google Play services' LocationServices: the entry points to the location
// stand-ins; these machines have no Play services.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
