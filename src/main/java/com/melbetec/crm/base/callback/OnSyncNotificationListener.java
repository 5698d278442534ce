package com.melbetec.crm.base.callback;

/**
 *	각 Activity 동기화 이벤트 리스너 콜백
 */
public interface OnSyncNotificationListener {

	/**
	 * Called with no arguments, so each listener must reload whatever state it shows.
	 */
	void onNotification();
}
