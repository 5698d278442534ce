/*
 * Stand-in for Google Maps' CameraUpdate, written because the real library needs the Play services
 * app, which no machine here has. A bounds update centres on the bounds and picks the largest zoom
 * at which they fit a Web Mercator map of 256 dp tiles; with no known size it keeps the zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The map's size is in pixels (0 when unknown); density turns pixels into dp. */
    CameraPosition applyTo(CameraPosition current, int mapWidth, int mapHeight, float density) {
        if (bounds == null) {
            float z = zoom == null ? current.zoom : zoom;
            return new CameraPosition(target == null ? current.target : target, clamp(z));
        }
        int w = width > 0 ? width : mapWidth;
        int h = height > 0 ? height : mapHeight;
        float z = current.zoom;
        if (w > 0 && h > 0) {
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double zx = log2(Math.max(w - 2 * padding, 1) / density / (256 * lngFraction));
            double zy = log2(Math.max(h - 2 * padding, 1) / density / (256 * latFraction));
            z = (float) Math.min(zx, zy);
        }
        return new CameraPosition(bounds.getCenter(), clamp(z));
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
