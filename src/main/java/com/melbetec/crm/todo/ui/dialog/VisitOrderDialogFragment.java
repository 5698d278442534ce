/*
 * Shows an order's comment text in a dialog with no title and a close button. The text is built
 * from the ORDER map in the fragment arguments by joining up to three message fields, and it is
 * placed in a TextView that scrolls.
 */
package com.melbetec.crm.todo.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melbetec.hybrid.kwcow.R;

import java.util.Map;

public class VisitOrderDialogFragment extends DialogFragment {
	
	private TextView tvComment;
	
	private Button btnClose;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// Dialog Common 설정 
			Dialog dialog = getDialog();
			// 제목 없는 Dialog 표시 
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
			View view = inflater.inflate(R.layout.dialogfragment_visit_order, container, false);
			
			// initView must run before getArgumentsData, because getArgumentsData writes into
			// tvComment.
			initView(view);
			regEvent();
			getArgumentsData();
	
			return view;
	}

	private void initView(View v){
		tvComment = (TextView)v.findViewById(R.id.tv_comment);
		btnClose = (Button)v.findViewById(R.id.btn_close);

		// Lets text taller than the view scroll inside it.
		tvComment.setMovementMethod(new ScrollingMovementMethod());
	}
	
	private void regEvent(){
		
		// 닫기 버튼
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 상세 팝업 공통 Dialog 닫기 
				closeDialog();
			}
		});
		
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void getArgumentsData() {
		// All three keys must be present, since toString is called on each value.
		Map map = (Map)getArguments().getSerializable("ORDER");
		StringBuffer sb = new StringBuffer();
		if(!map.get("COMMENTS").toString().equals("")){
			sb.append(map.get("COMMENTS").toString());
		}
		// The blank-line separator is added even when the earlier parts were empty. For example,
		// an empty COMMENTS, a CLOSING_REPORT of A and a MANAGER_MSG1 of B give two newlines, then
		// A, two newlines, then B.
		if(!map.get("CLOSING_REPORT").toString().equals("")){
			sb.append("\n\n");
			sb.append(map.get("CLOSING_REPORT").toString());
		}
		if(!map.get("MANAGER_MSG1").toString().equals("")){
			sb.append("\n\n");
			sb.append(map.get("MANAGER_MSG1").toString());
		}
		
		tvComment.setText(sb.toString());
	}
	
	

	/**
	 * Dialog Close
	 */
	private void closeDialog(){
		this.dismiss();
	}
}
