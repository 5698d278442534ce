package com.melbetec.hybrid.common.croodinate;

import android.location.Location;

/**
 * 좌표 수신 리스너
 *
 */

public interface OnLocationListener {
    /**
     * 좌표를 수신했을 때
     * @param location 좌표
     */
    public void onLocationChange(Location location);

}
