package com.melbetec.hybrid.menu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.hybrid.kwcow.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 
 *   메뉴 상단에 유저정보, 로그아웃, 브릿지 버튼과 근태 버튼이 있는 커스텀 뷰 클래스
 * 
 */
public class HomeView extends LinearLayout{
    
	/**
	 * Fills as name(id). For example, EMP_NAME "A" and USER_ID "u1" give "A(u1)".
	 */
	private static final String PLOYER_INFO = "%s(%s)";
	/**
	 * Static, so every HomeView shares one user map, and reCreateHomeMenu replaces it for all of
	 * them.
	 */
	private static Map<String,String> userData = new HashMap<String,String>();
	
	private ImageView btnReLoad, btnClose;
	private TextView textViewMyInfo, txtDept;
	private LinearLayout llLogout, llBridge, llWorkIn, llWorkOut;
	private CordovaWebView appView;
	private Context context;
	
	private OnEventListener moveListener;
	//페이지 로딩 중에는 메뉴 버튼을 누르지 못하도록 락 걸어놓는다.
	private boolean isMenuLock = true; 
	
	public HomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	 
	public HomeView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater infService = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = infService.inflate(R.layout.menu_home, this, true);
		initView(view);
		regEvent();
	}

	private void initView(View view) {
		textViewMyInfo = (TextView) view.findViewById(R.id.txt_usernm);
		btnReLoad      = (ImageView) view.findViewById(R.id.btn_reload);
		btnClose       = (ImageView) view.findViewById(R.id.btn_close);
		txtDept        = (TextView) view.findViewById(R.id.txt_dept);
		llLogout       = (LinearLayout) view.findViewById(R.id.ll_logout);
		llBridge       = (LinearLayout) view.findViewById(R.id.ll_change);
		llWorkIn       = (LinearLayout) view.findViewById(R.id.ll_work_in);
		llWorkOut      = (LinearLayout) view.findViewById(R.id.ll_work_out);
	}
	
	private void regEvent() {
		btnReLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A reload locks the buttons again, and they stay locked until releaseButton is
				// called.
				if(appView != null){
					((WebView)appView.getView()).reload();
					//WebView reload에 따른 페이지 락
					isMenuLock = true;
				}
				if (moveListener != null) {
					moveListener.onPageMove();
					moveListener.onCloseMenu();
				}
				
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (moveListener != null) {
					moveListener.onCloseMenu();
				}
			}
		});
		 
		//로그아웃 버튼 클릭시.
		llLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout, bridge, check-in and check-out are refused while locked. Reload and
				// close always work.
				if(isMenuLock){
					//페이지가 load 중일때는 return
					MessageUtils.viewToastMessage(context, "페이지 로딩 중입니다.\n잠시후 다시 시도해 주세요.");
					return;
				}
				
				/*
				 * 웹 페이지의 logout() 호출
				 */
				if (appView != null) {
					appView.loadUrl("javascript:logout();");
				}
				if (moveListener != null) {
					moveListener.onCloseMenu();
				}
			}
		});
		
		//브릿지 버튼 클릭시.
		llBridge.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// The bridge check needs both bridge_type and WORK_PERMISSION in userData. If
				// either key is missing, the click throws NullPointerException.
				if(isMenuLock){
					//페이지가 load 중일때 return
					MessageUtils.viewToastMessage(context, "페이지 로딩 중입니다.\n잠시후 다시 시도해 주세요.");
					return;
				}
						
				/*
				 * bridge_type이 Y이거나 WORK_PERMISSION이 3인 경우에 브릿지 동작하도록 한다. 
				 */
				if(userData.get("bridge_type").toString().equals("Y") || userData.get("WORK_PERMISSION").toString().equals("3")){
					if (appView != null) {
						appView.loadUrl("javascript:callBridgeLogin();");	
					}
				}
				if (moveListener != null) {
					moveListener.onCloseMenu();
				}
			}
		});
		
		//출근 버튼 클릭시.
				llWorkIn.setOnClickListener(new View.OnClickListener() {
							
					@Override
					public void onClick(View v) {
						if(isMenuLock){
							//페이지가 load 중일때 return
							MessageUtils.viewToastMessage(context, "페이지 로딩 중입니다.\n잠시후 다시 시도해 주세요.");
							return;
						}
								
						/*
						 * 웹 페이지의 출근 처리 호출
						 */
						if (appView != null) {
							appView.loadUrl("javascript:setCommuteGo();");	
						}
						if (moveListener != null) {
							moveListener.onCloseMenu();
						}
					}
				});
		
			//퇴근 버튼 클릭시.
			llWorkOut.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
					if(isMenuLock){
						//페이지가 load 중일때 return
						MessageUtils.viewToastMessage(context, "페이지 로딩 중입니다.\n잠시후 다시 시도해 주세요.");
						return;
					}
								
						/*
						 * 웹 페이지의 퇴근 처리 호출
						 */
						if (appView != null) {
							appView.loadUrl("javascript:setCommuteLeave();");	
						}
						if (moveListener != null) {
							moveListener.onCloseMenu();
						}
					}
			});
		
	}
	
	/**
	 * 홈메뉴를 다시생성한다.
	 * @param data 유저 데이테 (Json 형태)
	 */																			  
	public void reCreateHomeMenu(JSONObject data, CordovaWebView appView) throws JSONException{
		if (data == null) {
			throw new JSONException("유저정보 조회에 실패하였습니다.");
		}
		// The map is cleared before parsing, so a failed parse leaves no user data. Callers
		// holding the map from getUserData see it emptied, not refreshed.
		userData.clear();
		//User별 수집 데이터 파싱
		try{
			// EMP_NAME, USER_ID, DEPT_NAME, bridge_type and WORK_PERMISSION must all be present,
			// or the lines below throw NullPointerException.
			userData = parseJson(data);
		}catch(JSONException e){
			throw new JSONException("유저정보 조회에 실패하였습니다.");
		}
		//유저 정보 Setting
		String userInfo = String.format(PLOYER_INFO, userData.get("EMP_NAME").toString(),userData.get("USER_ID").toString());
		textViewMyInfo.setText(userInfo);
		//부서명 Setting
		txtDept.setText(userData.get("DEPT_NAME").toString());
		
		//bridge_type이 Y이거나 WORK_PERMISSION이 3인 경우에만 브릿지 메뉴를 보이게한다.
		if(userData.get("bridge_type").toString().equals("Y")|| userData.get("WORK_PERMISSION").toString().equals("3")){
			llBridge.setVisibility(View.VISIBLE);
		}else{
			//두 조건 모두 아닌경우 숨겨준다.
			llBridge.setVisibility(View.GONE);
		}
		// The web view is stored only after everything above succeeded. On any exception the
		// previous one stays in use.
		setWebView(appView);
	}
	
	/**
	 * @desc userData 획득
	 */
	public Map<String,String> getUserData(){
		// Returns the live shared map, not a copy.
		if(userData!=null) {
			return userData;
		}
		return null;
	}
	
	/**
	 * json 형태의 유저의 수집정보를 map 형태로 바꾸어주는 메소드
	 * @param jsonData, {"BA_CODE":"CG0005","BA_NAME":"KGB"} 이런형태로 들어온다
	 * @return map, { (key, BA_CODE), (value, CG0005)} , { (key, BA_NAME), (value, KGB)}
	 * @throws JSONException
	 */
	public Map<String, String> parseJson(JSONObject jsonData) throws JSONException {
		// Every value is read with getString and stored as a string. Keys absent from the JSON are
		// not in the map.
		Iterator<?> keys = jsonData.keys();
        Map<String, String> parserMap = new HashMap<String, String>();
        while( keys.hasNext() ){
        	//웹서버에서 스트링값을 넘겼을때 / 가 \/로 들어오기때문에 파싱해썽 /로 변경
            String key = keys.next().toString();
            parserMap.put(key, jsonData.getString(key).replaceAll("\\/", "/"));
        }
        System.out.println(parserMap.toString());
        return parserMap;
	}
	
	/**
	 * WebView 전달받는다
	 */
	public void setWebView(CordovaWebView appView){
		this.appView = appView;
	}
	
	/**
	 * isMenuLock 을 풀어주고 로딩 완료를 알린다.
	 */
	public void releaseButton(){
		// Only this unlocks the buttons. The view starts locked, and lockButton or a reload locks
		// it again.
		isMenuLock = false;
		if(moveListener != null){
			moveListener.onLoadingFinished();
		}
	}
	/**
	 * 로딩 다이얼로그 표시 요청을 listener에 전달한다.
	 * @param cancelable 다이얼로그 표시 여부
	 */
	public void showLoadingDialog(boolean cancelable){
		if(moveListener != null){
			System.out.println("로딩바 시작");
			moveListener.ShowLoadingDialog(cancelable);
		}
	}
	/**
	 * 메뉴 버튼을 누르지 못하도록 잠근다.
	 */
	public void lockButton() {
		isMenuLock = true;
	}
	
	public void setOnEventListener(OnEventListener listener){
		this.moveListener = listener;
	}
	
	//홈 메뉴 이벤트를 전달받는 인터페이스
	public interface OnEventListener{ 
		public void onPageMove();
		public void onLoadingFinished();
		public void onCloseMenu();
		public void ShowLoadingDialog(boolean cancelable);
		public void onLockMenu();
	}

}
