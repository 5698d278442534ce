/*
 * Stand-in for Google Maps' UiSettings, written because the real library needs the Play services
 * app, which no machine here has. The stand-in shows no controls, so it keeps no flags.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
