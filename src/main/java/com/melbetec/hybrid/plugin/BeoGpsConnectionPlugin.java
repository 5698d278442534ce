/*
 * Starts a BeoGpsManager when the page asks, echoes the page's message at once with the callback
 * kept open, then sends the first location fix as JSON on that same callback and stops receiving.
 * The manager and its listener are built once and kept. The saved gpsCallback is replaced on each
 * request, so a fix answers whichever request came last. Pause and resume are forwarded to the
 * manager only while it reports that it is running.
 */
package com.melbetec.hybrid.plugin;

import com.melbetec.hybrid.manager.BeoGpsManager;
import com.melbetec.hybrid.manager.callback.OnGpsReceivedListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeoGpsConnectionPlugin extends CordovaPlugin {

	private final String ACTION_CONNECTION_GPS = "onConnectionGps";

	/**
	 * GPS 수신기
	 */
	public BeoGpsManager beoGpsManager;

	/**
	 * Set to the wall-clock time when the manager is first built.
	 */
	long currentTime;

	/** The page's callback that the next fix answers. */
	private CallbackContext gpsCallback;

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {

		// The argument is read before the action is checked, so any call without a first string
		// argument throws JSONException.
		final String message = data.getString(0);

		if (action.equals(ACTION_CONNECTION_GPS)) {
			// Receiving is started on the UI thread.
			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						onStartGps(message, callbackContext);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return true;
		}

		return false;
	}

	private void onStartGps(final String message, final CallbackContext callbackContext) throws JSONException {

		if (message != null && message.length() > 0) {
			// A newer request overwrites the older callback, and the older one gets no fix.
			gpsCallback = callbackContext;
			initGps();
			beoGpsManager.onStartGps();

			// The message is echoed as soon as receiving starts, and the callback stays open for the fix.
			cordova.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					PluginResult echo = new PluginResult(PluginResult.Status.OK, message);
					echo.setKeepCallback(true);
					callbackContext.sendPluginResult(echo);
				}
			});

		} else {
			// An empty or missing message starts no receiving and answers with an error string.
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
			callbackContext.error("Expected one non-empty string argument.");
		}
	}
	
	private void onStopGps() throws JSONException {

		if (beoGpsManager != null) {
			beoGpsManager.onStopGps();
		}
	}

	public boolean execute(String action, CallbackContext callbackContext) throws JSONException {

		if (action.equals("myPluginMethod")) {
			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {

					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, action));
				}
			});

			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
		}

		return false;

	}

	/**
	 * GPS 수신기를 초기화한다.
	 */
	public void initGps() {
		
		// beoGpsManager belongs to this instance, and its listener answers this instance's
		// gpsCallback. Both are built only once, and stopping keeps the object, so later starts
		// reuse both.
		if (beoGpsManager != null)
			return;

		currentTime = System.currentTimeMillis();
		beoGpsManager = new BeoGpsManager(cordova.getActivity());

		beoGpsManager.setOnGpsReceivedListener(new OnGpsReceivedListener() {

			@Override
			public void onFail(int kind, String msg) {			}

			@Override
			public void onGpsChange(String lat, String lng, String providerCode) {
				JSONObject json = new JSONObject();
				try {
					json.put("LAT", 		lat);
					json.put("LNG", 		lng);
					json.put("TYPE", 		providerCode);
					json.put("GPS_ON_OFF", 	beoGpsManager.getGpsOnOff());
					// The result does not set keep-callback, so by Cordova's default this fix
					// closes the page's callback.
					gpsCallback.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));

					// Receiving stops after the first fix, which makes each request a single
					// reading; the manager object is kept for the next start.
					onStopGps();					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
	}
	
	/***************************
	 * 베이스 액티비티 실행시점 정의
	 ***************************/

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);

		if (beoGpsManager != null) {
			// Pause and resume go to the manager only while its isRunningGPS flag is set.
			if (beoGpsManager.isRunningGPS)
				beoGpsManager.onResume();
		}
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);

		if (beoGpsManager != null) {
			if (beoGpsManager.isRunningGPS)
				beoGpsManager.onPause();
		}
	}

}
