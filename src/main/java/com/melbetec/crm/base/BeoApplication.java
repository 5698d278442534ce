/*
 * Builds the app-wide managers, a Volley request queue and an image loader once when the process
 * starts. It exposes them through getters and through a static accessor to the single instance.
 * onCreate must run before getGlobalApplicationContext, which throws until the instance is set;
 * onTerminate clears it again. The title TextView is held only after a caller passes it to
 * setTitleView.
 */
package com.melbetec.crm.base;

import android.app.Application;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.beotech.BitmapLruCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.melbetec.hybrid.manager.DataManager;
import com.melbetec.hybrid.manager.GpsReceiverManager;
import com.melbetec.hybrid.manager.OrganizationManager;
import com.melbetec.hybrid.manager.SharedPreferenceManager;
import com.melbetec.hybrid.manager.SyncNotificationManager;

/**
 *	글로벌 변수 및 AppActivity 종료
 */
public class BeoApplication extends Application {

	/** 쉐어드 환경정보관리 */
	private SharedPreferenceManager prefManager;
	/** 임시작업자료관리 */
	private DataManager dataManager;
	/** 동기화 이벤트 관리 */
	private SyncNotificationManager syncNotificationManager;
	/** 베이스액티비티 타이틀 뷰 접근자 */
	private TextView textViewMainTitle;
	/** GPS브로드캐스트 관리 */
	private GpsReceiverManager gpsReceiverManager;
	/** 조직도 관리 매니저 */
	private OrganizationManager organizationManager;

	/**
	 * volatile, so threads other than the one running onCreate see the assignment.
	 */
	private static volatile BeoApplication instance;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private BitmapLruCache imageCache;

	@Override
	public void onCreate() {
		super.onCreate();
		prefManager = new SharedPreferenceManager(this);
		syncNotificationManager = new SyncNotificationManager();
		dataManager = new DataManager(this);
		// removeAll is called right after construction, before any other component can reach the
		// data manager through the getter.
		dataManager.removeAll();
		gpsReceiverManager = new GpsReceiverManager(this);
		organizationManager = new OrganizationManager();
		// Until this runs, getGlobalApplicationContext throws IllegalStateException, so the
		// managers above are built before the instance becomes reachable.
		instance = this;
		requestQueue = Volley.newRequestQueue(this);
		imageCache = new BitmapLruCache();
		// The loader shares the one request queue and the bitmap cache, so image fetches queue
		// alongside other requests.
		imageLoader = new ImageLoader(requestQueue, imageCache);
	}

	public void exit() {
		// Ends the whole process with status 0 instead of finishing activities one by one.
		System.exit(0);
	}

	public SharedPreferenceManager getPrefManager() {
		return prefManager;
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public SyncNotificationManager getSyncNotificationManager() {
		return syncNotificationManager;
	}

	public void setTitleView(TextView textViewTitle) {
		this.textViewMainTitle = textViewTitle;
	}

	public TextView getTitleView() {
		return textViewMainTitle;
	}

	public GpsReceiverManager getGpsReceiverManager() {
		return gpsReceiverManager;
	}

	public OrganizationManager getOrganizationManager() {
		return organizationManager;
	}

	public static BeoApplication getGlobalApplicationContext() {
		if(instance == null)
			throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public BitmapLruCache getLruCashs() {
		return imageCache;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// After this, getGlobalApplicationContext throws again.
		instance = null;
	}

}
