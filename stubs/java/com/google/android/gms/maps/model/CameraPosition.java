/*
 * Stand-in for Google Maps' CameraPosition, written because the real library needs the Play
 * services app, which no machine here has. It holds the camera's target only.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
