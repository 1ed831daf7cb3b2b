// Stand-in for Google Play services' Marker: the handle addMarker returns; these machines have no
// Play services.
package com.google.android.gms.maps.model;

public final class Marker {
}
