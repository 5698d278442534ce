/*
 * Stand-in for Google Maps' CameraUpdate, written because the real library needs the Play services
 * app, which no machine here has. It holds the target the camera moves to: the given point, or
 * the centre of the given bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
