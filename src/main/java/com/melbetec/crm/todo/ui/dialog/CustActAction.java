/*
 * Shows a small popup tied to an anchor view, offering two text actions. A tap on either one is
 * passed to the registered listener with the tapped view, so the caller tells the actions apart by
 * view id, and the popup then closes.
 */
package com.melbetec.crm.todo.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melbetec.crm.common.ui.QuickAction;
import com.melbetec.hybrid.kwcow.R;

public class CustActAction extends QuickAction
							implements View.OnClickListener{

	private TextView txtAct1;
	private TextView txtAct2;

	private OnActionClickListener listener;

	public CustActAction(Context context, View anchor) {
		super(context, anchor);
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		View mainView = View.inflate(context, R.layout.cust_act_action, null);
		txtAct1 = (TextView) mainView.findViewById(R.id.txv_act_01);
		txtAct2 = (TextView) mainView.findViewById(R.id.txv_act_02);

		txtAct1.setOnClickListener(this);
		txtAct2.setOnClickListener(this);

		setContentView(mainView);
	}

	@Override
	public void onClick(View v) {
		// The popup closes on every tap, even when no listener is set.
		if(listener != null)	listener.onClick(v);

		dismiss();
	}

	public interface OnActionClickListener{
		void onClick(View v);
	}

	public void setOnActionClickListener(OnActionClickListener listener){
		this.listener = listener;
	}

	/**
	 * set plan_yn
	 * If plan_yn is "Y", hide the second action, otherwise show it.
	 * @param plan_yn
	 */
	public void setPlanYN(String plan_yn){
		// txtAct2 is assigned in onCreate, so this works only after onCreate has run; a null
		// plan_yn throws here.
		if(plan_yn.equals("Y")){
			txtAct2.setVisibility(TextView.GONE);
		}else{
			txtAct2.setVisibility(TextView.VISIBLE);
		}
	}
}
