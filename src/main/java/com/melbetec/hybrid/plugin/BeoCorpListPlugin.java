/*
 * Cordova plugin that keeps organization records sent from the web page in two static lists, opens
 * CorpListActivity so the user can pick one, and returns the pick to JavaScript. The setPeopelList
 * and setBridgeList actions rebuild peopleList or bridgeList. Each rebuild drops records whose
 * DEPT_LVL is "1" and adds a CUSTOM_DISPLAY_NM label to the rest. showPeopleList and
 * showBridgeList fail while the matching list is empty, so a set action must run before its show
 * action. The show actions park their callback in cbkPeople, and onActivityResult answers it with
 * the chosen map as JSON, or with an error.
 */
package com.melbetec.hybrid.plugin;

import android.app.Activity;
import android.content.Intent;

import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.plugin.ui.CorpListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeoCorpListPlugin extends CordovaPlugin {
	/**
	 * With gubun "emp" or "", makeGubunData keeps every record; any other gubun drops records at
	 * OPTION__DEPT_LEVEL_EMP.
	 */
	public static final String OPTION__DATA_EMP = "emp";
	public static final String OPTION__DATA_DEPT = "dept";
	/**
	 * DEPT_LVL value that makeGubunData removes when gubun is neither "" nor "emp".
	 */
	public static final String OPTION__DEPT_LEVEL_EMP = "99";
	/**
	 * Key read from the first argument object of a show action, and also the name of the intent
	 * extra sent to CorpListActivity.
	 */
	public static final String OPTION_GUBUN = "gubun";
	public static final String ACTION_SHOW_PEOPLE_LIST ="showPeopleList";
	public static final String ACTION_SHOW_BRIDGE_LIST ="showBridgeList";
	
	public static final String WORK_PERMISSION = "WORK_PERMISSION";
	public static final String SELECT_AVAIL = "SELECT_AVAIL";
	/**
	 * Key the parse methods write into each kept record, holding the parent name, a space and
	 * DEPT_NM.
	 */
	public static final String CUSTOM_DISPLAY_NM = "CUSTOM_DISPLAY_NM";
	public static final String COSM_CS = "COSM_CS";
	public static final String RETIRE_YN = "RETIRE_YN";
	public static final String ORG_CD = "ORG_CD";
	public static final String DEPT_CD_P = "DEPT_CD_P";
	public static final String DEPT_CD_P_NM = "DEPT_CD_P_NM";
	public static final String DEPTNMS = "DEPTNMS";
	public static final String DEPT_CD = "DEPT_CD";
	public static final String DEPT_LVL = "DEPT_LVL";
	public static final String DEPT_NM = "DEPT_NM";
	
	public static final String RETIRE_Y = "Y";
	public static final String RETIRE_N = "N";
	
	
	public static final String PERMISSION_1 = "1";
	public static final String PERMISSION_2 = "2";
	public static final String PERMISSION_3 = "3";
	public static final String PERMISSION_4 = "4";
	public static final String PERMISSION_6 = "6";
	public static final String PERMISSION_DEFAULT = "";
	
	
	
	/**
	 * Public and static, so the contents outlive any one plugin instance; each setPeopelList call
	 * clears it and refills it.
	 */
	public static List<Map<String,String>> peopleList = new ArrayList<Map<String,String>>();
	public static List<Map<String,String>> bridgeList = new ArrayList<Map<String,String>>();
	/**
	 * Callback of the most recent show action; a second show before the activity returns replaces
	 * it, so only the latest caller gets the selection.
	 */
	CallbackContext cbkPeople;
	
	
	/**
	 * One request code for both show actions, so onActivityResult cannot tell a people pick from a
	 * bridge pick.
	 */
	private final int INTENT_PEOPLE_LIST  = 0x12;
	/**
	 * The action string is "setPeopelList" exactly, and the JavaScript caller must send that
	 * spelling.
	 */
	private final String ACTION_SAVE_PEOPLE_LIST    = "setPeopelList";
	private final String ACTION_SAVE_BRIDGE_LIST    = "setBridgeList";


	@Override
	public boolean execute(final String action, final JSONArray args, CallbackContext cbkPeople) throws JSONException {
		// Each call answers its own callback; a show action also stores it for onActivityResult.
		if(ACTION_SAVE_PEOPLE_LIST.equals(action)) {
			// Parsing runs on the UI thread, and execute returns true before it finishes. Failures
			// answer the callback with numbered errors: (1) for runtime errors such as a record
			// missing DEPT_LVL or DEPT_NM, and (2) for JSON errors.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						System.out.println("json 파싱 시작");
						parsePeopleList(args, cbkPeople);
						System.out.println("json 파싱 종료");
					} catch (RuntimeException e) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(1) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					} catch (JSONException e ) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(2) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					} catch (Exception e ) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(3) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					}
				}
			});
			
		} else if(ACTION_SAVE_BRIDGE_LIST.equals(action)) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						System.out.println("json 파싱 시작");
						parseBridgeList(args, cbkPeople);
						System.out.println("json 파싱 종료");
					} catch (RuntimeException e) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(1) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					} catch (JSONException e ) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(2) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					} catch (Exception e ) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(3) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					}
				}
			});
		} else if(ACTION_SHOW_PEOPLE_LIST.equals(action)) {
			// Stored because the answer comes later from onActivityResult; returning true without
			// a result leaves the JavaScript call pending until then.
			this.cbkPeople = cbkPeople;
			
			cordova.getActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					try {
						System.out.println("조직도 시작");
						showPeopleList(args,action);
						System.out.println("조직도 끝");
					} catch (Exception e ) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(4) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					}
				}
			});
		} else if(ACTION_SHOW_BRIDGE_LIST.equals(action)) {
			this.cbkPeople = cbkPeople;
			
			cordova.getActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					try {
						System.out.println("권한변경 시작");
						showBridgeList(args,action);
						System.out.println("권한변경 종료");
					} catch (Exception e ) {
						e.printStackTrace() ;
						
						if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
							PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 생성 중 오류 발생(4) : " + e.getMessage() );
							result.setKeepCallback(false);
							cbkPeople.sendPluginResult( result );
						}
					}
				}
			});
			
				
		} else {
			// False tells Cordova the action is not handled here.
			return false;
		}
		return true;
	}

	private void parsePeopleList(JSONArray args, final CallbackContext cbkPeople) throws JSONException {
		List<Map<String,String>> list = CoUtils.parseJsonToListMap(args);
		peopleList.clear();
		//임원제거처리
		for(Map<String,String> map : list){
			// A record without DEPT_LVL throws NullPointerException at this point. peopleList then
			// stays cleared and partly filled, and execute reports error (1).
			if(map.get(DEPT_LVL).toString().equals("1")){
				continue;
			}
			peopleList.add(map);
		}
		//부모 자식 간 이름 붙이는 처리
		for (int i = 0; i < peopleList.size(); i++) {
			String name = "";
			if(peopleList.get(i).containsKey(DEPTNMS)){
				name = peopleList.get(i).get(DEPTNMS).toString();
			} else if(peopleList.get(i).containsKey(DEPT_CD_P_NM)){
				name = peopleList.get(i).get(DEPT_CD_P_NM).toString();
			}
			// Writes into the record map itself, so the label stays with the stored entry.
			peopleList.get(i).put(CUSTOM_DISPLAY_NM, name + " " + peopleList.get(i).get(DEPT_NM).toString());
		}
		
		// OK without a payload, sent only after the whole list is rebuilt.
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
					PluginResult result = new PluginResult( PluginResult.Status.OK );
					result.setKeepCallback(false);
					cbkPeople.sendPluginResult( result );
				}
			}
		});
		
	}
	/**
	 * Same steps as parsePeopleList, but it fills bridgeList.
	 */
	private void parseBridgeList(JSONArray args, final CallbackContext cbkPeople) throws JSONException {
		List<Map<String,String>> list = CoUtils.parseJsonToListMap(args);
		bridgeList.clear();
		//임원제거처리
		for(Map<String,String> map : list){
			if(map.get(DEPT_LVL).toString().equals("1")){
				continue;
			}
			bridgeList.add(map);
		}
			//부모 자식 간 이름 붙이는 처리
			for (int i = 0; i < bridgeList.size(); i++) {
				String name = "";
				if(bridgeList.get(i).containsKey(DEPTNMS)){
					name = bridgeList.get(i).get(DEPTNMS).toString();
				} else if(bridgeList.get(i).containsKey(DEPT_CD_P_NM)){
					name = bridgeList.get(i).get(DEPT_CD_P_NM).toString();
				}
				bridgeList.get(i).put(CUSTOM_DISPLAY_NM, name + " " + bridgeList.get(i).get(DEPT_NM).toString());
			}
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
					PluginResult result = new PluginResult( PluginResult.Status.OK );
					result.setKeepCallback(false);
					cbkPeople.sendPluginResult( result );
				}
			}
		});
		
	}
	
	

	private void showPeopleList(JSONArray args, String action) throws JSONException, Exception{
		
		// Each failed check throws, and execute turns that into error (4) on the stored callback.
		if(peopleList == null) {
			throw new Exception("조직도 데이터가 없습니다.(1)");
		}
		
		if(peopleList.size() == 0) {
			throw new Exception("조직도 데이터가 없습니다.(2)");
		}
		
		if(args == null) {
			throw new Exception("조직도 데이터가 없습니다.(3)");
		}
		
		if(args.length()==0) {
			throw new Exception("조직도 데이터가 없습니다.(4)");
		}
		
		if(args.getJSONObject(0) == null) {
			JSONException e = new JSONException("조직도 데이터가 없습니다.(5)");
		}
		
		// getJSONObject throws if the first element is not an object, and getString throws if it
		// has no gubun key.
		String gubun = args.getJSONObject(0).getString(OPTION_GUBUN);
		// The filtered list is used only for this logged length; the intent carries just ACTION
		// and gubun.
		System.out.println("size : " + makeGubunData(gubun, peopleList).toString().length());
		Intent intent = new Intent(cordova.getActivity(), CorpListActivity.class);
		intent.putExtra("ACTION", action);
	    intent.putExtra(OPTION_GUBUN, gubun);
	    // Passing this plugin routes the activity result back to this instance's onActivityResult.
	    cordova.startActivityForResult(this, intent, INTENT_PEOPLE_LIST);
	}
	
	
	private void showBridgeList(JSONArray args, String action) throws JSONException, Exception{
		
		if(bridgeList == null) {
			throw new Exception("조직도 데이터가 없습니다.(1)");
		}
		
		if(bridgeList.size() == 0) {
			throw new Exception("조직도 데이터가 없습니다.(2)");
		}
		
		if(args == null) {
			throw new Exception("조직도 데이터가 없습니다.(3)");
		}
		
		if(args.length()==0) {
			throw new Exception("조직도 데이터가 없습니다.(4)");
		}
		
		if(args.getJSONObject(0) == null) {
			JSONException e = new JSONException("조직도 데이터가 없습니다.(5)");
		}
		
		String gubun = args.getJSONObject(0).getString(OPTION_GUBUN);
		// As in showPeopleList, the filtered bridge list is only measured for the log.
		System.out.println("size : " + makeGubunData(gubun, bridgeList).toString().length());
		System.out.println("ACTION : " + action);
		Intent intent = new Intent(cordova.getActivity(), CorpListActivity.class);
		intent.putExtra("ACTION", action);

	    intent.putExtra(OPTION_GUBUN, gubun);

	    cordova.startActivityForResult(this, intent, INTENT_PEOPLE_LIST);
	}

	
	/**
	 * For "" or "emp" it returns the same list object. Otherwise it returns copies of the records
	 * whose DEPT_LVL is not "99": for example, levels 2, 3 and 99 give two copies.
	 */
	private List<Map<String,String>> makeGubunData(String gubun, List<Map<String,String>> list) {
		if(gubun.equals("") || gubun.equals(OPTION__DATA_EMP)){
			return list;
		}
		
		List<Map<String,String>> pList = new ArrayList<Map<String,String>>();
		//사원 레벨 제거처리
		for(Map<String,String> map : list){
			if(!map.get(DEPT_LVL).toString().equals(OPTION__DEPT_LEVEL_EMP)){
				// Copies each map, so changes to the returned list's maps leave stored records
				// untouched.
				pList.add(new HashMap<String, String>(map));
			}
		}
		return pList;
	}
	
	@Override
	public void onActivityResult( int reqCode, int resPlugCode, Intent data ) {
		super.onActivityResult(reqCode, resPlugCode, data);
		
		// A result other than RESULT_OK, such as the list closed without a choice, closes the callback with an error.
		if ( resPlugCode == Activity.RESULT_OK ) {
			// Only INTENT_PEOPLE_LIST results are turned into a reply; other codes are just
			// logged.
			if(reqCode != INTENT_PEOPLE_LIST){
				System.out.println("돌아옴2");
				System.out.println(data.getExtras().toString());
			}else{
				System.out.println("돌아옴");
				System.out.println(data.getExtras().get("SELECT").toString());
				try {
					
					System.out.println("변환시작");
					// Expects the "SELECT" extra to hold a Map<String,String>. Any other type
					// throws ClassCastException and is reported as error (1).
					Map<String,String> map = (Map<String,String>)data.getExtras().get("SELECT");
					System.out.println("변환중");
					JSONObject jsonObj = CoUtils.parseMapToJson(map);
					System.out.println("변환완료");
					System.out.println("cbkPeople != null : " + (cbkPeople != null));
					System.out.println("!cbkPeople.isFinished() : " + !cbkPeople.isFinished());
					// The isFinished check keeps a callback from being answered twice.
					if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
						System.out.println("in if");
						PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObj);
						result.setKeepCallback(false);
						System.out.println("result");
						cbkPeople.sendPluginResult( result );
						System.out.println("end");
					} else {
						System.out.println("out if");
					}
				} catch (RuntimeException e) {
					e.printStackTrace() ;
					
					if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
						PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 선택중 오류 발생(1) : " + e.getMessage() );
						result.setKeepCallback(false);
						cbkPeople.sendPluginResult( result );
					}
				} catch (JSONException e ) {
					e.printStackTrace() ;
					
					if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
						PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 선택중 오류 발생(2) : " + e.getMessage() );
						result.setKeepCallback(false);
						cbkPeople.sendPluginResult( result );
					}
				} catch (Exception e ) {
					e.printStackTrace() ;
					
					if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
						PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 선택중 오류 발생(3) : " + e.getMessage() );
						result.setKeepCallback(false);
						cbkPeople.sendPluginResult( result );
					}
				}
				
				
			}
		} else if ( cbkPeople != null && ! cbkPeople.isFinished() ) {
			PluginResult result = new PluginResult( PluginResult.Status.ERROR, "조직도 선택이 취소되었습니다." );
			result.setKeepCallback(false);
			cbkPeople.sendPluginResult( result );
		}
	}
	
	
}
