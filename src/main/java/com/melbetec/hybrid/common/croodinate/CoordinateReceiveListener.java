/*
 * Base class for the location sources, holding the checks that run before coordinates arrive.
 * onCheck and onResume look up the LocationManager and, when GPS or network location is off and
 * checking is on, show a toast and open the system location settings. onResume also registers one
 * GPS status listener, which reports a stop event to the OnGpsOffListener when the GPS provider is
 * disabled. Only onCheck and onResume set locationManager, so one of them must run before
 * getGpsOnOff.
 */
package com.melbetec.hybrid.common.croodinate;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;

import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.hybrid.kwcow.R;

import java.util.List;

/**
 * 좌표를 받는 리스너
 *
 */

public abstract class CoordinateReceiveListener {
    protected LocationManager locationManager;
    private Context context;

    /**
     * When false, disabled providers are accepted: onCheck does nothing and onResume goes straight
     * on to registering the status listener.
     */
    private boolean isGpsOnOffCheck = true;

    private OnGpsOffListener listener;

    private boolean isPopupShow = true;

    /**
     * Records that the GPS status listener is registered, so repeated onResume calls add it once.
     */
    private boolean gpsStatusListenerFlag = false;

    public CoordinateReceiveListener(Context context) {
        this.context = context;
    }

    /**
     * GPS 상태를 체크여부
     * @param isGpsOnOffCheck
     */
    public void setGpsOnOffCheck(boolean isGpsOnOffCheck) {
        this.isGpsOnOffCheck = isGpsOnOffCheck;
    }

    /**
     * The settings screen opens when either provider is disabled, so GPS on with network off still
     * sends the user there.
     */
    public void onCheck() {
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
            if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))) {
                if (isGpsOnOffCheck) {
                    MessageUtils.viewToastMessage(context, context.getString(R.string.msg_gps_status_check));
                    Intent gpsOptionsIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK is required because the Context may not be an
                    // Activity, and Android rejects starting an activity from a non-Activity
                    // context without it.
                    gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gpsOptionsIntent);
                    return;
                }
            }
    }

    /**
     * If it opens settings, it returns before adding the status listener. The first call that gets
     * past the check adds the status listener; later calls keep it.
     */
    public void onResume() {
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))) {
                if (isGpsOnOffCheck) {
                    MessageUtils.viewToastMessage(context, context.getString(R.string.msg_gps_status_check));
                    Intent gpsOptionsIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gpsOptionsIntent);
                    return;
                }
            }

            if (gpsStatusListenerFlag)
                return;
            // addGpsStatusListener returns whether registration succeeded, so a failed attempt
            // leaves the flag false and the next onResume tries again.
            gpsStatusListenerFlag = locationManager.addGpsStatusListener(new GpsStatus.Listener() {
                public void onGpsStatusChanged(int event) {
                    switch(event) {
                        case GpsStatus.GPS_EVENT_STOPPED :
                            // A stop event alone does not notify the listener; the GPS provider
                            // must also be disabled now, so a normal stop with GPS still enabled
                            // is ignored.
                            if (isPopupShow && getGpsOnOff().equals("OFF")) {
                                if (listener != null)
                                    listener.onGpsOff();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Looks only at the GPS provider and ignores network.
     */
    public String getGpsOnOff() {
        if( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            return "ON";
        } else {
            return "OFF";
        }
    }

    public abstract void onPause();

    /**
     * 좌표 수신 리스너를 추가한다.
     * @param listener
     */
    public abstract void addOnLocationListener(OnLocationListener listener);

    /**
     * 좌표 수신 리스너를 제거한다.
     * @param listener
     */
    public abstract void removeOnLocationListener(OnLocationListener listener);

    /**
     * 수신 리스너의 리스트를 반환한다.
     */
    public abstract List<OnLocationListener> getLocationListenerList();

    public void setOnGpsOffListener(OnGpsOffListener listener) {
        this.listener = listener;
    }

    /**
     * GPS가 OFF 상태일때 리스너
     *
     */
    public interface OnGpsOffListener {
        public void onGpsOff();
    }


}
