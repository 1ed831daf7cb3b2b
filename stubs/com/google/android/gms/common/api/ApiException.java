// Stand-in for Google Play services' ApiException: a failed call and its Status; these machines
// have no Play services.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    final Status status;

    public ApiException(Status status) {
        super("status " + status.getStatusCode());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
