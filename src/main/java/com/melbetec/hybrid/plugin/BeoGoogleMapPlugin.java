/*
 * Opens GoogleMapActivity when the page calls the single map action, using the GOOGLE_MAP request
 * code. The page gets its success answer before the activity is launched.
 */
package com.melbetec.hybrid.plugin;

import android.content.Intent;

import com.melbetec.hybrid.plugin.ui.GoogleMapActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BeoGoogleMapPlugin extends CordovaPlugin {
	
	/**
	 * Request code used for the map activity; it is public, so other code can match it.
	 */
	public static final int GOOGLE_MAP = 1001;
	
	//js단에서 지정할 액션명을 선언한다.
	private static final String ACTION_SHOW_MAP = "onShowMap";
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		System.out.println("popup 시작");
		
		if (action.equals(ACTION_SHOW_MAP)) {
			// Success is sent first, so the page hears success even if starting the activity
			// fails.
			callbackContext.success("성공");
			showMap();
			return true;
		}
		
		return false;	
	}  
	
	//지도 화면을 띄운다.
	private void showMap(){		
		
		Intent intent = new Intent(cordova.getActivity(), GoogleMapActivity.class);
		cordova.startActivityForResult(this, intent, GOOGLE_MAP);
	} 
	
}
