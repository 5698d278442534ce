/*
 * Stand-in for Google Maps' Marker, written because the real library needs the Play services app,
 * which no machine here has. It keeps its options' values, and remove() takes it off its map; the
 * stand-in draws no info windows.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
