// Stand-in for Google Play services' PendingResult: these machines have no Play services. The
// result is known when this is made; the callback still comes later, on the main thread.
package com.google.android.gms.common.api;

import com.google.android.gms.tasks.TaskExecutors;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        TaskExecutors.MAIN_THREAD.execute(() -> callback.onResult(result));
    }
}
