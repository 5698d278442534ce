/*
 * Sends one LogiRequest to the server and returns the parsed LogiResponse, reporting progress
 * steps to a LogiObserver. login posts the request's first filter map as a form with device
 * headers, then stores the JSESSIONID cookie through ContextFactory. execute and logout reuse that
 * session through ContextFactory.getInstance. execute posts the whole request root as JSON to the
 * session or no-session URL. setmObserver must be called before any public method, because every
 * path calls mObserver.increase. Each call uses a new DefaultHttpClient whose connection manager
 * is shut down in finally.
 */
package com.melbetec.client;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;

public class LogiExecuter {
	private final String TAG = LogiExecuter.class.getSimpleName();
	/**
	 * Its root supplies the body of every request this executer sends.
	 */
	private LogiRequest mLogiReq;
	private LogiObserver mObserver;

	public LogiExecuter(LogiRequest req) {
		mLogiReq = req;
	}

	public void setmObserver(LogiObserver mObserver) {
		this.mObserver = mObserver;
	}

	public LogiResponse execute(Context context, boolean isSession) throws LogiException, JsonGenerationException,
			JsonMappingException, IOException, JSONException {
		// The request is built first, so serialisation errors appear before any network call.
		// Progress totals 36: 10 while building, then 1, 5 and 20 while sending.
		return executeByRequest(context, getJsonRequest(isSession));
	}

	/**
	 * Progress totals 46: 1, 5, 10 inside getLoginRequest, then 20, 5 and 5.
	 */
	public LogiResponse login(Context context) throws LogiException {
		LogiResponse resp = null;
		Log.i(TAG, "execute login start: ");
		mObserver.increase(1);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
		httpclient.setHttpRequestRetryHandler(new RequestHandler());

		try {
			mObserver.increase(5);
			// No HttpContext is passed, so the response cookies land in the client's own store,
			// which the loop below reads.
			resp = httpclient.execute(getLoginRequest(), new JsonResponseHadler());
			mObserver.increase(20);

			Cookie cookie = null;
			for (Cookie _cookie : httpclient.getCookieStore().getCookies()) {
	        	Log.i(TAG, "cookie: " + _cookie.getName() + " - " + _cookie.isExpired(new Date()));
	        	// If several unexpired JSESSIONID cookies exist, the last one in the store wins.
	        	if("JSESSIONID".equals(_cookie.getName()) && !_cookie.isExpired(new Date())){
	        		cookie = _cookie;
	        	}
	        }
			mObserver.increase(5);
	
			if(cookie != null){
				ContextFactory.createAuthContext(context, cookie);
				Log.i(TAG, "ContextFactory.createAuthContext");
			}else{
				// This LogiException matches none of the catches below, so it propagates as is
				// after the finally block runs.
				throw new LogiException("sessionID not found!!![세션키를 찾을수 없습니다]");
			}
			mObserver.increase(5);

		} catch (ConnectTimeoutException e) {
			Log.e(TAG, "Exception", e);
			throw new LogiException("연결 허용시간 초과");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Exception", e);
			throw new LogiException(e.getMessage(), e);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "Exception", e);
			throw new LogiException(e.getMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, "Exception", e);
			throw new LogiException(e.getMessage(), e);
		} finally {
			Log.i(TAG, "execute login close");
			// Each call builds its own client, so shutting down here releases its connections
			// without affecting other calls.
			httpclient.getConnectionManager().shutdown();
		}

		return resp;
	}

	public LogiResponse logout(Context context) throws LogiException, ClientProtocolException, IOException {
		// Sends no body; the session cookie comes from the context that ContextFactory.getInstance
		// supplies in executeByRequest.
		return executeByRequest(context, createRequest(TARGET.LOGOUT));
	}

	private HttpUriRequest getJsonRequest(boolean isSession) throws JsonGenerationException,
	JsonMappingException, IOException, JSONException, LogiException {
		HttpPost httppost;
		if(isSession){
			httppost = createRequest(TARGET.EXECUTE);
		}else{
			httppost = createRequest(TARGET.NOSESSION_EXECUTE);
		}
		
		httppost.setHeader("Content-type", "application/json; charset=UTF-8");

		ObjectMapper mapper = new ObjectMapper();
		String jsonReq = mapper.writeValueAsString(mLogiReq.getRoot());

		//debug
		if (Debug.isDebuggerConnected()) {
			// Pretty printing expects the root to serialise as a JSON array; otherwise JSONArray
			// throws JSONException.
			JSONArray json = new JSONArray(jsonReq);
			String line = json.toString(4);
			Log.d(TAG, "http req json: " + line);
		}
		//debug

		StringEntity se = new StringEntity(jsonReq, "UTF-8");

		httppost.setEntity(se);

		mObserver.increase(10);
		return httppost;
	}

	@SuppressWarnings("unchecked")
	private HttpUriRequest getLoginRequest() throws UnsupportedEncodingException, LogiException {
		HttpPost httppost = createRequest(TARGET.LOGIN);
		addHeader(httppost);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The root's first element must be a List whose first element is a Map of String to
		// String; anything else fails with ClassCastException.
		Map<String, String> logiCond = (Map<String, String>) ((List<?>) mLogiReq.getRoot().get(0)).get(0);//필터조건이 들어 있음
		
		Iterator<Entry<String, String>> iter = logiCond.entrySet().iterator();
		while(iter.hasNext()){
			Entry<?, ?> e = iter.next();
			params.add(new BasicNameValuePair((String) e.getKey(), (String) e.getValue()));
			Log.d(TAG, "http req form: " + e.getKey());
		}
		
		// A map of {id=a, pw=b} becomes the UTF-8 form body id=a&pw=b.
		httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		mObserver.increase(10);
		return httppost;
	}

	/**
	 * Only the login request carries these device and license headers.
	 */
	private void addHeader(HttpPost httppost) {
		// 헤더정보 넣기
		httppost.addHeader(Constants.MELBETEC_VERSION, Constants.MELBETEC_VERSION_VALUE);
		httppost.addHeader(Constants.LICENSE_KEY, Info.getLicenseKey());
		httppost.addHeader(Constants.CONNECTION_TYPE, Constants.CONNECTION_TYPE_VALUE);
		httppost.addHeader(Constants.OS, Constants.OS_VALUE);
		httppost.addHeader(Constants.OS_VERSION, Build.VERSION.RELEASE);
		httppost.addHeader(Constants.DEVICE, Build.MODEL);
		httppost.addHeader(Constants.DEVICE_NO, Info.getDeviceId());
		httppost.addHeader(Constants.PHONE_NO, Info.getPhonenumber());
		httppost.addHeader(Constants.TELECOM, Info.getSimOperatorName());
		Log.i(TAG, "android.os.Build.VERSION.RELEASE : " + Build.VERSION.RELEASE);
		Log.i(TAG, "android.os.Build.MODEL : " + Build.MODEL);
		Log.i(TAG, "android.os.Build.DEVICE : " + Info.getDeviceId());
		Log.i(TAG, "Info.getPhonenumber() : " + Info.getPhonenumber());
		Log.i(TAG, "Info.getSimOperatorName() : " + Info.getSimOperatorName());
	}

	private HttpPost createRequest(TARGET t) {
		URI uri = null;
		switch (t) {
		case LOGIN:
			uri = Info.getLoginURL();
			break;
		case LOGOUT:
			uri = Info.getLogoutURL();
			break;
		case EXECUTE:
			uri = Info.getExecURL();
			break;
		case NOSESSION_EXECUTE:
			uri = Info.getNoSessionExecURL();
			break;
		default:
			break;
		}

		HttpPost httppost = new HttpPost(uri);

		HttpParams httpParams = new BasicHttpParams();
		// Converts seconds to milliseconds, e.g. 30 becomes 30000. Only the connection timeout is
		// set, and these params replace any earlier request-level params.
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Info.getTimeout() * 1000);
		httppost.setParams(httpParams);

		return httppost;
	}

	private LogiResponse executeByRequest(Context context, HttpUriRequest request) throws LogiException,
	ClientProtocolException, IOException {
		LogiResponse resp = null;
		mObserver.increase(1);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
		httpclient.setHttpRequestRetryHandler(new RequestHandler());
		try {
			Log.i(TAG, "execute start : " + request.getURI().getHost());
			mObserver.increase(5);
			// The context from ContextFactory carries the stored JSESSIONID cookie, which ties
			// this request to the login session.
			resp = httpclient.execute(request, new JsonResponseHadler(), ContextFactory.getInstance(context));
	        for (Cookie cookie : httpclient.getCookieStore().getCookies()) {
	        	Log.i(TAG, "cookie: " + cookie.getName() + " - " + cookie.isExpired(new Date()));
	        }
			mObserver.increase(20);

		} catch (ConnectTimeoutException e) {
			Log.e(TAG, "Exception", e);
			throw new LogiException("연결 허용시간 초과");
		} finally {
			Log.i(TAG, "execute close");
			httpclient.getConnectionManager().shutdown();
		}

		return resp;
	}
}
