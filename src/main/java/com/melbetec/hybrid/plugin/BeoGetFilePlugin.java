/*
 * Exposes three page actions: one downloads a URL through FileDownloadManager and opens the saved
 * file in a viewer, and two open the gallery picker. execute routes each action by name and passes
 * the first argument along. The picker actions answer the page's callback at once by echoing that
 * argument. The chosen image comes back later through onActivityResult and setImage, which push it
 * to the page as a JavaScript call holding a base64 JPEG data URI, not through the callback. Both
 * picker request codes are handled the same way.
 */
package com.melbetec.hybrid.plugin;

import java.io.ByteArrayOutputStream;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.Utils;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.manager.FileDownloadManager;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeoGetFilePlugin extends CordovaPlugin {
	private final String ACTION_DOWNLOAD_FILE 		= "DownloadFile";
	private final String ACTION_GET_IMAGE_ONE 		= "getImgFile";
	private final String ACTION_GET_IMAGE_ONE_URI	= "getImgFileURI";
	
	/**
	 * Request codes for the gallery picker; onActivityResult sends either pick back to the page.
	 */
	private static final int IMAGE_FILE 			= 2001;
	private static final int IMAGE_FILE_URL 		= 2002;
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		if (action.equals(ACTION_DOWNLOAD_FILE)) {
			// The file name is always passed as an empty string, so every download goes through
			// getDownload's fallback name. data.get(0) throws JSONException when no argument is
			// given, and that exception leaves execute.
			getDownload(data.get(0).toString(), "", callbackContext);

			return true;
		}
		else if (action.equals(ACTION_GET_IMAGE_ONE)) {			
			getImgOnce(data.get(0).toString(), IMAGE_FILE, callbackContext);

			return true;			
		}
		else if(action.equals(ACTION_GET_IMAGE_ONE_URI)){
			getImgOnce(data.get(0).toString(), IMAGE_FILE_URL, callbackContext);
			
			return true;
		}
		
		return false;	
	}  
	
	/**
	 * 파일 다운로드 기능
	 * @param strURL - 파일 주소
	 * @param fileName - 만들어질 파일명
	 * @param callbackContext
	 */
	private void getDownload(String strURL, String fileName, final CallbackContext callbackContext) {
		// When the name compares equal to the empty string after Utils.getTrimmedString, it falls
		// back to "Temp".
		if (Utils.getTrimmedString(fileName).equals(""))
			fileName = "Temp";

		if (strURL != null && strURL.length() > 0) {
			final FileDownloadManager mgr = new FileDownloadManager(cordova.getActivity());
			mgr.setFileName(fileName);
			mgr.setFolderName("Download");

			mgr.setDownloadCompleteListener(new FileDownloadManager.OnDownloadListener() {

				@Override
				public void complete(File file, String mimetype) {
					// Success is reported before the viewer is started, so the page already has
					// its answer if launching the viewer then fails.
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, FileDownloadManager.SUCCESS));
					callbackContext.success(FileDownloadManager.SUCCESS);
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), mimetype);
					cordova.getActivity().startActivity(intent);
				}

				@Override
				public void fail(int errorcode) {
					// Only the four known error codes show a toast from string resources; any
					// other code shows nothing but still reaches the page below.
					switch (errorcode) {
					case FileDownloadManager.ERROR_NO_URL:
						MessageUtils.viewToastMessage(cordova.getActivity(), cordova.getActivity().getString(R.string.err_download_no_url));
						break;
					case FileDownloadManager.ERROR_DOWNLOAD_FAIL:
						MessageUtils.viewToastMessage(cordova.getActivity(), cordova.getActivity().getString(R.string.err_download_fail));
						break;
					case FileDownloadManager.ERROR_DOWNLOAD_CANCEL:
						MessageUtils.viewToastMessage(cordova.getActivity(), cordova.getActivity().getString(R.string.err_download_cancel));
						break;
					case FileDownloadManager.ERROR_NOT_FILE:
						MessageUtils.viewToastMessage(cordova.getActivity(), cordova.getActivity().getString(R.string.err_download_not_file));
						break;						
					default:
						break;
					}

					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, errorcode));
					callbackContext.error(errorcode);
				}
			});

			mgr.downloadExecute(strURL);
		} else {
			// A null or empty URL never creates a manager and answers with error code 900.
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 900));
			callbackContext.error(900);
		}
	}	
	
	/**
	 * 단일 이미지 가져오기
	 * @param message
	 * @param reqCode
	 * @param callbackContext
	 */
	private void getImgOnce(final String message, final int reqCode, final CallbackContext callbackContext){	
		if (message != null && message.length() > 0) {
			Intent intent = new Intent();
	        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
	        
	        // Passing this plugin as the receiver makes Cordova deliver the picker result to this
	        // class's onActivityResult, with reqCode as the request code.
	        cordova.startActivityForResult(this, intent, reqCode);

			// This echo goes out before the user has picked anything; the image never travels
			// through this callback.
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
					callbackContext.success(message);
				}
			});

		} else {
			// An empty message opens no picker and answers with error code 900.
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 900));
			callbackContext.error(900);
		}
	} 

	//결과받기
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    
	    // Only RESULT_OK is acted on, so a cancelled pick sends nothing more to the page.
	    switch(resultCode){
	    	case Activity.RESULT_OK:
	    	{
	    		if(requestCode == IMAGE_FILE || requestCode == IMAGE_FILE_URL)	//갤러리
	    			setImage(intent.getData());
	    	}
	    	default :
	    		break;
	    }
	}
	
	//갤러리에서 가져온 이미지를 화면에 뿌려주기
	private void setImage(Uri uri){
		if(uri != null){
			Bitmap bm = null;
			
			try {
				// An IOException is swallowed and leaves bm null, so nothing is sent for that
				// pick.
				bm = MediaStore.Images.Media.getBitmap(cordova.getActivity().getContentResolver(), uri);
			} catch (IOException e) {}
			
			if (bm != null) {
				JSONObject jsonObj = new JSONObject();
				
				try {	
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					// The bitmap is re-encoded as JPEG at quality 90 into memory, whatever format
					// the gallery file had.
					bm.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
					// NO_WRAP keeps line breaks out of the encoded text, so the data URI stays one
					// unbroken string.
					jsonObj.put("IMAGE", "data:image/jpeg;base64," + android.util.Base64.encodeToString(jpeg.toByteArray(), android.util.Base64.NO_WRAP));
					jsonObj.put("URI"  , uri.toString());					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// The JSON text is also a valid JavaScript object literal, so the page-side
				// function returnImgae receives an object with IMAGE and URI fields.
				String eval = "returnImgae(" + jsonObj.toString() + ")";
				
				webView.sendJavascript(eval);
			}
		}
	}

}
