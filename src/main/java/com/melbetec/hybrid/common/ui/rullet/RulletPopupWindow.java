package com.melbetec.hybrid.common.ui.rullet;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The quick menus' popup: built in onCreate, which the constructor runs, and shown at the middle
 * of the screen or over its anchor. Touches outside reach the content as ACTION_OUTSIDE.
 */
public class RulletPopupWindow extends PopupWindow {

    protected View anchor;

    public RulletPopupWindow(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setOutsideTouchable(true);
        onCreate();
    }

    protected void onCreate() {
    }

    /** Shows the menu in the middle of the screen. */
    public void showRullet() {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** Shows the menu centred over its anchor. */
    public void showRulletOnView() {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                -(anchor.getHeight() + content.getMeasuredHeight()) / 2);
    }
}
