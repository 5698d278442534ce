package com.melbetec.crm.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small popup of actions beside a view. Subclasses build their content in onCreate, which the
 * constructor runs.
 */
public class QuickAction {

	protected Context context;
	private final PopupWindow window;

	public QuickAction(Context context, View anchor) {
		this.context = context;
		window = new PopupWindow(context);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		onCreate();
	}

	protected void onCreate() {
	}

	public void setContentView(View view) {
		window.setContentView(view);
	}

	public void dismiss() {
		window.dismiss();
	}

	/** Shows the popup below the view, centred on it. */
	public void showAsDropDownOnCenter(View view) {
		View content = window.getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		window.showAsDropDown(view, (view.getWidth() - content.getMeasuredWidth()) / 2, 0);
	}
}
