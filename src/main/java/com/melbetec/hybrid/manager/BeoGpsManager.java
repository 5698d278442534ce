/*
 * Wraps a CoordinateReceiveListener from ListenerFactory and turns its location callbacks into
 * longitude and latitude strings for an OnGpsReceivedListener. The constructor builds the receiver
 * and attaches handlers to it. onStartGps (through onResume) starts receiving after a
 * CoUtils.isCallProcess check, and onStopGps (through onPause) stops it. A fix first passes
 * CoUtils.isCallProcessAPK23_MOKUP, then counts only from the gps, network or "fused" provider,
 * and is stored in myGpsX/myGpsY and passed on with a one-letter provider code. Without a callback
 * set, fixes are still stored but nobody is told.
 */
package com.melbetec.hybrid.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.croodinate.CoordinateReceiveListener;
import com.melbetec.hybrid.common.croodinate.ListenerFactory;
import com.melbetec.hybrid.common.croodinate.OnLocationListener;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.manager.callback.OnGpsReceivedListener;

public class BeoGpsManager {
    
    /**
     * onResume sets this to true even when it sends the user to the settings screen instead of
     * starting the receiver. Only onStopGps clears it, so onStopGps reaches onPause after any
     * onResume.
     */
    public boolean isRunningGPS = false;  // GPS 수신 실행중 여부

    private Context context;
    private LocationManager locationManager;
    private CoordinateReceiveListener receiveListener;
    private OnGpsReceivedListener onGpsReceivedListener;
    /**
     * Code handed to onFail when isCallProcessAPK23_MOKUP rejects a fix.
     */
    public static final int ERROR_MASHMELLOW = 3811;
    /**
     * myGpsX holds the longitude and myGpsY the latitude, as decimal strings. onResume resets both
     * to "".
     */
    private String myGpsX;
    private String myGpsY;

    public BeoGpsManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The receiver must exist before regEvent attaches handlers to it.
        initGpsListener();
        regEvent();

        // isRunningGPS is still false here, so this call does not reach onPause.
        onStopGps();
    }

    public void onStartGps() {
        onResume();
    }

    public void onStopGps() {
        if( isRunningGPS) {
            isRunningGPS = false;
            onPause();
        }
    }

    public void onResume() {
        myGpsX = "";
        myGpsY = "";
        isRunningGPS = true;
        // 위치 사용이 불가하면 앱 설정 화면으로 이동
        if ( ! CoUtils.isCallProcess(context)) {
            MessageUtils.viewToastMessage(context, context.getString(R.string.err_gps));
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
            return;
        }
        // Reached only when isCallProcess returns true. Otherwise the user gets a toast and the
        // application settings screen, and the receiver is not resumed.
        receiveListener.onResume();
    }

    public void onPause() {
        receiveListener.onPause();
    }

    private void regEvent() {
        receiveListener.addOnLocationListener(new OnLocationListener() {
            @Override
            public void onLocationChange(Location location) {
                // A rejected fix stops here and leaves the stored coordinates and checkSaveCall
                // untouched.
                if (CoUtils.isCallProcessAPK23_MOKUP(location.getExtras())) {
                    // 6.0 이상에서 모의 위치로 판단된 경우
                    if (onGpsReceivedListener != null) {
                        onGpsReceivedListener.onFail(ERROR_MASHMELLOW, context.getString(R.string.err_gps_lvl_23));
                    }
                    return;
                }
                // Fixes from any other provider are dropped without notice.
                if (location.getProvider().equals(LocationManager.GPS_PROVIDER)
                        || location.getProvider().equals(LocationManager.NETWORK_PROVIDER) // 위치 provider가 네트워크 일수도 있음
                        || location.getProvider().equals("fused") // 위치 provider가 fused 일수도 있음
                        ) {
                    // Example: a longitude of 127.5 is stored as "127.5". Double.toString never
                    // yields "", so checkSaveCall's empty-value toast cannot fire on this path.
                    myGpsX = new Double(location.getLongitude()).toString();
                    myGpsY = new Double(location.getLatitude()).toString();

                    // Called here, after both coordinates are set, checkSaveCall only warns when
                    // getGpsOnOff reports "OFF".
                    checkSaveCall();
                    String providerCode = "";
                    if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                        providerCode = "G";
                    } else if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                        providerCode = "N";
                    } else if (location.getProvider().equals("fused")) {
                        providerCode = "F";
                    }
                    if (onGpsReceivedListener != null) {
                        // Latitude comes first, then longitude, then "G", "N" or "F" for the gps,
                        // network or fused provider.
                        onGpsReceivedListener.onGpsChange(myGpsY, myGpsX, providerCode);
                    }
                }
            }
        });
        receiveListener.setOnGpsOffListener(new CoordinateReceiveListener.OnGpsOffListener() {
            @Override
            public void onGpsOff() {
                // A GPS-off report only shows a toast. isRunningGPS and the receiver are left as
                // they are.
                close();
            }
        });
    }

	    private void checkSaveCall() {
	        if(myGpsX == null || myGpsX.equals("")
	            || myGpsY == null || myGpsY.equals("")) {
	        	MessageUtils.viewToastMessage(context, context.getString(R.string.msg_gps_not_recieve));
	        } else {
	            // Compared with the exact string "OFF"; any other value shows nothing.
	            if( receiveListener.getGpsOnOff().equals("OFF")) {
	                MessageUtils.viewToastMessage(context, context.getString(R.string.msg_gps_status_check));
	            }
	        }
	    }

    private void close() {
        try {
            MessageUtils.viewToastMessage(context, context.getString(R.string.msg_gps_turn_off));
        } catch (Exception e) {

        }
    }

    private void initGpsListener() {
        receiveListener = ListenerFactory.create( context, "F");
    }


    /**
     * May be null; every path that uses it checks for null first.
     */
    public void setOnGpsReceivedListener(OnGpsReceivedListener onGpsReceivedListener) {
        this.onGpsReceivedListener = onGpsReceivedListener;
    }

    /**
     * Passes through the receiver's string, of which checkSaveCall treats "OFF" as off.
     */
    public String getGpsOnOff(){
        return receiveListener.getGpsOnOff();
    }


}
