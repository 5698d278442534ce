/*
 * Shows the side menu as an expandable list backed by the static lists in Menu. reCreateMenu
 * parses a JSON array of [base URL, rows] and groups consecutive rows by MENU_NAME into headers
 * and child entries. It then replaces Menu.MAIN_MENU and Menu.MENU_LEFT_LIST, refreshes the
 * adapter and calls onOpenMenu. menuErase empties both lists and calls onLockMenu. The private
 * adapter reads those lists on every call, so group i of MAIN_MENU must match list i of
 * MENU_LEFT_LIST. A child tap passes the entry's text and URL to OnMenuMoveListener.onMenuMove.
 */
package com.melbetec.hybrid.menu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.menu.Menu;
import com.melbetec.hybrid.menu.MenuAction;
import com.melbetec.hybrid.menu.MenuDto;
import com.melbetec.hybrid.menu.MenuMainDto;
import com.melbetec.hybrid.menu.callback.OnMenuSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 메뉴를 나타내주는 코스텀 ExpandableListView 클래스
 * 
 */
public class MenuView extends ExpandableListView{
	
	private Context context;
	private MenuAction menuAction;
    /**
     * Built in initAdapter; reCreateMenu and menuErase rebuild it if it is still null before
     * notifying.
     */
    private MenuExpandableAdapter menuAdapter;
    /**
     * Set through setOnMenuMoveListener. reCreateMenu calls onOpenMenu on it without a null check,
     * so it must be set before the first reCreateMenu.
     */
    private OnMenuMoveListener moveListener; 
    
    /**
     * Runs the same three steps as menuSetting, in the same order.
     */
    public MenuView(Context context) {
		super(context);
		this.context = context;
		initMenuAction();
		initAdapter();
		onChildClick();
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		menuSetting();
	}
		
	/**
	 * menuAction must exist before anything forwards to it, and the adapter is attached before the
	 * click listener.
	 */
	private void menuSetting(){
		initMenuAction();
		initAdapter();
		onChildClick();
	}
	
	/**
	 * 메뉴 오픈, Update한다.
	 * json의 baseurl과 메뉴 목록을 파싱하면서 leftmenu, mainmenu 각각 만들어놓는다.
	 * @param jsonMenuArr [0] baseurl, [1] 메뉴 목록
	 * @param appView
	 * @throws JSONException
	 */ 
	public void reCreateMenu(JSONArray jsonMenuArr, CordovaWebView appView) throws JSONException{
		// A null or empty array stops here. A one-element array passes, but getJSONArray(1) below
		// then throws JSONException.
		if(jsonMenuArr == null || jsonMenuArr.length() == 0 ){
			throw new JSONException("데이터가 없습니다");
		}
		
		String baseURL = jsonMenuArr.getString(0).replaceAll("\\/", "/");
		
		//마지막에 "/" 문자 제거
		if(baseURL.endsWith("/")){
			baseURL = baseURL.substring(0, baseURL.length()-1);
		}
		
		// Every row must carry MENU_NAME, ICON, FUNCTION_URL, SUBMENU_NAME and SUB_ICON. A missing
		// key makes get return null, and the toString calls below then throw NullPointerException
		// rather than JSONException.
		List<Map<String, String>> parserMenuMap = parseJson(jsonMenuArr.getJSONArray(1));
		
		List<MenuMainDto> parserMainMenu = new ArrayList<MenuMainDto>();
		List<List<MenuDto>> parserLeftMenu = new ArrayList<List<MenuDto>>();
		
		// Reused buffer for the current group's children; it is copied into parserLeftMenu
		// whenever a group ends.
		List<MenuDto> parserChildMenu = new ArrayList<MenuDto>();
		String mainMenuName = "";
		for(Map<String, String> menu : parserMenuMap){
			// Groups are formed only from consecutive rows with the same name. Rows named A, A, B,
			// A give three headers (A, B, A) with 2, 1 and 1 children.
			if(!mainMenuName.equals(menu.get("MENU_NAME").toString())){
				//메인 메뉴명이 같지 않은 경우 왼쪽메뉴에 메인메뉴 추가하고 leftMenu도 갱신한다
				mainMenuName = menu.get("MENU_NAME").toString();
				parserMainMenu.add(new MenuMainDto(mainMenuName, menu.get("ICON").toString()));
				// Flushes the previous group's children when a new name starts. A copy is stored
				// because the buffer is cleared and refilled.
				if(parserChildMenu.size()>0) {
					parserLeftMenu.add(new ArrayList<MenuDto>(parserChildMenu));
					parserChildMenu.clear();
				}
				
			}
			
			String functionURL = menu.get("FUNCTION_URL").toString();
			//http로 시작하지 않을때만 baseURL을 얻어다 붙여야한다.
			if(!functionURL.startsWith("http")) functionURL = baseURL + functionURL;
			MenuDto sub = new MenuDto(
					menu.get("SUBMENU_NAME").toString(),
					functionURL,
					menu.get("SUB_ICON").toString()
					);
			// Each row adds exactly one child after its group header exists, so every header gets
			// at least one child and the two lists stay the same length.
			parserChildMenu.add(sub);
		}
		// The last group has no following name change, so its children are flushed here.
		if(parserChildMenu.size()>0) {
			parserLeftMenu.add(new ArrayList<MenuDto>(parserChildMenu));
			parserChildMenu.clear();
		}
		// The shared lists are replaced only after all parsing has succeeded, so a parse error
		// leaves the previous menu shown.
		Menu.MAIN_MENU.clear();
		Menu.MAIN_MENU.addAll(parserMainMenu);
		Menu.MENU_LEFT_LIST.clear();
		Menu.MENU_LEFT_LIST.addAll(parserLeftMenu);
		if(menuAdapter == null){
			menuSetting();
		}
		// Makes the list re-read the shared lists through the adapter's count and getter methods.
		menuAdapter.notifyDataSetChanged();
		moveListener.onOpenMenu();
	}
	
	/**
	 * 메뉴 지우기
	 * @throws Exception
	 */
	public void menuErase() throws Exception{
		// Any failure is rethrown as a plain Exception whose text carries only the original
		// message.
		try{
			Menu.MAIN_MENU.clear();
			Menu.MENU_LEFT_LIST.clear();
			if(menuAdapter == null){
				menuSetting();
			}
			menuAdapter.notifyDataSetChanged();
			if(moveListener != null){
				moveListener.onLockMenu();
			}
		}catch(Exception e){
			throw new Exception("메뉴 초기화 중 오류가 발생하였습니다. "+ e.getMessage());
		}
	}
	
	/**
	 * json 형태를 List(Map<key,value>) 형태로 바꾸어주는 메소드
	 * @param jsonArr 
	 * @return List, 항목마다 { (key, value) } Map
	 * @throws JSONException
	 */
	public List<Map<String, String>> parseJson(JSONArray jsonArr) throws JSONException {
		// Each element must be a JSONObject, or getJSONObject throws. Every key of an element
		// becomes a map entry read with getString.
		List<Map<String, String>> parserMapList = new ArrayList<Map<String, String>>();
		int iLen = jsonArr.length();
		for(int i = 0; i < iLen; i++) {
			JSONObject jsonMap = jsonArr.getJSONObject(i);
			Iterator<?> keys = jsonMap.keys();
	        Map<String, String> parserMap = new HashMap<String, String>();
	        while( keys.hasNext() ){
		    	//웹서버에서 스트링값을 넘겼을때 / 가 \/로 들어오기때문에 파싱해썽 /로 변경
	            String key = keys.next().toString();
	            //drawable 리소스명으로 쓰이도록 이미지 파라미터 '-'를 '_'로 변경한다.
	            if("SUB_ICON".equals(key) || "ICON".equals(key)){
		            // Icon values become drawable names, which cannot contain '-', so "fa-user" is
		            // stored as "fa_user" for getDrawableResourceByName.
		            parserMap.put(key, jsonMap.getString(key).replaceAll("\\/", "/").replaceAll("-", "_"));
	            }else{
	            	parserMap.put(key, jsonMap.getString(key).replaceAll("\\/", "/"));
	            }
	        }
	        parserMapList.add(parserMap);
		}
        return parserMapList;
	}

	private void initMenuAction(){
		// Created without isMain, so it starts as false and MenuAction finishes the host Activity
		// after navigating until setIsMain(true) is called.
		menuAction = new MenuAction(context);
	}
	
	/**
	 * @desc MenuAction 의 isMain 값 설정
	 * @param isMain
	 */
	public void setIsMain(boolean isMain){
		menuAction.setIsMain(isMain);
	}
	
	/**
	 * @desc 홈화면(MainActivity)으로 이동
	 */
	public void selectHome(){
		// Brings MainActivity forward through MenuAction.
		menuAction.onSelectHome();
	}
	
	/**
	 * @desc  MenuAction 호출
	 * @param groupPosition
	 * @param childPosition
	 */
	public void selectMenu(int groupPosition, int childPosition){
    	menuAction.onMenuSelected(groupPosition, childPosition);
    }
	
	
	/**
	 * @desc MenuAdapter 초기화
	 */
	private void initAdapter(){
		// The adapter ignores its argument and inflates rows with this view's context field.
		menuAdapter = new MenuExpandableAdapter(context);
		//adapter set
		setAdapter(menuAdapter);
	
	}
	
	/**
	 * @desc 왼쪽 메뉴 클릭 이벤트
	 */
	private void onChildClick(){
		setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try{
					// getClassName holds the function URL built in reCreateMenu; getTxtRes holds
					// the submenu name.
					String className = Menu.MENU_LEFT_LIST.get(groupPosition).get(childPosition).getClassName();
					String viewNm = Menu.MENU_LEFT_LIST.get(groupPosition).get(childPosition).getTxtRes();
					// The host decides what to load from the text and URL. Without a listener, the
					// tap only shows an error toast.
					if(moveListener != null) {
						moveListener.onMenuMove(viewNm, className);
					}else{
						if(moveListener != null){
							moveListener.onCloseMenu();
						}
						MessageUtils.viewToastMessage(context, "메뉴 이동 중 오류가 발생하였습니다.\n잠시 후 다시 시도해 주세요.");
					}
				}catch(Exception e){
					// Index errors from a stale or erased menu close the menu and are printed
					// instead of being thrown.
					if(moveListener != null){
						moveListener.onCloseMenu();
					}
					e.printStackTrace();
				}
				// Reports the click as not handled by this listener.
				return false;
			}
			
		});
	}
	
	public void setOnMenuSelectedListener(OnMenuSelectedListener listener){
		menuAction.setOnMenuSelectedListener(listener);
	}
	
	
	/**
	 * @param iconRes drawable 리소스명
	 * @return 리소스 id, 없으면 0
	 */
	private int getDrawableResourceByName(String iconRes){
        // Looks up the drawable by name in the app's package; getIdentifier returns 0 when no
        // drawable has that name.
        return getResources().getIdentifier(iconRes, "drawable", context.getPackageName());
    }
	
	/**
	 * 
	 * @desc 메뉴 변경시에 url값 변경 해줄 인터페이스
	 * 
	 */
	public interface OnMenuMoveListener{
		/**
		 * Receives the submenu display text and its full function URL.
		 */
		public void onMenuMove(String txtRes,String className);
		public void onCloseMenu();
		public void onChangeUrl();
		public void onOpenMenu();
		/**
		 * Called by menuErase after the menu has been emptied.
		 */
		public void onLockMenu();
	}
	
	public void setOnMenuMoveListener(OnMenuMoveListener listener){
		this.moveListener = listener;
	}

	
	/**
	 * 
	 * @desc 메인 메뉴 ExpandableListAdapter
	 * 
	 */
    private class MenuExpandableAdapter extends BaseExpandableListAdapter{
		
		public MenuExpandableAdapter(Context context){
		}
		
		@Override
		public MenuDto getChild(int groupPosition, int childPosition) {
			return Menu.MENU_LEFT_LIST.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are simply the positions within the group.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder child_holder;
			
			// Inflates a row only when there is no recycled view, and caches its child views in a
			// holder on the tag so recycled rows skip findViewById.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.menu_sub_row, null);	
				child_holder = new ChildHolder();
				child_holder.subNm    = (TextView) convertView.findViewById(R.id.sub_text);
				child_holder.indicator = (ImageView)convertView.findViewById(R.id.indicator);
				child_holder.menuIcon = (ImageView)convertView.findViewById(R.id.menu_icon);
				convertView.setTag(child_holder);
			}else{
				child_holder = (ChildHolder) convertView.getTag();
			}
			MenuDto menu = getChild(groupPosition, childPosition);
			child_holder.subNm.setText(menu.getTxtRes());
			child_holder.indicator.setImageResource(R.drawable.fa_chevron_right);
			int iconRes = getDrawableResourceByName(menu.getIconRes());
			// A name with no matching drawable gets the question-mark icon instead of an empty
			// image.
			if(iconRes==0) 	child_holder.menuIcon.setImageResource(R.drawable.fa_question);
			else 			child_holder.menuIcon.setImageResource(iconRes);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes MENU_LEFT_LIST has an entry for every group index, which reCreateMenu keeps
			// true.
			return Menu.MENU_LEFT_LIST.get(groupPosition).size();
		}

		@Override
		public MenuMainDto getGroup(int groupPosition) {
			return Menu.MAIN_MENU.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return Menu.MAIN_MENU.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder group_holder;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.menu_main_row, null);	
				group_holder = new GroupHolder();
				// The header text is found by the support library's text id, so menu_main_row must
				// use that id.
				group_holder.mainNm    = (TextView) convertView.findViewById(android.support.v4.R.id.text);
				group_holder.indicator = (ImageView)convertView.findViewById(R.id.indicator);
				group_holder.menuIcon = (ImageView)convertView.findViewById(R.id.menu_icon);
				convertView.setTag(group_holder);
			}else{
				group_holder = (GroupHolder) convertView.getTag();
			}
			MenuMainDto menu = getGroup(groupPosition);
			group_holder.mainNm.setText(menu.getTxtRes());
			int iconRes = getDrawableResourceByName(menu.getIconRes());
			if(iconRes==0) 	group_holder.menuIcon.setImageResource(R.drawable.fa_question);
			else 			group_holder.menuIcon.setImageResource(iconRes);
			// An expanded group shows the highlight chevron and the menu_click text colour; a
			// collapsed one reverts to white so recycled views do not keep the old state.
			if(isExpanded){
				group_holder.indicator.setImageResource(R.drawable.fa_chevron_down_yellow);
				group_holder.mainNm.setTextColor(getResources().getColor(R.color.menu_click));
			}else{
				group_holder.indicator.setImageResource(R.drawable.fa_chevron_down);
				group_holder.mainNm.setTextColor(Color.WHITE);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
    /**
     * Caches the header row's child views on the row's tag.
     */
    private class GroupHolder{
		private TextView mainNm;
		private ImageView indicator;
		private ImageView menuIcon;
	}
	
	/**
	 * Caches the child row's child views on the row's tag.
	 */
	private class ChildHolder{
		private TextView subNm;
		private ImageView indicator;
		private ImageView menuIcon;
	}

	
}
