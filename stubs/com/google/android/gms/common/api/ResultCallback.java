// Stand-in for Google Play services' ResultCallback: receives a PendingResult's outcome; these
// machines have no Play services.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
