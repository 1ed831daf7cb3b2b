// Stand-in for Google Play services' OnSuccessListener; these machines have no Play services.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
