package com.melbetec.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

public class Info {
    private static Context context;
	private static String LICENSE_KEY;
	private static String IP;
	private static String PORT;
	private static String APP_NAME;
	private static String DOWNLOAD_PATH;
	private static String EXECPATH;
	private static String NOSESSION_EXECPATH;
	private static String LOGINPATH;
	private static String LOGOUTPATH;
	private static int TIMEOUT;

	private static String MAPPATH;
	private static String PATH;

	public static void init(Context context){
    	Info.context = context;

        AssetManager assetManager = context.getResources().getAssets();
        System.out.println("assets locales : " + assetManager.getLocales().toString());
        
    	try {
    		//assets폴더 밑에 logiservice.properties 읽어들임.
			InputStream ais = assetManager.open("logiservice.properties");
			// properties 객체 생성
			Properties props = new Properties();
			try {
				props.load(ais);
			} finally {
				// Closing in finally releases the asset stream even when load throws.
				ais.close();
			}
	        
			//현재 설정된 서버의 타입 꺼내오기
			String server_type = getSharedPreferences(PREF_GROUP, PREF_SERVER_TYPE);
			
			//현재 설정된 서버의 타입에 따라 properties 로드 해오기
			LICENSE_KEY = props.getProperty(server_type +"LICENSE_KEY");		
			IP = props.getProperty(server_type +"IP");
			PORT = props.getProperty(server_type +"PORT");
	        
	        APP_NAME = props.getProperty("APP_NAME");
			DOWNLOAD_PATH = props.getProperty("DOWNLOAD_PATH");
	        EXECPATH = props.getProperty("EXECPATH");
	        NOSESSION_EXECPATH = props.getProperty("NOSESSION_EXECPATH");
	        LOGINPATH = props.getProperty("LOGINPATH");
	        LOGOUTPATH = props.getProperty("LOGOUTPATH");
	        MAPPATH = props.getProperty("MAPPATH");
	        PATH = props.getProperty("PATH");
	        // TIMEOUT is in seconds, because createRequest multiplies it by 1000. A missing or
	        // non-numeric value throws NumberFormatException, which the IOException handler below
	        // does not catch.
	        TIMEOUT = Integer.parseInt(props.getProperty("TIMEOUT"));
	        System.out.println("IP : "  + IP);
	        System.out.println("PORT : "  + PORT);
		} catch (IOException e) {
			e.printStackTrace();
			// Any failure opening or loading the asset ends init with an unchecked exception,
			// leaving later fields unset.
			throw new RuntimeException("logiservice.properties file not found! - logiservice");
		}
    }

	protected static URI getLoginURL() {
		try {
			return new URI(getBaseURL() + LOGINPATH);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException("URI ERROR - logiservice");
		}
	}

	protected static URI getExecURL() {
		try {
			return new URI(getBaseURL() + EXECPATH);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException("URI ERROR - logiservice");
		}
	}
	
	protected static URI getNoSessionExecURL() {
		try {
			return new URI(getBaseURL() + NOSESSION_EXECPATH);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException("URI ERROR - logiservice");
		}
	}

	protected static URI getLogoutURL() {
		try {
			return new URI(getBaseURL() + LOGOUTPATH);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException("URI ERROR - logiservice");
		}
	}

	protected static URI getMapURL() {
		try {
			URI uri = new URI(getBaseURL() + MAPPATH);
			System.out.println("request url : " + getBaseURL() + MAPPATH);
			return uri;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException("URI ERROR - logiservice");
		}
	}

	protected static String getLicenseKey() {
		return LICENSE_KEY;
	}

	protected static int getTimeout() {
		return TIMEOUT;
	}

	private static String getBaseURL() {
		return "http://" + IP + ":" + PORT + "/";
	}

	/**
	 * Any exception thrown while querying telephony yields an empty string instead of propagating.
	 */
	public static String getSimOperatorName() {

		try {
	        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tMgr.getSimOperatorName() != null) {
				return tMgr.getSimOperatorName();
			}else{
				return "";
			}
		} catch (Exception e) {
			return "";			
		}
	}

	/**
	 * Only a missing TelephonyManager gives an empty string; otherwise whatever getDeviceId
	 * returns is passed through, including null.
	 */
	public static String getDeviceId() {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tMgr != null){
        	return tMgr.getDeviceId();
        }else{
        	return "";
        }
	}

	/**
	 * Falls back to the fixed number 01000000000 when there is no manager, or the line number is
	 * null or empty. A number starting with +82 is rewritten to a leading 0, so +821012345678
	 * becomes 01012345678.
	 */
	public static String getPhonenumber() {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone_no = "";
        if(tMgr == null){
        	phone_no = "01000000000";
        }else{
        	if(tMgr.getLine1Number() == null){
        		phone_no = "01000000000";
        	}else{
        		if(tMgr.getLine1Number().equals("")){
        			phone_no = "01000000000";
        		}else{
        			phone_no = tMgr.getLine1Number();
        			String country = phone_no.substring(0, 3);
            		if(country.equals("+82")){
            			phone_no = "0" + phone_no.substring(3);
            		}
        		}
        	}
        }
        return phone_no;
	}
	
	// SharedPreferences에서 조회하는 함수
    private static String getSharedPreferences(String name, String key) {
        // Returns an empty string when the key is absent.
        SharedPreferences pref = context.getSharedPreferences(name, Activity.MODE_PRIVATE);
        return pref.getString(key, "");
    }
    ///////////////////////////////////////////////////
    //Melbetec Infos...
    ///////////////////////////////////////////////////
    public static final String PREF_GROUP = "SERVER";
    public static final String PREF_SERVER_TYPE = "server_type";
    
    protected static String getMelbetecIp(){
    	return IP;
    }
    
    protected static String getMelbetecPort(){
    	return PORT;
    }
    
    /**
     * These URLs use fixed paths under /melbetec on the configured host and port, rather than
     * paths from the properties file.
     */
    public static String getMelbetecFileUploadUrl(){
    	return "http://" + IP + ":" + PORT + "/melbetec" + "/file/upload_melbetec";
    }

    public static String getMelbetecLogUploadUrl(){
    	return "http://" + IP + ":" + PORT + "/melbetec" + "/applog/android_log_upload";
    }

    public static String getMelbetecFileDownLoadUrl(){
    	return "http://" + IP + ":" + PORT + "/melbetec" + "/file/download_melbetec";
    }

    public static String getMelbetecRouteUrl(){
    	return "http://" + IP + ":" + PORT + "/melbetec" + "/map/route";
    }

    public static String getAppUpdateUrl(){
    	return "http://" + IP + ":" + PORT + "/" + DOWNLOAD_PATH;
    }

	public static String getAppName() {
    	return APP_NAME;
	}

	/**
	 * Replaces the PATH loaded by init; getPath returns whichever value was set last.
	 */
	public static void setPath(String string) {
		PATH = string;		
	}
	
	public static String getIp() {
		return IP;
	}

	public static String getPort() {
		return PORT;
	}

	/**
	 * Returns the same value as getIp.
	 */
	public static String getDomain() {
		return IP;
	}

	public static String getPath() {
		return PATH;
	}
}
