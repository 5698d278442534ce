/*
 * Stand-in for Google Play services' LocationServices (the fused provider lives in the Play
 * services app, which no machine here has). Its FusedLocationApi hands on to Android's
 * LocationManager: fixes from the GPS and network providers reach the listener.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands location requests to Android's LocationManager, registering each listener with both the
 * GPS and network providers at the request's interval, so one listener may get fixes from each
 * provider, unlike the Play services fused provider's single merged stream; priority and fastest
 * interval are not used.
 */
public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        private final Map<GoogleApiClient, List<android.location.LocationListener>> registered =
                new HashMap<GoogleApiClient, List<android.location.LocationListener>>();

        @SuppressLint("MissingPermission")
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            android.location.LocationListener platform = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, platform, Looper.getMainLooper());
            }
            List<android.location.LocationListener> list = registered.get(client);
            if (list == null) {
                list = new ArrayList<android.location.LocationListener>();
                registered.put(client, list);
            }
            list.add(platform);
        }

        public void removeAll(GoogleApiClient client) {
            List<android.location.LocationListener> list = registered.remove(client);
            if (list == null) {
                return;
            }
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            for (android.location.LocationListener platform : list) {
                manager.removeUpdates(platform);
            }
        }
    }
}
