package com.melbetec.hybrid.manager.callback;

/**
 * Coordinates and the provider code are passed as strings. onFail carries an int and a message.
 */
public interface OnGpsReceivedListener {
	public void onFail(int errCode, String message);
	public void onGpsChange(String gpsY, String gpsX, String providerCode);
}
