/*
 * Stand-in for Google Play services' location listener (see GoogleApiClient in stubs/).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
