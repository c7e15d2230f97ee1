// Stand-in for Play services' API client, its builder and its listeners. Play services is always
// present here, so connecting succeeds and is reported to the connection callbacks on the main
// thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportConnected;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        // Only onConnected is ever called here, with a null hint. Play services can also report a
        // lost connection through onConnectionSuspended.
        reportConnected = () -> {
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        };
    }

    /** Connects, and tells the callbacks after this call returns. */
    public void connect() {
        if (!connected) {
            connected = true;
            handler.post(reportConnected);
        }
    }

    public void disconnect() {
        connected = false;
        handler.removeCallbacks(reportConnected);
    }

    public boolean isConnected() {
        return connected;
    }

    /** The context the client was built with. */
    public Context getContext() {
        return context;
    }

    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            callbacks.add(connectionCallbacks);
            return this;
        }

        /** Play services is always present here, so no failure is ever reported to the listener. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener failedListener) {
            return this;
        }

        /** Every API is served by the device here, so none needs recording. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
