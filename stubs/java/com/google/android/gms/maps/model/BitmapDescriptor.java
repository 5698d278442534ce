/*
 * Stand-in for Google Maps' BitmapDescriptor, written because the real library needs the Play
 * services app, which no machine here has. It only remembers the drawable resource it names.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

}
