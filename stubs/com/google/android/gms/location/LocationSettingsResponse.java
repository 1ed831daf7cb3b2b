// Stand-in for Google Play services' LocationSettingsResponse: the value of a successful settings
// check; these machines have no Play services.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
