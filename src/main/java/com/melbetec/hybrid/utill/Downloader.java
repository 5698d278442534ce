/*
 * Fetches one HTTP resource fully into memory while letting a caller watch its progress. The
 * constructor connects, requires status 200 and a known positive length, and opens the stream. The
 * caller then calls read() repeatedly; each call copies up to one buffer of bytes into an
 * in-memory accumulator and adds to the running count. This continues until isComplete() reports
 * that the count equals the length, after which getBuffer() returns the collected bytes.
 */
package com.melbetec.hybrid.utill;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
	HttpURLConnection huc;
	InputStream is;
	byte[] buffer;
	long contentLength = -1;
	long readed = 0;
	
	ByteArrayOutputStream baos;
	FileOutputStream fos;
	
	public Downloader(String downloadUrl, int bufferSize) throws IOException{
		buffer = new byte[bufferSize];
		
		URL url = new URL(downloadUrl);
		huc = (HttpURLConnection) url.openConnection();
		
		int statusCode = huc.getResponseCode();
		if(statusCode != HttpURLConnection.HTTP_OK){
			throw new IOException("getResponseCode:"+statusCode);
		}
		
		contentLength = huc.getContentLength();
		
		// A length of zero or below means the connection reported none, so the raw Content-Length
		// header is parsed instead. A missing or non-numeric header becomes 0 and is rejected
		// below.
		if(contentLength <= 0 ) { // 값을 구할 수 없는 경우 (Chunk 사용)
			String contentLengthStr = huc.getHeaderField("Content-Length");
			try {
				contentLength = Integer.parseInt(contentLengthStr);
			} catch (Exception e) {
				// 알 수 없다...
				contentLength = 0;
			}
		}
		
		if(contentLength<=0){
			throw new IOException("Content-Length has No --;;;");
		}
		// Pre-sized to the expected length so that the whole body can be collected.
		baos = new ByteArrayOutputStream((int)contentLength);
		
		is = huc.getInputStream();
	}
	
	public boolean isComplete(){
		return (contentLength == readed);
	}
	
	public long getContentLength(){
		return contentLength;
	}
	
	public long getDownloaded(){
		return readed;
	}
	
	public byte[] getBuffer(){
		if(baos==null){
			return null;
		}
		return baos.toByteArray();
	}
	
	public long read() throws IOException{ // 진행도 확인용 정보 가져가기용
		if(is==null){
			return -1;
		}
		
		long readed = is.read(buffer);
		if(readed!=-1){
			// The local readed shadows the field; this.readed is the running total.
			this.readed += readed;
			baos.write(buffer,0,(int)readed);
		}
		
		return readed;
	}
	
}
