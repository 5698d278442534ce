/*
 * Stand-in for Google Maps' CircleOptions, written because the real library needs the Play
 * services app, which no machine here has. Only the radius is kept; the stand-in draws nothing.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double meters) {
        radius = meters;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
