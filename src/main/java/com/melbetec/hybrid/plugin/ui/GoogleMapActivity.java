package com.melbetec.hybrid.plugin.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melbetec.hybrid.kwcow.R;

/**
 * The map screen the page opens: a map and nothing more.
 */
public class GoogleMapActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_map_activity);
    }
}
