// Stand-in for Google Play services' ConnectionResult: the outcome of a connection; these machines have no Play services.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
