/*
 * Stand-in for Google Maps' Marker, written because the real library needs the Play services app,
 * which no machine here has. It keeps its options' position, and remove() takes it off its map;
 * the stand-in draws no info windows.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
