/*
 * Stand-in for Google Maps' CameraPosition, written because the real library needs the Play
 * services app, which no machine here has. It holds the camera's target and zoom only.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
