package com.melbetec.testing;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric refuses GpsStatus listeners on every SDK above 30; the platform refuses them only to
 * apps that target above 30, and this app targets 23. Keeps them as the platform does, so a test
 * can report GPS_EVENT_STOPPED.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> statusListeners = new HashSet<GpsStatus.Listener>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return statusListeners.add(listener) || true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        statusListeners.remove(listener);
    }

    public void reportGpsEvent(int event) {
        for (GpsStatus.Listener listener : new HashSet<GpsStatus.Listener>(statusListeners)) {
            listener.onGpsStatusChanged(event);
        }
    }
}
