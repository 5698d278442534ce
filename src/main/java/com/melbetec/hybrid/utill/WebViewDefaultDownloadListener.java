/*
 * Passes each WebView download to the system DownloadManager instead of fetching it in the app.
 * onDownloadStart derives a file name from the Content-Disposition header or the URL, reduced to
 * its last path segment. It copies the WebView's cookies for that URL onto the request so that
 * downloads needing a session keep it. The file is saved into the public Downloads directory with
 * a notification on completion, and a toast is then shown.
 */
package com.melbetec.hybrid.utill;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.Utils;
import com.melbetec.hybrid.kwcow.R;

public class WebViewDefaultDownloadListener implements DownloadListener {

	private Context context;
	
	public WebViewDefaultDownloadListener(Context context)
	{
		this.context=context;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimeType, long contentLength) {
		Log.d("Logger","url : "+url +" userAgent: " + userAgent + " contentDisposition: " + contentDisposition + " mimeType: " +
				mimeType + " contentLength " + contentLength);
		
		System.out.println("Download start");

		System.out.println("url : "+url +" userAgent: " + userAgent + " contentDisposition: " + contentDisposition + " mimeType: " +
				mimeType + " contentLength " + contentLength);

		Uri source = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(source);

		String fileName = getFilename(contentDisposition,url,mimeType);
		
		request.setDescription("다운로드 경로는 Downloads 폴더 입니다.");
		request.setTitle(fileName);

        System.out.println("file dir : " + fileName);
		
		//쿠키값 넣어주기
		request.addRequestHeader("Cookie", getCookieFromAppCookieManager(url));
		
			// Media scanning and the completion notification are set only on API level 11 and
			// above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			dm.enqueue(request);

			MessageUtils.viewToastMessage(context, context.getString(R.string.msg_start_download));
		
	}
	
	
    /**
     * Example: a disposition of attachment; filename="report.pdf" takes the text after filename=,
     * drops the quotes and gives report.pdf. Without a disposition, a URL ending in FILE_ID=123
     * gives 123, and any other URL gives its last /-separated part.
     */
    public String getFilename(String contentDisposition, String url, String mimeType){
        String filename = "";
        if(Utils.getTrimmedString(contentDisposition).length() != 0 && contentDisposition.contains("filename=")){
            // Try to get the Filename from ContentDisposition
            filename = contentDisposition.split("filename=")[1].replace("filename=","").replace("\"","").trim();
        }else{
            // Try to obtain the filename from the URL
            if(url.contains("FILE_ID")){
                String temp[] = url.split("FILE_ID=");
                filename = temp[temp.length-1];
            }else {
                String temp[] = url.split("/");
                filename = temp[temp.length-1];
            }
        }

        // baseName strips any directory part, so only a single file name reaches the destination
        // path.
        return baseName(filename);
    }

    private String baseName(String name){
        // Cuts after the last / or \, so a/b\c.txt becomes c.txt; a name of . or .. becomes empty.
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = idx >= 0 ? name.substring(idx + 1) : name;
        if(base.equals(".") || base.equals("..")){
            return "";
        }
        return base;
    }

	
	private String getExtentionFromMimeType(String url, String mimeType){
	    // The URL's own extension only decides whether a lookup happens; the returned extension
	    // comes from the MIME type.
	    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
	    if(extension != null){
	    	 return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
	    }else{
	    	return null;
	    }
	    
	}
	
    public String getCookieFromAppCookieManager(String url){
        CookieManager cookieManager = CookieManager.getInstance();
        if(cookieManager == null){
            return null;
        }
        // Returns the cookie text the WebView holds for this URL, in the form name=value;
        // name=value, or null when there is none.
        String cookieString = cookieManager.getCookie(url); // ex "aaa=bbb; ccc=ddd"
        if(cookieString == null){
            return null;
        }else{
            return cookieString;
        }
    }
}
