/*
 * Stand-in for Google Maps' BitmapDescriptor, written because the real library needs the Play
 * services app, which no machine here has. The stand-in draws no icons, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
