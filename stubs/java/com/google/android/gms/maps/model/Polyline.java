/*
 * Stand-in for Google Maps' Polyline, written because the real library needs the Play services
 * app, which no machine here has. It keeps a copy of its options' points.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
