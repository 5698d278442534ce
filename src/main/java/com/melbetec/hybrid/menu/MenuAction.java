/*
 * Turns menu choices into Activity launches. onSelectHome brings MainActivity forward.
 * startMenuIntent loads the class named by a child entry of Menu.MENU_LEFT_LIST and starts it.
 * checkAfterFinish then finishes the current Activity unless isMain is true, and tells the
 * listener to close the sliding pane. The context must be an Activity, because checkAfterFinish
 * casts it to finish it.
 */
package com.melbetec.hybrid.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melbetec.hybrid.main.ui.MainActivity;
import com.melbetec.hybrid.menu.callback.OnMenuSelectedListener;

/**
 * @desc 메뉴 선택시에 넘어가는 콘텐츠 클래스를 연결해주는 클래스 
 * 
 */
public class MenuAction {
	
	private static final String VISIT          = "1";
	private boolean isMain                     = false; 
	private Context context;
	private OnMenuSelectedListener listener;
	
    public MenuAction(Context context) {
    	this.context = context;
    }
    
    public MenuAction(Context context, boolean isMain) {
    	this.context = context;
    	this.isMain = isMain;
    }

    public void setIsMain(boolean isMain){
    	this.isMain = isMain;
    }
    
    /**
     * 홈아이콘이 선택되었을때, 다른 메뉴에서 MainActivity 로 전환되는 이벤트
     */
    public void onSelectHome(){
    	Intent intent = new Intent(context, MainActivity.class);
    	// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
    	// finished rather than a second copy being stacked.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	context.startActivity(intent);
    }
    
    /**
     * 다른 메뉴로 넘어갈경우 현재 메뉴(isMain = false)이면 현재 액티비티를 종료시킨다.
     */
    private void checkAfterFinish(){
    	if(!isMain){
    		/**
    		 * 메인에서는 finish()되지 않는다.
    		 */
    		((Activity)context).finish();
    	}
    	if(listener!=null){
    		listener.onSlidingPaneClose();
    	}
    }
    
    /**
     * 선택된 메뉴의 클래스명으로 액티비티를 시작한다.
     */
    private void startMenuIntent(int groupPosition, int childPosition){
    	try{
	    	// A group or child index out of range, or a name that is not a loadable class, lands
	    	// in the catch below, so nothing starts and the current Activity is not finished.
	    	Class<?> cls = Class.forName(Menu.MENU_LEFT_LIST.get(groupPosition).get(childPosition).getClassName());
	    	
	    	Intent intent = new Intent(context, cls);
	    	context.startActivity(intent);
	    	// Runs only after startActivity returns, so the new screen is launched from a context
	    	// that is still alive.
	    	checkAfterFinish();
    	}catch(Exception e){
	    	System.out.println("***************Exception****************");
	    	System.out.println(e.toString());
    	}
    
    }

    public void onMenuSelected(int groupPosition, int childPosition){
    	
    }
    
    public void setOnMenuSelectedListener(OnMenuSelectedListener listener){
		this.listener = listener;    	
    }
    
}
