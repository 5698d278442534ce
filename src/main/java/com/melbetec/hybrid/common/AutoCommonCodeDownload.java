/*
 * Fetches the shared code table from the server and saves it into the local database, then
 * notifies an optional listener. A caller builds it with a Context, may register a listener, and
 * calls download(). The response callback runs insertData before onDownloadAfter, so the listener
 * runs only after the codes have been handed to the database.
 */
package com.melbetec.hybrid.common;

import android.content.Context;

import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;

public class AutoCommonCodeDownload {

	private Context context;
	private OnCommonCodeDownloadListener listener;

	public AutoCommonCodeDownload(final Context context){
		this.context = context;
	}

	public void download(){
		LogiClient client = new LogiClient(context);
		client.progressEnable(false);

		LogiRequest req = new LogiRequest();
		req.addCOA("CO_COMMONCODE_R_001");
		req.addSendValue("FLOWTYPE", User.getUserFiled(context));
		client.setResponseListener(new ResponseListener() {

			@Override
			public void complete(LogiResponse resp) {
				insertData(resp);
				// The listener is optional, so a null listener still lets the save happen, just
				// without notice.
				if(null != listener){
					listener.onDownloadAfter();
				}
			}
		});
		client.execute(req);
	}

	private void insertData(LogiResponse resp) {
		// 공통코드 테이블 저장
		DBHelper db = new DBHelper(context);
		resp.selectCOA("CO_COMMONCODE_R_001");
		System.out.println("*****************COA.CO_SFA_CODE_LIST******************");
		System.out.println("resp.getListData() : " + resp.getListData());
		db.addCode(resp.getListData());

	}

	public interface OnCommonCodeDownloadListener {
		public void onDownloadAfter();
	}

	public void setOnCommonCodeDownloadListener(OnCommonCodeDownloadListener listener){
		this.listener = listener;
	}
}
