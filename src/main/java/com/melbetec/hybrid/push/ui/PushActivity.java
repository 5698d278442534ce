/*
 * Shows a pop-up for a push message that can appear over the lock screen and wakes the display,
 * filling its title and text from the Map stored in the "PUSH" extra. The pop-up closes itself
 * after DELAY milliseconds through a FINISH message to its handler, or at once from the close
 * icon. The confirm button instead forwards every extra of the launching intent to MainActivity,
 * using CLEAR_TOP and SINGLE_TOP so an existing MainActivity is reused, and then closes.
 */
package com.melbetec.hybrid.push.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.main.ui.MainActivity;

import java.util.Map;

public class PushActivity extends Activity {
	
	private TextView textViewTitle, textViewMessage;
	private ImageView btnClose;
	private Button btnConfirm;
	private Bundle extras;
	
	private static final int FINISH = 0;
	/**
	 * Three seconds, in milliseconds, before the pop-up finishes by itself.
	 */
	private static final int DELAY = 3000;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == FINISH){
				finish();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(
        		WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        		| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        		| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.push_popup);
        extras = getIntent().getExtras();
        initView();

        // Must follow initView, which binds the text views that this call fills in.
        getIntentData();

        Message msg = new Message();
		msg.what = FINISH;
		handler.sendMessageDelayed(msg, DELAY);
	}
	
	private void initView(){
		textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewMessage = (TextView) findViewById(R.id.tv_message);
		btnClose = (ImageView) findViewById(R.id.img_close);
		btnClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    	
	    });
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PushActivity.this, MainActivity.class);
				intent.putExtras(PushActivity.this.getIntent().getExtras());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void getIntentData(){
		Map<String, String> data = (Map<String, String>) getIntent().getSerializableExtra("PUSH");
		// String.valueOf turns a missing key into the text "null" rather than failing.
		String message = String.valueOf(data.get("message"));
		String title = String.valueOf(data.get("title"));
		// A title equal to the app name is replaced by the alarm string, so the pop-up does not
		// just repeat the app name.
		if(title.equals(getString(R.string.app_name))){
			textViewTitle.setText(getString(R.string.txt_alram));	
		}else{
			textViewTitle.setText(title);
		}
		textViewMessage.setText(message);
	}

}
