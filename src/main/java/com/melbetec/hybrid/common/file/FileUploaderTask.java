/*
 * Sends a multipart POST in the background while a spinner is shown. onPreExecute shows the
 * progress dialog. doInBackground puts the text parameters in the query string and the files and
 * in-memory byte bodies in a multipart body, then returns the response text, or null on any
 * exception. onPostExecute hides the spinner and parses the text: a null parse result shows a
 * toast and calls fail, otherwise success receives the parsed list. Cancelling the spinner cancels
 * the task.
 */
package com.melbetec.hybrid.common.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melbetec.hybrid.common.file.callback.OnFileUploadListener;
import com.melbetec.hybrid.common.file.parser.FileParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUploaderTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private OnFileUploadListener listener;

	private List<Map<String,String>> textParam;
	private List<Map<String,String>> fileParam;
	private List<Map<String,ByteArrayOutputStream>> bosParam;
	private String uploadUrl;

	private ProgressDialog dialog;

	public FileUploaderTask(Context context, String url,
			List<Map<String,String>> textParam,
			List<Map<String,String>> fileParam, OnFileUploadListener listener) {

		// Variant without in-memory bodies; bosParam is passed as null, which addFileParam allows.
		this(context, url, textParam, fileParam, null, listener);
	}

	public FileUploaderTask(Context context, String url,
							List<Map<String,String>> textParam,
							List<Map<String,String>> fileParam,
							List<Map<String,ByteArrayOutputStream>> bosParam, OnFileUploadListener listener) {

		this.context    = context;

		this.uploadUrl  = url;
		this.textParam  = textParam;
		this.fileParam  = fileParam;
		this.bosParam   = bosParam;
		this.listener   = listener;
	}

	@Override
	protected void onCancelled() {
		// Hides the spinner when the task is cancelled, whether from the dialog or from elsewhere.
		stopProgress();
		cancel(true);
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		showProgress();
	}

	@Override
	protected String doInBackground(Void... params) {
		return uploadFile();
	}

	@Override
	protected void onPostExecute(String result) {
		stopProgress();
		parsing(result);
	}

	private void showProgress() {
		// 프로그레스 다이얼로그의 세팅
		if(dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("File Uploading...");
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override public void onCancel(DialogInterface dialog) {
					// Avoids cancelling a task that is already cancelled.
					if(!isCancelled()) {
						cancel(true);
					}
				}
			});
		}
		// 프로그레스 다이얼로그 표시
		if(!dialog.isShowing()) dialog.show();
	}

	private void stopProgress() {
		// 프로그레스 다이얼로그 감추기
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			// Clearing the reference makes a later showProgress build a fresh dialog.
			dialog = null;
		}
	}	

	/**
	 * Builds "?k=v&k=v" with each value URL-encoded and drops the last character, here the
	 * trailing "&". Example: [{a=1},{b=R&D 2}] gives "?a=1&b=R%26D+2". With no entries it gives "".
	 */
	private String appendParam() throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append("?");

		for(Map<String,String> map : textParam) {
			for(String key : map.keySet()) {
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(map.get(key), "UTF-8"));
				sb.append("&");
			}
		}
		return sb.substring(0, sb.length() - 1);
	}

	private void addFileParam(MultipartEntityBuilder entity) {
		for(Map<String,String> map : fileParam) {
			for(String key : map.keySet()) {
				// Each map's key becomes the part name, and its value is the path of the file to
				// send.
				File f = new File(map.get(key));
				FileBody fileBody = new FileBody(f);
				System.out.println("File : " + f.getAbsolutePath());
				System.out.println("boyd : " + fileBody.getContentLength());
				entity.addPart(key, new FileBody(new File(map.get(key))));
			}
		}
		// 스트림 본문은 파일 수와 관계없이 한 번만 추가
		if(bosParam == null) return;
		for(Map<String,ByteArrayOutputStream> map1 : bosParam) {
			for(String key1 : map1.keySet()) {
				// Each byte body is sent with the file name key plus ".png", for example key
				// "sign" gives "sign.png", whatever the bytes contain.
				entity.addPart(key1, new ByteArrayBody(map1.get(key1).toByteArray(), key1 + ".png"));
			}
		}
	}

	private String uploadFile() {
		try {
			// url str(uploadUrl) build
			StringBuffer sb = new StringBuffer();
			// Text parameters go only into the URL; when there are none, the URL is used as given.
			sb.append(uploadUrl);
			// Get방식 변수 string 
			if(textParam != null && textParam.size() > 0)
				sb.append(appendParam());

			// httpclient 객체생성
			HttpClient httpClient = new DefaultHttpClient();
			// Post방식 객체생성 + url 연결
			HttpPost httpPost = new HttpPost(sb.toString());
			// 이미지 파일 전송객체 생성
			MultipartEntityBuilder MultipartEntity = MultipartEntityBuilder.create();
			MultipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
						
			addFileParam(MultipartEntity);  // 이미지 요청객체 생성
	
			httpPost.setEntity(MultipartEntity.build());
			// 요청 결과 리턴
			HttpEntity resEntity = httpClient.execute(httpPost).getEntity();
			StringBuilder builder = new StringBuilder();

			// Each response line gets a trailing newline. With no entity the result is the empty
			// string, and a read error returns null after the stream is closed in the finally
			// block.
			if (resEntity != null) {
				InputStream is = resEntity.getContent();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					String line;
					try {
						while((line = reader.readLine()) != null) {
							builder.append(line + "\n");	
						}
					} catch (IOException e) {
						e.printStackTrace();

						return null;
					}
				} finally {
					is.close();
				}
			}
			if (resEntity != null) {
				// Releases the entity before the client's connection manager is shut down.
				resEntity.consumeContent();
			}
			// Http Client 연결 종료
			httpClient.getConnectionManager().shutdown();
			
			return builder.toString();
		}catch(Exception e){
			e.printStackTrace();
			
			// Any failure while building or sending, such as a missing file or a network error,
			// yields null, which onPostExecute passes to the parser.
			return null;
		}
	}
	/*
	 * 실패
	 */
	private void onFail() {

		// Runs on the main thread, because parsing is called from onPostExecute, so the toast can
		// be shown directly.
		Toast.makeText(context, "File Upload Failed...", Toast.LENGTH_LONG).show();
		if(listener != null) listener.fail();
	}

	private void parsing(String data) {
		FileParser parser = new FileParser();
    	
		@SuppressWarnings("unchecked")
		List<Map<String,Object>> list = (List<Map<String, Object>>) parser.parse(data);
		// A null list counts as failure; success fires only with a parsed list and only when a
		// listener was set.
		if(list == null) {
			onFail();
		}
		else {
			if(listener != null) listener.success(list);
		}
	}
}
