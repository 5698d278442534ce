/*
 * Stand-in for Google Maps' UiSettings, written because the real library needs the Play services
 * app, which no machine here has. It only remembers the flags it is given.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

}
