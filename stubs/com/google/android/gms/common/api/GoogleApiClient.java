// Stand-in for Google Play services' GoogleApiClient: these machines have no Play services, so
// connecting always works; like the real one it reports the connection later, on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;
    // Undone on disconnect, as Play services drops what was asked through a client (location updates).
    private final List<Runnable> undoOnDisconnect = new ArrayList<>();

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    // The context it was built with; the location stand-ins reach the platform through it.
    public Context getContext() {
        return context;
    }

    public void connect() {
        connected = true;
        TaskExecutors.MAIN_THREAD.execute(() -> {
            // A disconnect before the callback runs cancels it.
            for (ConnectionCallbacks callback : callbacks) {
                if (connected) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        for (Runnable undo : undoOnDisconnect) {
            undo.run();
        }
        undoOnDisconnect.clear();
    }

    // For the stand-ins: what disconnect must undo.
    public void onDisconnect(Runnable undo) {
        undoOnDisconnect.add(undo);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        // Connecting never fails here, so the listener is never called.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        // Every API here works without setup.
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(callbacks));
        }
    }
}
