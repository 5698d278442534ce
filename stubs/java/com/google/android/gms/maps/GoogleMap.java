/*
 * Stand-in for Google Maps' GoogleMap, written because the real library needs the Play services
 * app, which no machine here has. Nothing is drawn: the map keeps the markers, circles and
 * polylines it is given and the camera position, for the code and tests to read back.
 */
package com.google.android.gms.maps;

import android.view.View;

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
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private View view;

    public GoogleMap() {
    }

    /** The view whose size bounds updates fit into; set by SupportMapFragment. */
    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        float density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
        cameraPosition = update.applyTo(cameraPosition, width, height, density);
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

    /** Called by the shapes' remove(); removing twice does nothing. */
    public void remove(Object shape) {
        markers.remove(shape);
        circles.remove(shape);
        polylines.remove(shape);
    }
}
