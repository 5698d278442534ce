/*
 * Stand-in for Google Maps' GoogleMap, written because the real library needs the Play services
 * app, which no machine here has. Nothing is drawn: the map keeps the markers, circles and
 * polylines it is given and the camera position, for the code and tests to read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));

    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target);
    }

    /** Moves at once; there is no animation to wait for. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<Circle>(circles));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Called by Marker.remove(); removing twice does nothing. */
    public void remove(Marker marker) {
        markers.remove(marker);
    }
}
