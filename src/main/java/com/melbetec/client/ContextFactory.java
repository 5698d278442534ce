/*
 * Saves a session cookie into the private "SESSION" preferences and later rebuilds an HTTP context
 * that carries it. createAuthContext runs after a successful login and stores the cookie's domain
 * and path, plus its value under the cookie's own name. getInstance reads these back and puts a
 * JSESSIONID cookie into a static cookie store attached to a static context. The context and store
 * are shared by every caller and created on first use. Before any login, the returned context has
 * no cookie store attribute.
 */
package com.melbetec.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

class ContextFactory {

    private static String TAG = "ContextFactory";
    private static HttpContext mHttpContext ;
    private static CookieStore mCookieStore;

    /**
     * 전달받은 Cookie 정보를 SharedPreferences에 저장한다.
     */
	public static void createAuthContext(Context context, Cookie cookie) {
        SharedPreferences pref = context.getSharedPreferences("SESSION", Activity.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("domain", cookie.getDomain() );
        editor.putString("path",  cookie.getPath());
        // The value is keyed by the cookie's name, so getInstance finds it only because login
        // passes cookies named JSESSIONID.
        editor.putString(cookie.getName(), cookie.getValue());
        editor.commit();
        Log.i(TAG, pref.getString("domain", ""));
        Log.i(TAG, pref.getString("path", ""));
	}

    /**
     * SharedPreferences에서 저장된 Cookie 정보를 바탕으로 HttpContext를 생성해서 리턴한다.
     */
    public static HttpContext getInstance(Context context) {
    	// Created once per process and then reused, so attributes set by an earlier call stay on
    	// the context.
    	if (mHttpContext == null) {
    		mHttpContext = new BasicHttpContext();
    	}
    	if (mCookieStore == null) {
        	mCookieStore = new BasicCookieStore();
    	}
    	
        SharedPreferences pref = context.getSharedPreferences("SESSION", Activity.MODE_PRIVATE);
        Log.i(TAG, pref.getString("domain", ""));
        Log.i(TAG, pref.getString("path", ""));
        final String sessionKey = pref.getString("JSESSIONID", "");
        
    	// An empty string is the default when nothing was stored, so before a login no cookie is
    	// added and the context is returned as it was.
    	if (!sessionKey.equals("")) {
            BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", sessionKey);
            cookie.setDomain(pref.getString("domain", ""));
            cookie.setPath(pref.getString("path", ""));
            // BasicCookieStore replaces a stored cookie with the same name, domain and path, so
            // repeated calls do not pile up copies.
            mCookieStore.addCookie(cookie);
            mHttpContext.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);        	
    	}
    	Log.i(TAG, "SESSION *****************");
    	return mHttpContext;
    }
}
