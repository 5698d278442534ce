/*
 * Passes coordinates from Android's own LocationManager to every registered OnLocationListener,
 * listening to the network and GPS providers at once. onResume runs the base check and then
 * requests updates from both providers, and onPause removes them. The two flags limit each request
 * and each removal to once per state, so repeated onResume or onPause calls do not register a
 * provider listener twice.
 */
package com.melbetec.hybrid.common.croodinate;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 일반 안드로이드 리스너
 *
 */

public class OriginalListener extends CoordinateReceiveListener {
    private List<OnLocationListener> listener = new ArrayList<OnLocationListener>();
    private Context context;

    public OriginalListener(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * True while the matching provider listener is registered; the request methods set them and
     * the remove methods clear them.
     */
    private boolean gpsListenerFlag = false;
    private boolean networkListenerFlag = false;

    public void onResume() {
        // The base call sets locationManager. If it opened the settings screen, the requests below
        // still run, because its return ends only the base method.
        super.onResume();
        if (locationManager != null) {
            requestLocationUpdatesNetWork();
            requestLocationUpdatesGPS();
        }
    }

    public void onPause() {
        if (locationManager != null) {
            removeUpdateNetWork();
            removeUpdateGPS();
        }
    }

    /**
     * 네트워크 위치 정보 수신 요청
     */
    private void requestLocationUpdatesNetWork() {
        // Time and distance of 0 ask for every fix the provider produces, and after the first call
        // the flag makes later calls skip the request.
        if (!networkListenerFlag)
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        networkListenerFlag = true;
    }

    /**
     * GPS 위치 정보 수신 요청
     */
    private void requestLocationUpdatesGPS() {
        if (!gpsListenerFlag)
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 0, gpsListener);

        gpsListenerFlag = true;
    }

    /**
     * 네트워크 위치 정보 수신 제거
     */
    private void removeUpdateNetWork() {
        // removeUpdates runs only if a request was made, and clearing the flag lets the next
        // onResume request again.
        if (networkListenerFlag)
            locationManager.removeUpdates(networkListener);
        networkListenerFlag = false;
    }

    /**
     * GPS 위치 정보 수신 제거
     */
    private void removeUpdateGPS() {
        if (gpsListenerFlag)
            locationManager.removeUpdates(gpsListener);
        gpsListenerFlag = false;
    }

    /**
     * GPS 위치 정보 수신 리스너
     */
    LocationListener gpsListener = new LocationListener() {
        // Each fix goes to a copy of the list, so a listener may remove itself during the
        // callback. The network listener below does the same, so listeners get fixes from both
        // providers mixed in arrival order, and Location.getProvider tells them apart.
        public void onLocationChanged(Location l) {
            if (OriginalListener.this.listener != null)
                for (OnLocationListener listener : new ArrayList<OnLocationListener>(OriginalListener.this.listener)) {
                    listener.onLocationChange(l);
                }
        }

        public void onProviderDisabled(String s) {
        }

        public void onProviderEnabled(String s) {
        }

        public void onStatusChanged(String s, int i, Bundle b) {
            switch (i) {
                case LocationProvider.OUT_OF_SERVICE:
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    break;
                case LocationProvider.AVAILABLE:
                    break;
            }
        }
    };

    /**
     * 네트워크 위치 정보 수신 리스너
     */
    LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location l) {
            if (OriginalListener.this.listener != null)
                for (OnLocationListener listener : new ArrayList<OnLocationListener>(OriginalListener.this.listener)) {
                    listener.onLocationChange(l);
                }
        }

        public void onProviderDisabled(String s) {
        }

        public void onProviderEnabled(String s) {

        }

        public void onStatusChanged(String s, int i, Bundle b) {
        }
    };

    /**
     * Unlike FusedListener, add and remove take no lock; copying the list in the callbacks is what
     * protects delivery from changes.
     */
    public void addOnLocationListener(OnLocationListener listener) {
        this.listener.add(listener);
    }

    public void removeOnLocationListener(OnLocationListener listener) {
        this.listener.remove(listener);
    }

    @Override
    public List<OnLocationListener> getLocationListenerList() {
        return this.listener;
    }
}
