/*
 * Stand-in for Google Maps' SupportMapFragment, written because the real library needs the Play
 * services app, which no machine here has. Its view is an empty FrameLayout; its one GoogleMap is
 * posted to every getMapAsync caller on the main looper once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new FrameLayout(inflater.getContext());
        for (OnMapReadyCallback callback : waiting) {
            post(callback);
        }
        waiting.clear();
        return mapView;
    }

    @Override
    public void onDestroyView() {
        mapView = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            post(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
