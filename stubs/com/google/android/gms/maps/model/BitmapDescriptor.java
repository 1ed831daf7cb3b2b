// Stand-in for Google Play services' BitmapDescriptor: a marker image, never drawn here because
// these machines have no Play services.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
