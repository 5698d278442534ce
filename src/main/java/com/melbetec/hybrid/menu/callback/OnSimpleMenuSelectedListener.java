package com.melbetec.hybrid.menu.callback;

/**
 * @desc 메뉴 아이템 선택에 따라 다른 화면으로 넘어갈때 액티비티 중간에 수행해야하는 사항 있으면 사용
 * 
 */
public abstract class OnSimpleMenuSelectedListener implements OnMenuSelectedListener {

	@Override
	public abstract void onMenuSelected(int groupPosition, int childPosition);

	@Override
	public void onSlidingPaneClose() {
		
		
	}

	
}
