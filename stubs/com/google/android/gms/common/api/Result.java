// Stand-in for Google Play services' Result: the outcome of a call that carries a Status; these
// machines have no Play services.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
