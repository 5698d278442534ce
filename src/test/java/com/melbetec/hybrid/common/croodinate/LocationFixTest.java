/*
 * Drives the location listeners that ListenerFactory builds for types "G" and "F" against
 * Robolectric's shadow LocationManager. setUp grants both location permissions and enables the GPS
 * and network providers. start() builds a listener, attaches a collector that appends to received,
 * calls onResume and idles the main looper, so registration finishes before any fix is simulated.
 * report() pushes a fix and idles the looper again, so delivery happens before the assertions run.
 * The tests cover delivery, silence after onPause, the GPS-off callback, and a listener removing
 * itself during dispatch.
 */
package com.melbetec.hybrid.common.croodinate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.melbetec.testing.LegacyGpsStatusShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationFixTest {

    private Application app;
    private ShadowLocationManager locations;
    /**
     * Every collector a test attaches appends here. The last test clears it at the start of each
     * type, because both listeners in that loop append to it.
     */
    private final List<Location> received = new ArrayList<Location>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private CoordinateReceiveListener start(String type) {
        CoordinateReceiveListener listener = ListenerFactory.create(app, type);
        listener.addOnLocationListener(new OnLocationListener() {
            @Override
            public void onLocationChange(Location location) {
                received.add(location);
            }
        });
        listener.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Only the provider, the coordinates and the time are set; the other Location fields keep
        // their defaults.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void report(Location location) {
        locations.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void platformFixReachesListenerOfG() {
        start("G");
        report(fix(LocationManager.GPS_PROVIDER, 37.5665, 126.978));
        assertEquals(1, received.size());
        // One GPS fix gives exactly one delivery, with the longitude unchanged within 1e-9.
        assertEquals(126.978, received.get(0).getLongitude(), 1e-9);
    }

    @Test
    public void platformFixReachesListenerOfFUntilPaused() {
        CoordinateReceiveListener listener = start("F");
        // Type F takes a network fix here, so it must be listening to the network provider as
        // well.
        report(fix(LocationManager.NETWORK_PROVIDER, 35.1796, 129.0756));
        assertEquals(1, received.size());
        assertEquals(35.1796, received.get(0).getLatitude(), 1e-9);

        // After onPause, a further GPS fix must not reach the collector, so the count stays at 1.
        listener.onPause();
        report(fix(LocationManager.GPS_PROVIDER, 35.0, 129.0));
        assertEquals(1, received.size());
    }

    @Test
    public void gpsStopTellsTheGpsOffListener() {
        CoordinateReceiveListener listener = start("G");
        // An int array lets the anonymous listener count calls, because captured locals must be
        // effectively final.
        final int[] offs = {0};
        listener.setOnGpsOffListener(new CoordinateReceiveListener.OnGpsOffListener() {
            @Override
            public void onGpsOff() {
                offs[0]++;
            }
        });
        ((LegacyGpsStatusShadow) locations).reportGpsEvent(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals("a stop while GPS is still on is no turn-off", 0, offs[0]);
        // GPS is disabled first so that the next stop event counts as a turn-off, which raises the
        // count to 1.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((LegacyGpsStatusShadow) locations).reportGpsEvent(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals(1, offs[0]);

        // Re-enabling GPS, then pausing and resuming, registers the listener again. One more stop
        // with GPS off must raise the count by exactly one, not once per registration.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        listener.onPause();
        listener.onResume();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((LegacyGpsStatusShadow) locations).reportGpsEvent(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals("a screen resumed again is told once", 2, offs[0]);
    }

    @Test
    public void listenerMayLeaveOnItsOwnFixAndTheOthersStillGetIt() {
        // Runs the same scenario for both types and pauses each listener at the end, so it stops
        // receiving the next iteration's fixes.
        for (String type : new String[]{"G", "F"}) {
            received.clear();
            final CoordinateReceiveListener listener = start(type);
            // This second collector removes itself on its first fix, while the listener list is
            // being dispatched.
            listener.addOnLocationListener(new OnLocationListener() {
                @Override
                public void onLocationChange(Location location) {
                    listener.removeOnLocationListener(this);
                }
            });
            report(fix(LocationManager.GPS_PROVIDER, 37.5665, 126.978));
            report(fix(LocationManager.GPS_PROVIDER, 37.5666, 126.979));
            // Both fixes still reach the first collector, and the self-removal leaves one entry in
            // the listener list.
            assertEquals(type, 2, received.size());
            assertEquals(type, 1, listener.getLocationListenerList().size());
            listener.onPause();
        }
    }
}
