/*
 * Stand-in for Google Maps' BitmapDescriptorFactory, written because the real library needs the
 * Play services app, which no machine here has.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
