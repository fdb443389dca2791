// Stand-in for Google Play services' GoogleApiClient (not served for the support library): a client
// that "connects" at once (callbacks on the main thread) and keeps the data sets it is sent.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final List<ConnectionCallbacks> mCallbacks;
    private final boolean mAutoManaged;
    private final List<DataSet> mInserted = new ArrayList<DataSet>();
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mCallbacks = builder.mCallbacks;
        mAutoManaged = builder.mAutoManageActivity != null;
    }

    public void connect() {
        if (mConnected) {
            return;
        }
        // Marks the client connected before onConnected runs, and the posted callback is skipped
        // if disconnect comes first; in Play services isConnected stays false until the connection
        // completes.
        mConnected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnected) {
                    return;
                }
                for (ConnectionCallbacks callbacks : mCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        // Always false in this stub; the real client reports true while a connection is under way.
        return false;
    }

    /** Disconnects; throws IllegalStateException when the client was not built with enableAutoManage. */
    public void stopAutoManage(FragmentActivity activity) {
        if (!mAutoManaged) {
            throw new IllegalStateException("Called stopAutoManage but automatic lifecycle management is not enabled.");
        }
        disconnect();
    }

    /** Stand-in only: the data sets inserted through this client, oldest first. */
    public List<DataSet> getInsertedData() {
        return mInserted;
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private FragmentActivity mAutoManageActivity;

        public Builder(Context context) {
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped, and this stub never reports a failed connection.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** The client connects when built (the stand-in does not follow the activity's lifecycle). */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            mAutoManageActivity = activity;
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, 0, listener);
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (mAutoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }
}
