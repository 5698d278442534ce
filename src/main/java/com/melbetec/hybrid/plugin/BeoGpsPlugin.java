/*
 * Gives the page two location actions over one shared BeoGpsManager. onStartGps returns a single
 * fix and then stops. onRunGps keeps sending fixes until a timer thread, after the lazytime option
 * (default 10000 ms), sends a final empty record marked loop false. Each request overwrites cbkGPS
 * and nowAction. The listener reads both when a fix arrives, so the latest request decides how
 * fixes are answered. Options come from the first argument's object: lazytime in milliseconds, and
 * toast equal to "N" to turn off the info toasts. On pause, a Play services version check can skip
 * pausing the manager.
 */
package com.melbetec.hybrid.plugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.nortalor.logiutility.util.MessageUtils;
import com.google.firebase.R;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.manager.BeoGpsManager;
import com.melbetec.hybrid.manager.callback.OnGpsReceivedListener;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeoGpsPlugin extends CordovaPlugin {

	/* Local field*/
	private static final String ACTION_START_GPS = "onStartGps";
	private static final String ACTION_RUN_GPS = "onRunGps";

	/**
	 * Request-option key for the interval; it is not read anywhere here.
	 */
	private static final String OPTION_LAZY = "lazytime";
	private static final String OPTION_INTERVAL = "interval";
	private static final String OPTION_TOAST = "toast";

	public BeoGpsManager beoGpsManager;
	private CallbackContext cbkGPS;
	/**
	 * Options parsed from the first argument; cleared and refilled on each request.
	 */
	Map<String, Object> option = new HashMap<String, Object>();

	private boolean isRunning		= false;
	private long lazy_ms 			= 0l;
	private boolean isShowMessage 	= true;
	private String nowAction		= "";

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		
		// The guard is set only by onStartGps and cleared in the listener's finally blocks, so
		// while a single fix is pending every new request is refused.
		if(isRunning){
			callbackContext.error("GPS 수신중입니다. 잠시후 다시 시도하세요.");
			return true;
		}

		this.cbkGPS 	= callbackContext;
		this.nowAction	= action;

		// Per-request defaults: 10000 ms of receiving and toasts shown, unless optionCheck
		// overrides them.
		option.clear();
		lazy_ms 		= 10000l;
		isShowMessage 	= true;

		try {
			// Options are parsed only when at least one argument is given.
			if (data.length() > 0)
				optionCheck(data);

		} catch (Exception e) {
			// A bad option shows the wrapped message as a toast and as an error. Returning true
			// keeps Cordova from treating the action as unknown.
			MessageUtils.viewToastMessage(webView.getContext(), e.getMessage());
			callbackContext.error(e.getMessage());

			return true;
		}

		if (action.equals(ACTION_START_GPS)) {

			isRunning = true;
			if (isShowMessage)
				MessageUtils.viewToastMessage(webView.getContext(), "GPS를 수신합니다.");

			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						onStartGps();
					} catch (JSONException e) {
						// The guard is cleared here because the listener that would clear it may
						// never run.
						isRunning = false;
						e.printStackTrace();
						stopGps();

						callbackContext.error("GPS 실패");
					}
				}
			});

			return true;
		} 
		else if (action.equals(ACTION_RUN_GPS)) {
			
			if (isShowMessage)
				MessageUtils.viewToastMessage(webView.getContext(), "GPS 수신을 시작합니다.");

			cordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						onStartGps();
					} catch (Exception e) {
						e.printStackTrace();

						stopGps();
						callbackContext.error("GPS 수신실패");
					}
				}
			});
			
			
			// 대기시간이 지나면 수신을 끝낸다.
			new Thread(new Runnable() {	
				@Override
				public void run() {
					try {
						if(lazy_ms > 0l ){
							Thread.sleep(lazy_ms);
						}
						System.out.println( lazy_ms+"ms 지남");

							// If the manager was never built, for example because the start
							// failed, the timer sends nothing.
							if (beoGpsManager != null) {
								JSONObject json = new JSONObject();								
								json.put("LAT", 		"");
								json.put("LNG", 		"");
								json.put("TYPE",	 	"");
								json.put("GPS_ON_OFF", 	"");
								json.put("loop", 		false);											

								PluginResult result = new PluginResult(PluginResult.Status.OK, json);
								// Without keep-callback this request's callback closes; stopGps()
								// then stops the receiver unless a newer request has taken it over.
								result.setKeepCallback(false);
								callbackContext.sendPluginResult(result);
								if (cbkGPS == callbackContext) stopGps();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
	
							if (beoGpsManager != null) {
								PluginResult result = new PluginResult(PluginResult.Status.ERROR, "GPS 연결에 실패하였습니다.(t1)" + e.getMessage());
								result.setKeepCallback(false);
								// This goes to cbkGPS, which may by now belong to a newer request
								// rather than this timer's own callback.
								cbkGPS.sendPluginResult(result);
								stopGps();
							}
						} catch (JSONException e) {
							stopGps();
							
							if (cbkGPS != null && cbkGPS.isFinished() == false) {
								PluginResult result = new PluginResult(PluginResult.Status.ERROR, "Json " + e.getMessage());
								result.setKeepCallback(false);
								cbkGPS.sendPluginResult(result);
							}
						}
				}
			}).start();
			
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Stopping leaves isRunning untouched; the guard is cleared only by the listener and the catch
	 * in execute.
	 */
	private void stopGps(){
		if (beoGpsManager != null)
			beoGpsManager.onStopGps();		
	}

	private void onStartGps() throws JSONException {
		// initGps runs on every start, so each start installs a fresh listener on the manager.
		initGps();
		beoGpsManager.onStartGps();
	}	
	
	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();		
	}	

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);		
	}	
	
	/**
	 * GPS 수신기를 초기화한다.
	 */
	public void initGps() {
		
		if ( beoGpsManager == null){
			beoGpsManager = new BeoGpsManager(cordova.getActivity());
			System.out.println("beoGpsManager 객체 생성");
		}
		else{
			System.out.println("beoGpsManager 기존객체 사용");
		}		

		// The listener does not capture a request. It reads cbkGPS and nowAction each time it is
		// called, so one listener serves whichever request is current.
		beoGpsManager.setOnGpsReceivedListener(new OnGpsReceivedListener() {
			@Override
			public void onFail(int kind, String msg) {
				try {
					stopGps();

					// Only the ERROR_MASHMELLOW kind is also shown as a toast; every kind is sent
					// to the page as "kind : msg".
					if (kind == BeoGpsManager.ERROR_MASHMELLOW)
						MessageUtils.viewToastMessage(cordova.getActivity(), msg);

					if (cbkGPS != null && cbkGPS.isFinished() == false) {
						PluginResult result = new PluginResult(PluginResult.Status.ERROR, kind + " : " + msg);
						result.setKeepCallback(false);
						cbkGPS.sendPluginResult(result);
					}
				}
				catch (Exception e) {
					if (cbkGPS != null && cbkGPS.isFinished() == false) {
						PluginResult result = new PluginResult(PluginResult.Status.ERROR, kind + " : " + msg + e.getMessage());
						result.setKeepCallback(false);
						cbkGPS.sendPluginResult(result);
					}
				}
				finally{
					isRunning = false;
				}
			}

			@Override
			public void onGpsChange(String lat, String lng, String providerCode) {
				JSONObject json = new JSONObject();

				try {
					json.put("LAT", lat);
					json.put("LNG", lng);
					json.put("TYPE", providerCode);
					json.put("GPS_ON_OFF", beoGpsManager.getGpsOnOff());
					json.put("loop", true);					
					
					// With no callback to answer, receiving is stopped.
					if (cbkGPS == null){
						System.out.println("GPS 종료");
						stopGps();
					}
					else if (nowAction.equals(ACTION_START_GPS)){	// 1회만 수신
						
						if (cbkGPS != null && cbkGPS.isFinished() == false) {
							PluginResult result = new PluginResult(PluginResult.Status.OK, json);
							result.setKeepCallback(false);
							cbkGPS.sendPluginResult(result);
							stopGps();
						}
					}
					else if (nowAction.equals(ACTION_RUN_GPS)){
						
						// Streaming mode keeps the callback open for each fix. After the timer's
						// final record has closed it, the next fix stops receiving.
						if(cbkGPS.isFinished() == false){	// 계속 수신

							PluginResult result = new PluginResult(PluginResult.Status.OK, json);
							result.setKeepCallback(true);

							cbkGPS.sendPluginResult(result);
						}
						else{	// 종료
							System.out.println("GPS 종료");
							stopGps();
							
							// NO_RESULT with keep-callback off is sent on the already finished
							// callback when the stream ends.
							PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
							result.setKeepCallback(false);
							cbkGPS.sendPluginResult(result);
						}
					}

					System.out.println(json.toString());	
					System.out.println("Action : "+ nowAction);
				}
				catch (NullPointerException e) {
					e.printStackTrace();
					stopGps();
					
					if (cbkGPS != null && cbkGPS.isFinished() == false) {
						PluginResult result = new PluginResult(PluginResult.Status.ERROR, "null " + e.getMessage());
						result.setKeepCallback(false);
						cbkGPS.sendPluginResult(result);
					}			
				}				
				catch (JSONException e) {
					e.printStackTrace();
					stopGps();
					
					if (cbkGPS != null && cbkGPS.isFinished() == false) {
						PluginResult result = new PluginResult(PluginResult.Status.ERROR, "Json " + e.getMessage());
						result.setKeepCallback(false);
						cbkGPS.sendPluginResult(result);
					}		
				}
				catch (Exception e) {
					e.printStackTrace();
					stopGps();
					
					if (cbkGPS != null && cbkGPS.isFinished() == false) {
						PluginResult result = new PluginResult(PluginResult.Status.ERROR, "Json " + e.getMessage());
						result.setKeepCallback(false);
						cbkGPS.sendPluginResult(result);
					}
				}
				finally{
					// Every fix clears the guard, including each fix of a stream.
					isRunning = false;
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
			if (beoGpsManager.isRunningGPS)
				beoGpsManager.onResume();
		}
	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);

		// When the Play services check returns true, the manager is not paused and keeps receiving
		// in the background.
		if (checkGCMVersion())
			return;
		
		if (beoGpsManager != null) {
			if (beoGpsManager.isRunningGPS)
				beoGpsManager.onPause();
		}
	}

	@Override
	public void onDestroy() {
		
		stopGps();
		
		try {
			// Dropping the manager makes the next initGps build a new one.
			beoGpsManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}	
	
	
	/**
	 * Returns true when Google Play services is missing, or when its installed versionCode is less
	 * than or equal to the app's google_play_services_version resource; equal versions also count.
	 * In the second case it shows a toast and opens the store page. This runs on every pause.
	 */
	private boolean checkGCMVersion() {
		try {
			int versionCode = cordova.getActivity().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;

			if (versionCode <= cordova.getActivity().getResources().getInteger(R.integer.google_play_services_version)) {
				MessageUtils.viewToastMessage(cordova.getActivity(), "Google Play Service를 업데이트해주세요.");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.google.android.gms&hl=ko"));

				cordova.getActivity().startActivity(intent);

				return true;
			}

			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A missing Play services package also returns true, but shows no toast and opens no store
		// page.
		return true;
	}
	
	/*********************************************
	 * GPS 옵션 확인
	 *********************************************/
	private void optionCheck(JSONArray jsonArray) throws Exception{
		try {
			// With a non-null array this condition always holds, so the first element must be a
			// JSON object or getJSONObject throws.
			if (jsonArray != null || jsonArray.length() > 0) {
				option = CoUtils.parseJsonToMap(jsonArray.getJSONObject(0));
				shouldOpenExternalUrl(option.toString());
				
				if (option.containsKey(OPTION_LAZY))
					lazy_ms = Long.parseLong(option.get(OPTION_LAZY).toString());
				// Only the exact string "N" turns the toasts off; any other value leaves them on.
				if (option.containsKey(OPTION_TOAST))
					if (option.get(OPTION_TOAST).toString().equals("N"))
						isShowMessage 	= false;	
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Each failure path also turns off the toast flag. The error is then wrapped with a
			// number telling the cause: (1) JSON, (2) runtime, (3) anything else.
			isShowMessage 	= false;
			throw new Exception("GPS 초기화에 실패하였습니다.(1)\n" + e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			isShowMessage = false;
			throw new Exception("GPS 초기화에 실패하였습니다.(2)\n" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			isShowMessage = false;
			throw new Exception("GPS 초기화에 실패하였습니다.(3)\n" + e.getMessage());
		}
	}
	
}
