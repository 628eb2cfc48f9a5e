// Stand-in for Google Play services' GoogleApiClient: connect() succeeds, later, on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;
    private boolean stopped;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Unlike Play services, a call while already connected posts and calls onConnected again, and
     * the hint is always null.
     */
    public void connect() {
        stopped = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (stopped) return;
            connected = true;
            for (ConnectionCallbacks c : callbacks) c.onConnected(null);
        });
    }

    /** Ends the connection, and one still pending: onConnected is not called after this. */
    public void disconnect() {
        stopped = true;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        /** The client connects when built, as an auto-managed one does when its activity starts. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        /**
         * Both overloads ignore their arguments, whereas Play services records the APIs the client
         * may use.
         */
        public Builder addApi(Api<?> api) { return this; }
        public <O> Builder addApi(Api<O> api, O options) { return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        /** Connecting never fails here. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, callbacks);
            // The activity's stop never disconnects this client, unlike an auto-managed one in
            // Play services.
            if (autoManage) client.connect();
            return client;
        }
    }
}
