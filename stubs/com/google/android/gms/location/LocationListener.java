// Stand-in for Google Play services' LocationListener: receives fused location fixes; these
// machines have no Play services.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
