// Stand-in for Google Play services' OnFailureListener; these machines have no Play services.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
