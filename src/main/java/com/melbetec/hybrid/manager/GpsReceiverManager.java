/*
 * Thin wrapper over a CoordinateReceiveListener from ListenerFactory that ties receiving to the
 * number of registered OnLocationListeners. Adding the first listener resumes the receiver and
 * removing the last one pauses it, so callers need not call onStart or onClose themselves. The
 * other methods pass straight through.
 */
package com.melbetec.hybrid.manager;

import android.content.Context;

import com.melbetec.hybrid.common.croodinate.CoordinateReceiveListener;
import com.melbetec.hybrid.common.croodinate.ListenerFactory;
import com.melbetec.hybrid.common.croodinate.OnLocationListener;

public class GpsReceiverManager {
    private Context context;
    private CoordinateReceiveListener receiveListener;

    public GpsReceiverManager(Context context) {
        this.context = context;
        receiveListener = ListenerFactory.create( context, "F");
    }

    public void onStart() {
        receiveListener.onResume();
    }

    public void onClose() {
        receiveListener.onPause();
    }

    public void onCheck() {
        receiveListener.onCheck();
    }

    public String getGpsOnOff(){
        return receiveListener.getGpsOnOff();
    }

    public void addOnLocationListener(OnLocationListener listener) {
        // Checked before adding: a size of 0 means this is the first listener, so the receiver is
        // resumed first.
        if( receiveListener.getLocationListenerList().size() == 0) {
            onStart();
        }
        receiveListener.addOnLocationListener(listener);
    }

    public void removeOnLocationListener(OnLocationListener listener) {
        receiveListener.removeOnLocationListener(listener);
        // Checked after removing, so removing a listener that was never added still pauses the
        // receiver when the list is empty.
        if( receiveListener.getLocationListenerList().size() == 0) {
            onClose();
        }
    }

    public void setOnGpsOffListener(CoordinateReceiveListener.OnGpsOffListener listener){
        receiveListener.setOnGpsOffListener(listener);
    }

    public void setGpsOnOffCheck(boolean isCheck){
        receiveListener.setGpsOnOffCheck(isCheck);
    }
}
