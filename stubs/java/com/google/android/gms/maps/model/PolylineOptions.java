/*
 * Stand-in for Google Maps' PolylineOptions, written because the real library needs the Play
 * services app, which no machine here has. Only the points are kept; the stand-in draws nothing.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng point : more) {
            points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
