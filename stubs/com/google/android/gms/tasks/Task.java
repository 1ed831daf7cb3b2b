// Stand-in for Google Play services' Task: these machines have no Play services. A task here is
// finished when made and never canceled; like the real one it calls its listeners later, on the
// main thread.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task<T> {
    private final T result;
    private final Exception exception;

    // A finished task: it failed with exception, or succeeded with result when exception is null.
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    // Throws the failure if it is an X, else wraps it unchecked.
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        throw new RuntimeException(exception);
    }

    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            TaskExecutors.MAIN_THREAD.execute(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            TaskExecutors.MAIN_THREAD.execute(() -> listener.onFailure(exception));
        }
        return this;
    }

    // Never canceled, so the listener is never called.
    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }
}
