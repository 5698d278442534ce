/*
 * Connects JavaScript calls to a native roulette menu view. The setEmpId call stores an employee
 * ID and asks the server for that ID's quick-menu list. Each server reply removes the current
 * Rullet and builds a new one from the returned rows. When the user picks an entry, the view
 * reports a map, which is turned into JSON and passed to the page's doRoulette function. The
 * fields rulletMenu, rulletDataEmpId and rulletData hold state across calls. onPause removes the
 * view, and onResume fetches the data again if an ID is stored.
 */
package com.melbetec.hybrid.plugin;

import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.hybrid.common.ui.rullet.Rullet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class : BeoRulletPlugin
 *
 * <pre>
 *
 * 프로그램 설명:
 *  - 하이브리드 인터페이스 Rullet 플러그인 Class
 *
 * 프로그램 특징:
 *  - Rullet 관련 디바이스 제어 처리
 *
 * 사용방법:
 *  - Rullet 관련 플러그인 호출 시 해당 기능을 호포함한다.
 * </pre>
 */
public class BeoRulletPlugin extends CordovaPlugin {

	private Rullet rulletMenu;
	private final String ACTION_SET_EMP_ID = "setEmpId";
	private final String ACTION_CREATE_RULLET = "createRullet";
	private final String ACTION_DESTROY_RULLET = "destroyRullet";

	
	/**
	 * Empty until setEmpId succeeds. createRullet and onResume treat an empty value as "no
	 * employee yet" and skip the fetch.
	 */
	private String rulletDataEmpId = "";
	private Map<String,Object> rulletData = new HashMap<String, Object>();
	
	/**
	 * 주어진파라미터와 같이 명시된 액션들에 대한 기능을 정의
	 * @param action 액션
	 * @param args	 argument
	 * @param callbackContext 인터페이스 콜백
	 * @return 결과
	 */
	 @Override
	 public boolean execute(final String action, final JSONArray args,final CallbackContext callbackContext) throws JSONException { 
		 // Read before the action is matched, so every action needs at least one argument. An
		 // empty array makes getString throw JSONException out of execute.
		 final String message = args.getString(0);	    
		 
		if (action.equals(ACTION_SET_EMP_ID)) {
	        setOnEmpId(message, args, callbackContext);     
	        return true;
	    }else if (action.equals(ACTION_CREATE_RULLET)) {
	          // createRullet and destroyRullet are posted to the UI thread, and execute returns
	          // true before they send a reply. setOnEmpId runs on the calling thread.
	          cordova.getActivity().runOnUiThread(new Runnable() {	        	
	              public void run() {	            	  
	            	  createRullet(message, args, callbackContext);	            	  
	              }
	          });
	          return true;
	    }else if(action.equals(ACTION_DESTROY_RULLET)){
	    	cordova.getActivity().runOnUiThread(new Runnable() {	        	
	            public void run() {
	          	  destroyRullet(message, args, callbackContext);
	            }
	        });
	        return true;
	    }
	    return false;
	}

	/**
	 * 사원번호를 저장하고 룰렛 데이터를 요청함.
	 * @param empId 사원번호
	 * @param args
	 * @param callbackContext
	 */	
	private void setOnEmpId(String empId,JSONArray args, CallbackContext callbackContext){
	     if (empId != null && empId.length() > 0) {	    	 
	        rulletDataEmpId = empId;
	        // The fetch is asynchronous, so the success reply goes out before any menu data
	        // arrives.
	        getRulletData(empId);
	        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,"COMPLITE"));
            callbackContext.success("COMPLITE");
	      } else {
	          callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
	          callbackContext.error("Expected one non-empty string argument.");
	      }
	}
	
	
	/**
	 * 룰렛을 생성함.
	 * @param message
	 * @param args
	 * @param callbackContext
	 */	
	private void createRullet(String message,JSONArray args, CallbackContext callbackContext){
	     // The message only has to be non-empty. Its content is not used after this check.
	     if (message != null && message.length() > 0) {				
	            if(!rulletDataEmpId.equals("")){
	                // Fetches again with the stored ID. The reply rebuilds the view in
	                // getRulletData's listener, not here.
	                getRulletData(rulletDataEmpId);
	            }
	            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,"COMPLITE"));
	            callbackContext.success("COMPLITE");
	      } else {
	          callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
	          callbackContext.error("Expected one non-empty string argument.");
	      }
	}	

	/**
	 * 룰렛을 제거함.
	 * @param message
	 * @param args
	 * @param callbackContext
	 */	
	private void destroyRullet(String message, JSONArray args,CallbackContext callbackContext){
		if(message != null && message.length() > 0) {
			// The null check and reset let repeated destroy calls, and a later onPause, run
			// without touching a removed view.
			if(rulletMenu != null){
				rulletMenu.destroyRullet();
				rulletMenu = null;
			}
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,"DESTROY_RULLET"));
	        callbackContext.success("DESTROY_RULLET");
		}else {
	      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Expected one non-empty string argument."));
	      callbackContext.error("Expected one non-empty string argument.");
	   }
	}
	
	/**
	 * 주어진파라미터와 같이 명시된 액션들에 대한 기능을 정의
	 * 
	 * @param action        실행될 액션 명시
	 * @param callbackContext   콜백 확인
	 * @return 실행 실패에 대해서 false를 반환
	 * @throws JSONException
	 */
	public boolean execute(final String action, CallbackContext callbackContext) throws JSONException {
		// Even when "myPluginMethod" matches, this overload returns false. The OK result carrying
		// the action name is sent later from the UI thread.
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
	 * Request quick menu info data.
	 * @param empId
	 */
	private void getRulletData(String empId) {
		LogiClient client = new LogiClient(this.cordova.getActivity());

		LogiRequest request = new LogiRequest();
		// Asks for service code CO_QUICKMENU_R_001, with the employee ID as IN_EMP_ID, and sends
		// no session.
		request.addCOA("CO_QUICKMENU_R_001");
		request.addSendValue("IN_EMP_ID", empId);

		client.setResponseListener(new ResponseListener() {
			@Override
			public void complete(LogiResponse response) {
				// Every reply first removes the existing view, so no more than one Rullet exists
				// at a time. An empty list then leaves no roulette on screen.
				if(rulletMenu != null){
					rulletMenu.destroyRullet();
					rulletMenu = null;
				}
				if (response.getListData().size() > 0) {
					
					rulletMenu(response.getListData());
				}
			}
		});

		client.executeWithoutSession(request);
	}
	
	private void rulletMenu(List<Map<String, Object>> menuList){
		// The menu is built only when none exists. Because complete() clears the field first, each
		// non-empty reply produces a new view.
		if(rulletMenu == null){
			rulletMenu = new Rullet(cordova.getActivity().getApplicationContext(),menuList);
			rulletMenu.setOnSendDataListener(new Rullet.OnSendDataListener(){
				@Override
				public void OnSendDataListener(Map<String, Object> rulletMapData) {
					// The picked entry is stored in the field and forwarded at once.
					// setRulletMenuEvent reads it from there.
					rulletData = rulletMapData;
					setRulletMenuEvent();
				}
			});
		}
	}
	
	private void setRulletMenuEvent(){
			JSONObject json = new JSONObject();			
			
			// If put throws, the loop stops, and the JSON filled so far is still sent below.
			try{
				Iterator<?> listKey = rulletData.keySet().iterator();
				for (String keyName : rulletData.keySet()) {
					json.put(keyName, rulletData.get(keyName));
				}				
				
			}catch (JSONException e) {				
		        e.printStackTrace();
		    }			

			// JSON 문자열을 JS 문자열 리터럴로 안전하게 전달
			String js = "doRoulette(" + JSONObject.quote(json.toString()) + ")";
			webView.sendJavascript(js);
	}

	@Override
	public void onPause(boolean multitasking) {
		if(rulletMenu != null){
			rulletMenu.destroyRullet();
			rulletMenu = null;
		}
		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) {
		// Rebuilding needs a stored ID. Without one, a roulette removed in onPause stays removed
		// after resuming.
		if(!rulletDataEmpId.equals("")){
			getRulletData(rulletDataEmpId);
		}
		
		super.onResume(multitasking);
	}	
}
