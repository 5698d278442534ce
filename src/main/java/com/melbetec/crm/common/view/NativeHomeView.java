/*
 * Inflates the navigation header layout into this LinearLayout, shows or hides the bridge entry
 * according to the organization permission, fills in the user label and wires the click handlers.
 * The option, close, bridge, work-in and work-out clicks all pass the clicked view's id to one
 * OnHomeMenuSelectedListener. Logout instead asks for confirmation, sends a server logout, shows a
 * toast and exits the application. Setup runs once from either constructor. Clicks read the
 * listener field only when they happen, so the listener can be attached after construction.
 */
package com.melbetec.crm.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.client.task.LogiClient;
import com.melbetec.crm.base.BeoApplication;
import com.melbetec.crm.common.callback.OnHomeMenuSelectedListener;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.kwcow.R;

public class NativeHomeView extends LinearLayout {
	
	private Context context;
	
	private BeoApplication app;

	private TextView txtDept;
	private TextView textViewMyInfo;
	private ImageView btnOption;
	private ImageView btnClose;
	
	private LinearLayout llLogout;
	private LinearLayout llBridge;
	private LinearLayout llWorkIn;
	private LinearLayout llWorkOut;
	
	private OnHomeMenuSelectedListener listener;
	
	public NativeHomeView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public NativeHomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init() {
		// The application object is cast to BeoApplication, so this view only works in an app
		// whose Application class is BeoApplication; any other class throws ClassCastException.
		app = (BeoApplication) context.getApplicationContext();
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because attachToRoot is true, the layout's children are added straight into this
		// LinearLayout, and the returned view is this view itself.
		View view = inflater.inflate(R.layout.toolbar_nav_header_main, this, true);
		
		// initView must run first, because the three steps after it dereference the fields it
		// assigns.
		initView(view);
		setPermission(); // 권한대응 - 브릿지모드
		setUserData(); // 사용자 정보 표시
		regEvent(); // Event 처리
	}
	
	private void initView(View view) {
		textViewMyInfo = (TextView) view.findViewById(R.id.txt_usernm);
		btnOption = (ImageView) view.findViewById(R.id.btn_option);
		btnClose = (ImageView) view.findViewById(R.id.btn_close);
		
		txtDept = (TextView) view.findViewById(R.id.txt_dept);
		llLogout = (LinearLayout) view.findViewById(R.id.ll_logout);
		llBridge = (LinearLayout) view.findViewById(R.id.ll_change);
		
		llWorkIn = (LinearLayout) view.findViewById(R.id.ll_work_in);
		llWorkOut = (LinearLayout) view.findViewById(R.id.ll_work_out);
	}
	
	private void setPermission() {
		String orgP = User.getOrgPermision(context);
		// Only the exact string "3" shows the bridge entry; any other value hides it, and a null
		// return would throw NullPointerException on equals.
		if(orgP.equals("3")){
			llBridge.setVisibility(View.VISIBLE);
		} else {
			llBridge.setVisibility(View.GONE);
		}
	}
	
	private void setUserData() {
		// The label is the two User values joined by " / ". setMyInfo can replace this text later.
		textViewMyInfo.setText(User.getCOSM_JI_NM(context) + " / " + User.getUserName(getContext()));
	}
	
	private void regEvent() {
		btnOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu(v.getId());
			}
		});
		
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu(v.getId());
			}
		});
		
		llLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button gets a handler, so the logout steps run only after the
				// user confirms.
				MessageUtils.viewConfirmMessage(context, context.getString(R.string.str_alert) , context.getString(R.string.msg_need_logout), context.getString(R.string.txt_yes), context.getString(R.string.txt_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						// The server logout is issued before the toast and app.exit(), so the
						// request starts while the application is still running.
						logout();
						MessageUtils.viewToastMessage(context, context.getString(R.string.msg_need_logout));
						app.exit();
					}
				}, null);
			}
		});
		
		llBridge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu(v.getId());
			}
		});
		
		llWorkIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu(v.getId());
				
			}
		});
		
		llWorkOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu(v.getId());
				
			}
		});
		
	}
	
	/** 서버 - 로그 아웃 처리 */
	private void logout() {
		LogiClient client = new LogiClient(context); 
		// Error-message display is switched off on this client before the logout request is sent.
		client.errorMessageShow(false); 
		client.logout();
	}
	
	public void setOnHomeMenuSelectedListener(OnHomeMenuSelectedListener listener) {
		this.listener = listener;
	}
	
	/** HomeMenu를 선택했을때 */
	private void closeMenu(int resId) {
		// With no listener set, these menu clicks do nothing.
		if(listener != null) {
			listener.onHomeMenuSelected(resId);
		}
	}
	
	public void setMyInfo(String txt) {
		textViewMyInfo.setText(txt);
	}

}
