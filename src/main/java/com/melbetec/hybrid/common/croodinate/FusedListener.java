/*
 * Passes fused-provider coordinates from Google Play services to every registered
 * OnLocationListener. The constructor builds a GoogleApiClient. onResume runs the base settings
 * check and then connects, onConnected starts high-accuracy updates with REQUEST, and onPause
 * disconnects. Each fix goes to a copy of the listener list taken under lockObj.
 */
package com.melbetec.hybrid.common.croodinate;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * 퓨전 리스너
 *
 */

public class FusedListener extends CoordinateReceiveListener {
    private List<OnLocationListener> listener = new ArrayList<OnLocationListener>();
    /**
     * Guards the listener list between delivery and add or remove, which may run on different
     * threads.
     */
    private Object lockObj = new Object();
    private Context context;

    private GoogleApiClient googleApiClient;
    /**
     * Shared by all instances: interval 0 asks for updates as often as they come, and the fastest
     * interval limits delivery to one fix per 16 ms.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(0) // 수시
            .setFastestInterval(16) // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    public FusedListener(Context context) {
        super(context);
        this.context = context;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
    }

    public void onResume() {
        // super.onResume may open the settings screen and return, but its return ends only the
        // base method, so the connect below still runs.
        super.onResume();
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    public void onPause() {
        googleApiClient.disconnect();
    }

    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            // Updates are requested only here, so nothing arrives until connect succeeds, and the
            // disconnect in onPause ends them.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, REQUEST, locationListener);
        }

        @Override
        public void onConnectionSuspended(int i) {

        }
    };

    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            System.out.println("listener.size() : " + listener.size());
            // Iterating over a copy lets a listener remove itself inside onLocationChange without
            // breaking the loop.
            synchronized (lockObj) {
                if (listener != null)
                    for (OnLocationListener listener : new ArrayList<OnLocationListener>(FusedListener.this.listener)) {
                        listener.onLocationChange(location);
                    }
            }
        }
    };

    public synchronized void addOnLocationListener(OnLocationListener listener) {
        synchronized (lockObj) {
            this.listener.add(listener);
        }
    }

    public synchronized void removeOnLocationListener(OnLocationListener listener) {
        synchronized (lockObj) {
            this.listener.remove(listener);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip lockObj.
     */
    @Override
    public List<OnLocationListener> getLocationListenerList() {
        return this.listener;
    }
}
