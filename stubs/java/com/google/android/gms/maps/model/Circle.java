/*
 * Stand-in for Google Maps' Circle, written because the real library needs the Play services app,
 * which no machine here has. It keeps its options' values; remove() takes it off its map.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    private final CircleOptions options;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public void remove() {
        map.remove(this);
    }
}
