/*
 * Stand-in for Google Maps' Polyline, written because the real library needs the Play services
 * app, which no machine here has. It keeps a copy of its options' points; remove() takes it off
 * its map.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        map.remove(this);
    }
}
