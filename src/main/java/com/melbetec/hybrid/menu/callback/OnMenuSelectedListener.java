/*
 * Callback for a chosen child entry and for closing the sliding pane.
 */
package com.melbetec.hybrid.menu.callback;

public interface OnMenuSelectedListener {
	void onMenuSelected(int groupPosition, int childPosition);
	void onSlidingPaneClose();
}
