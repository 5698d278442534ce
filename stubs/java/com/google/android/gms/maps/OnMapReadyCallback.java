/*
 * Stand-in for Google Maps' OnMapReadyCallback, written because the real library needs the Play
 * services app, which no machine here has.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
