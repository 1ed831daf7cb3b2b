// Stand-in for Google Play services' OnCanceledListener; these machines have no Play services.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
