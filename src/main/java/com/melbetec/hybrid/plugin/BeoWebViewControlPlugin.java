/*
 * Handles four JavaScript actions that act on the host activity: clearing the WebView history,
 * finishing the activity, showing the connection dialog on MainActivity, and opening another app
 * by package name. Every branch posts its work to the UI thread and returns true at once. Only the
 * history action reports success. Failures in the other actions are printed or sent as an error,
 * and the 3rd-party and connection actions never reply.
 */
package com.melbetec.hybrid.plugin;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.main.ui.MainActivity;

import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class : BeoWebViewControlPlugin
 *
 * <pre>
 *
 * 프로그램 설명:
 *  - 하이브리드 인터페이스 History Control 플러그인 Class
 *
 * 프로그램 특징:
 *  - History, WebView 관련 디바이스 제어 처리
 *
 * 사용방법:
 *  - History, WebView 관련 플러그인 호출 시 해당 기능을 호포함한다.
 * </pre>
 */
public class BeoWebViewControlPlugin extends CordovaPlugin {

	private final String ACTION_CLEAR_HISTORY = "onClearHistory";
	private final String ACTION_CLOSE_APPLICATION = "onAppExit";
	private final String ACTION_CONNECT_CHANGE = "onConnectChange";
	private final String ACTION_3RD_PARTY = "on3rdParty";
	
	private Map<String, Object> params = null;
	/**
	 * Written by samdasuAppCheck and read by samdasuAppRequest, which it calls right after. It
	 * chooses between launching the app and opening its store page.
	 */
	private boolean appChecked = false;
	
	/**
	 * 주어진파라미터와 같이 명시된 액션들에 대한 기능을 정의
	 * @param action 		실행될 액션 명시
	 * @param args 			액션에 필요한 argument - CoUtils.parseJsonToMap()
	 * @param callbackContext	콜백 확인
	 * @return 실행 시 결과
	 * @throws JSONException
	 */
	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if(ACTION_CLEAR_HISTORY.equals(action)) {			
			cordova.getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {				
					try{						
						clearHistory();
						// Success is sent only after the history clear completes. A failure comes
						// back as an error carrying the tagged message from clearHistory.
						callbackContext.success();
					}catch(Exception e){
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
			return true;
		} else if( ACTION_CLOSE_APPLICATION.equals(action) ) {		
			cordova.getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {				
					try{						
						// No success reply is sent. Only an exception while finishing the activity
						// produces a callback.
						exitApplication();
					}catch(Exception e){
						e.printStackTrace();
						callbackContext.error(e.getMessage());
					}
				}
			});
			return true;
		} else if( ACTION_CONNECT_CHANGE.equals(action) ) {		
			cordova.getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {				
					// The cast needs the host activity to be MainActivity. A ClassCastException is
					// only printed, and JavaScript gets no reply.
					try{						
						((MainActivity) cordova.getActivity()).showConnectDialog();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			return true;
		} else if( ACTION_3RD_PARTY.equals(action) ){			
			// Parsed on the calling thread and stored in a field, which the posted runnable reads
			// when it runs. A missing PACKAGE key throws a NullPointerException there, which is
			// caught and printed.
			params = CoUtils.parseJsonToMap(args.getJSONObject(0));
			cordova.getActivity().runOnUiThread(new Runnable() {				
				@Override
				public void run() {				
					try{						
						samdasuAppCheck(params.get("PACKAGE").toString());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			return true;
		}

		return false;
	}
	
	/**
	 * History 초기화
	 * @throws Exception
	 */
	private void clearHistory() throws Exception{
		try{
			webView.clearHistory();
		}catch(RuntimeException e){
			e.printStackTrace();
			// R1 marks a runtime failure and E1 any other exception. The tag and the cause's
			// message reach JavaScript through the error callback in execute.
			String msg = "History 초기화에 실패하였습니다(R1)\n" + e.getMessage();
			throw new Exception(msg);
		}catch(Exception e){
			e.printStackTrace();
			String msg = "History 초기화에 실패하였습니다(E1)\n" + e.getMessage();
			throw new Exception(msg);
		}
	}
	
	private void exitApplication() throws Exception{
		cordova.getActivity().finish();
	}
	
	private void samdasuAppCheck(String packageName){
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists the launcher activities of installed apps. Only apps with such an activity count
        // as installed.
        final List<ResolveInfo> pkgAppsList = cordova.getActivity().getPackageManager().queryIntentActivities(intent, 0);
        
        for(ResolveInfo info : pkgAppsList){
        	// The loop stops at the first match and leaves true. Otherwise each mismatch sets
        	// false.
        	if(info.activityInfo.packageName.equals(packageName)){
        		appChecked = true;
        		break;
        	}else{
        		appChecked = false;
        	}
        }
        
        samdasuAppRequest(packageName);
	}
	
	private void samdasuAppRequest(String packageName){
		if(appChecked){
			Intent i = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			cordova.getActivity().startActivity(i);
		}else{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			cordova.getActivity().startActivity(intent);
		}
	}
}
