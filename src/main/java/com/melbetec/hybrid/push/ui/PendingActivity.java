/*
 * Acts as a pass-through launcher. On creation it inspects the most recent task, and unless that
 * task has more than one activity with a base activity whose class name contains "MainActivity",
 * it starts the app's launcher intent. It finishes itself in either case. startApp uses CLEAR_TOP
 * and SINGLE_TOP, so an existing instance of the launch activity is brought forward rather than
 * stacked.
 */
package com.melbetec.hybrid.push.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class PendingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> info;
        // Example: a task holding only this activity (count 1) always launches the app. A task of
        // three activities rooted at MainActivity launches nothing, and finishing reveals the
        // activity beneath.
        info = activityManager.getRunningTasks(1);

        // 메인 액티비티가 태스크의 시작점이 아니면 앱을 띄운다
        if (info.get(0).numActivities > 1) {
            if (info.get(0).baseActivity.getClassName()
                    .indexOf("MainActivity") == -1) {
                startApp();
            }
        } else {
            startApp();
        }

        this.finish();
	}
	
	
	private void moveLogin(){
		
	}
	
	
	private void startApp(){
		Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);

	}
	
	
	private void setSession(){
		
	}
	


	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}



    private void getIntentData(){
        @SuppressWarnings({ "unchecked", "unused" })
        Map<String, String> data = (Map<String, String>) getIntent().getSerializableExtra("PUSH");

        isNamedProcessRunning("test");

        //현재 태스크에 열린 액티비티 수
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> info;
        info = activityManager.getRunningTasks(1);
        @SuppressWarnings("unused")
        int count = info.get(0).numActivities;
    }


	/**
	 * Returns true as soon as a running process's name equals the given name; a null name returns
	 * false without querying the system.
	 */
	boolean isNamedProcessRunning(String name) {
		//name : 슬치된 패키지 명 들어오면됨
		if (name == null) {
			return false;
		}

		ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (name.equals(process.processName)) {
				return true;
			}
		}
		return false;
	}

}
