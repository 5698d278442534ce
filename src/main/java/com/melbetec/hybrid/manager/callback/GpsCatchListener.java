/*
 * Callback that gets a location fix as strings, or an error code and message.
 */
package com.melbetec.hybrid.manager.callback;

public interface GpsCatchListener {
	void onGpsCatch(String gpsX, String gpsY, String accuracy);
	void onFailError(int errCode, String message);
}
