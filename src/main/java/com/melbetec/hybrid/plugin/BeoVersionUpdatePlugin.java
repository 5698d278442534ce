package com.melbetec.hybrid.plugin;

import com.melbetec.client.Info;
import com.melbetec.hybrid.utill.AppUpdateUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class : BeoVersionUpdatePlugin.java
 *
 * <pre>
 *
 * 프로그램 설명: App update
 * </pre>
 */
public class BeoVersionUpdatePlugin extends CordovaPlugin{
	
	private final String ACTION_VERSION_UPDATE = "doVersionUpdate";
    private final String TYPE_FORCED = "TYPE_FORCED";
    private final String TYPE_SELECT = "TYPE_SELECT";
    
    /**
	 * 주어진파라미터와 같이 명시된 액션들에 대한 기능을 정의
	 * @param action 액션
	 * @param args	 argument
	 * @param callbackContext 인터페이스 콜백
	 * @return 결과
	 */
	 @Override
	 public boolean execute(final String action, final JSONArray args,final CallbackContext callbackContext) throws JSONException {
		 final String message = args.getString(0);	    
		 
        if (action.equals(ACTION_VERSION_UPDATE)) {        	
        	doVersionUpdate(message, args, callbackContext);     
	        return true;
	    }
	  
	    return false;
	}	

	/**
	 * 버전 업데이트 실행(TYPE_FORCED, TYPE_SELECT)
	 * @param message
	 * @param args
	 * @param callbackContext
	 */	
	private void doVersionUpdate(String message,JSONArray args, CallbackContext callbackContext){
	     if (message != null && message.length() > 0) {	    	 		         
	         if(message.equals(TYPE_FORCED)){
	        	 //강제 업데이트
	        	 install();
	         }else if(message.equals(TYPE_SELECT)){
	        	 //선택 업데이트 <사용자 결정>
	        	 installUser();
	         }else{
	        	 callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "unknown type "+message));	     
	 		     callbackContext.error("unknown type "+message);
	         }

	         callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,"COMPLITE"));
             callbackContext.success("COMPLITE");
	      } else {
	          callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
	          callbackContext.error("Expected one non-empty string argument.");
	      }
	}

	/**
	 * 주어진파라미터와 같이 명시된 액션들에 대한 기능을 정의
	 * @param action		실행될 액션 명시
	 * @param callbackContext	콜백 확인
	 * @return 실행 실패에 대해서 false를 반환
	 * @throws JSONException
	 */
	public boolean execute(final String action, CallbackContext callbackContext) throws JSONException {
		if (action.equals("myPluginMethod")) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, action));
				}
			});
		
			PluginResult r = new PluginResult(PluginResult.Status.OK);
		}
		
		return false;
	}

	/**
	 * 설치파일 다운로드 및 설치
	 */
	private void install(){
		try{

			com.melbetec.hybrid.utill.AppUpdateUtil appUpdateUtil = new com.melbetec.hybrid.utill.AppUpdateUtil(cordova.getActivity());
			appUpdateUtil.setOnDownloadEndListener(new AppUpdateUtil.OnDownloadEndListener() {

				@Override
				public void onDownloaded() {

					com.melbetec.hybrid.common.CoUtils.installApp(cordova.getActivity(), "kd_cow.apk");
					cordova.getActivity().finish();
				}
			});
			String url = Info.getAppUpdateUrl();
			appUpdateUtil.downloadFile(url);

		}catch(Exception e){
			com.nortalor.logiutility.util.MessageUtils.viewToastMessage(cordova.getActivity(), e.toString());
		}
	}
	
	/**
	 * 사용자 선택 업데이트. 현재 아무 동작도 하지 않는다.
	 */
	private void installUser(){
	}
}
