/*
 * Stand-in for Google Maps' CameraUpdateFactory, written because the real library needs the Play
 * services app, which no machine here has.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0, 0, 0);
    }

    /** Fits the bounds into the map's own size, less padding on each side (pixels). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds, 0, 0, padding);
    }

    /** Fits the bounds into a width x height box (pixels), less padding on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, null, bounds, width, height, padding);
    }
}
