/*
 * Stand-in for Google Maps' Circle, written because the real library needs the Play services app,
 * which no machine here has. It keeps its options' radius.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final double radius;

    public Circle(CircleOptions options) {
        radius = options.getRadius();
    }

    public double getRadius() {
        return radius;
    }
}
