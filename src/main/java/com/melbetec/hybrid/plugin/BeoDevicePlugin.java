/*
 * Cordova plugin that answers the callDeviceInfo action with one JSON object of device details:
 * phone number, type "A", build serial, device id and app version. execute requires a first string
 * argument and then runs callDeviceInfo on the UI thread. callDeviceInfo collects each value
 * through the static helpers and sends either success with the object or an error message.
 */
package com.melbetec.hybrid.plugin;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nortalor.logiutility.util.AndroidUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeoDevicePlugin extends CordovaPlugin {
	
	private final String ACTION_CALL_DEVICE_INFO    = "callDeviceInfo";
	
	public static final String MOBILE = "mobile";
	public static final String TYPE = "type";
	public static final String SERIAL_NUM = "serial";
	public static final String UUID = "uuid";
	public static final String APP_VERSION = "appversion";
	public static final String TYPE_ANDROID = "A";
	
	@Override
	public boolean execute(String action, JSONArray args , final CallbackContext callbackContext) throws JSONException {
		if(ACTION_CALL_DEVICE_INFO.equals(action)) {
			
			// throws JSONException when the first argument is missing
			args.getString(0);
			
			// The result comes from callDeviceInfo on the UI thread, after execute has already
			// returned true.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					callDeviceInfo(callbackContext);
				}
				
			});
			
			
		} else {
			return false;
		}
		return true;
	}

	private void callDeviceInfo(CallbackContext callbackContext) {
		
		try {
			JSONObject info = new JSONObject();
			// The line number read by getPhoneNumber and the device id read by getUUID can throw
			// SecurityException without phone-state permission.
			info.put(MOBILE, getPhoneNumber(webView.getContext()));
			info.put(TYPE, TYPE_ANDROID);
			info.put(SERIAL_NUM, getSerialNum());
			info.put(UUID, getUUID(webView.getContext()));
			info.put(APP_VERSION, AndroidUtils.getVersionInfo(webView.getContext()));
			
			callbackContext.success(info);
		} catch (JSONException | SecurityException e) {
			// A refused phone permission is an error result too, not a crash.
			callbackContext.error("기기정보 조회에 실패하였습니다.\n잠시 후 다시 시도해 주세요. :" + e.getMessage());
		}
		
	}
	
	/**
    *  단말 전화번호 조회 (+82 국가번호는 0으로 변환, 없으면 기본값)
    *
    *  @param context
    *  @return 전화번호
    */
    public static String getPhoneNumber(Context context)
    {
        // Returns "01000000000" when there is no telephony service or the line number is null or
        // empty. A number beginning "+82" has those three characters replaced by "0":
        // "+821012345678" becomes "01012345678".
        TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber="";

        if (mTelephonyManager == null) {
            phoneNumber="01000000000";
        } else {
            if (mTelephonyManager.getLine1Number() == null) {
                phoneNumber="01000000000";
            }else if (mTelephonyManager.getLine1Number().equals("")) {
                phoneNumber="01000000000";
            } else {
                phoneNumber = mTelephonyManager.getLine1Number();
                 if(phoneNumber.substring(0,3).equals("+82"))   
                    phoneNumber = "0"+phoneNumber.substring(3);
            }
        }

        return phoneNumber;
    }

    
	/**
     * 단말 IMEI번호 조회 
     * 
     * @param context
     * @return IMEI
     */
    public static String getUUID(Context context) {
        TelephonyManager mTelephonyManager =
        (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// Reads the id through TelephonyManager.getDeviceId; a missing permission surfaces as the
    	// SecurityException caught in callDeviceInfo.
    	return mTelephonyManager.getDeviceId();
    }
    
    public static String getSerialNum() {
    	
    	// SERIAL is a static field of Build, so the instance is only used to reach it.
    	Build build = new Build();
    	return build.SERIAL;
    }
	
    
}
