package com.melbetec.hybrid.manager.callback;

/**
 * Coordinates and accuracy are passed as strings. onFail carries an int and a message.
 */
public interface OnGpsReceivedListener {
	public void onFail(int accuracy, String message);
	public void onGpsChange(String gpsX, String gpsY, String accuracy);
}
