/*
 * Downloads a file from a URL on a worker thread and shows its progress in a horizontal dialog.
 * Once the whole file is saved as "kd_cow.apk" in the activity's files directory, it calls the
 * registered OnDownloadEndListener. The worker never touches the UI; it posts messages to handler,
 * which belongs to the thread that constructed this object, so constructing it on the UI thread
 * keeps the dialog calls there. The messages arrive in this order: INIT, then START carrying the
 * size, then repeated ING carrying the bytes so far, then END or ERROR.
 */
package com.melbetec.hybrid.utill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

public class AppUpdateUtil {
	
	public interface OnDownloadEndListener
	{
		public void onDownloaded();
	}
	
	private static final int MSG_WHAT_TOAST = 99;
	
	private ProgressDialog progressDialog;
	private Activity activity;
	
	private Downloader mDownloader;
	private Thread mThreadDownload;

	private final int DOWNLOAD_INIT = 300;
	private final int DOWNLOAD_START = 301;
	private final int DOWNLOAD_ING = 302;
	private final int DOWNLOAD_END = 303;
	private final int DOWNLOAD_ERROR = 310;
	
	private OnDownloadEndListener listener;
	
	public AppUpdateUtil(Activity activity)
	{
		this.activity = activity;
		
	}

	public void downloadFile(String url) {
		// This goes through the handler rather than starting the thread directly, so runDownload
		// runs on the handler's thread.
		handler.sendMessage(handler.obtainMessage(DOWNLOAD_INIT, url));
	}
	
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// 초기화 
				case DOWNLOAD_INIT : 
					String url = String.valueOf(msg.obj);
					runDownload(url);
					break;
					
				case DOWNLOAD_START :
					// arg1 is the total size and becomes the dialog maximum; the dialog exists
					// only from this point on.
					createProgressDialog(activity, "다운로드중",msg.arg1);    
					progressDialog.show();
                    break;

				case DOWNLOAD_ING :
					progressDialog.setProgress(msg.arg2);
					break;

				case DOWNLOAD_END :
					progressDialog.dismiss();
					if(listener!=null)
					{
						listener.onDownloaded();
					}
					break;
					
				case DOWNLOAD_ERROR :
					// The dialog may not exist yet, because an error in the Downloader constructor
					// is reported before any START message.
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					break;
					
				case MSG_WHAT_TOAST :
					Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	protected void runDownload(final String url){
		mThreadDownload = new Thread(new Runnable() {
			public void run() {
				try{
					mDownloader = new Downloader(url, 32768);
					
					int downloadSize = (int) mDownloader.getContentLength();
					handler.sendMessage(handler.obtainMessage(DOWNLOAD_START, downloadSize, 0));
					
					// Reads chunks of up to 32768 bytes until the byte count reaches the expected
					// length; a negative read, meaning end of stream, stops the loop early.
					while(!mDownloader.isComplete()){
						int ret = (int) mDownloader.read();
						if(ret<0)
						{
							break;
						}
						handler.sendMessage(handler.obtainMessage(DOWNLOAD_ING,downloadSize, (int)mDownloader.getDownloaded()));
					}
					// Only a download whose byte count equals the announced size is written out.
					// For example, 1,000,000 bytes announced and 999,500 received sends ERROR
					// instead.
					if(mDownloader.getDownloaded() == downloadSize){
						FileOutputStream fos = activity.openFileOutput("kd_cow.apk",Context.MODE_WORLD_READABLE);
						fos.write(mDownloader.getBuffer());
						fos.flush();
						fos.close();
						handler.sendMessage(handler.obtainMessage(DOWNLOAD_END, "kd_cow.apk"));
					}else
					{
						handler.sendMessage(handler.obtainMessage(DOWNLOAD_ERROR));
					}
				}catch(IOException e){
					handler.sendMessage(handler.obtainMessage(DOWNLOAD_ERROR));
				}
			}
		});
		
		mThreadDownload.start();
	}
	
	
	protected void createProgressDialog(Context context, String title, int maxvalue){
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 스타일을 horizontal로 설정
		progressDialog.setMessage(title);
		progressDialog.setCancelable(false);
		progressDialog.setMax(maxvalue);
	}

	public void setOnDownloadEndListener(OnDownloadEndListener listener)
	{
		this.listener = listener;
	}
	
}
