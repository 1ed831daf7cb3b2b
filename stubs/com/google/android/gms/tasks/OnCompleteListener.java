// Stand-in for Google Play services' OnCompleteListener; these machines have no Play services.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
