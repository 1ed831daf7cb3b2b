// Stand-in for Google Play services' Polyline: the handle addPolyline returns; these machines have
// no Play services.
package com.google.android.gms.maps.model;

public final class Polyline {
}
