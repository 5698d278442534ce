package com.melbetec.crm.common.callback;

/**
 * Told which button of the native drawer's header was tapped.
 */
public interface OnHomeMenuSelectedListener {
	void onHomeMenuSelected(int viewId);
}
