/*
 * Stand-in for Google Maps' MarkerOptions, written because the real library needs the Play
 * services app, which no machine here has. Only the position is kept; the stand-in draws no
 * icons, titles or snippets.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
