/*
 * Hosts a Cordova web view inside a drawer layout and wires a native side menu to it. onCreate
 * sets the content view, looks up the menu and home views, builds the toolbar and drawer toggle,
 * registers listeners, locks the drawer, and then loads the address saved under CONNECT/CONNECT_IP
 * (falling back to launchUrl). Menu and home callbacks drive the shared static drawerLayout: they
 * open, close or lock it, turn on the loading dialog, and route each selected menu URL either into
 * the page through JavaScript or to a native activity. The server address can be changed at
 * runtime through showConnectDialog, which stores the choice and reloads.
 */
package com.melbetec.hybrid.main.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adobe.phonegap.push.PushPlugin;
import com.nortalor.logiutility.util.AndroidUtils;
import com.nortalor.logiutility.util.MessageUtils;
import com.melbetec.crm.todo.ui.daily.TodoDailyActivity;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.menu.Menu;
import com.melbetec.hybrid.menu.callback.OnSimpleMenuSelectedListener;
import com.melbetec.hybrid.menu.view.HomeView;
import com.melbetec.hybrid.menu.view.MenuView;
import com.melbetec.hybrid.plugin.BeoMenuCreatePlugin;
import com.melbetec.hybrid.plugin.BeoMessagePlugin;
import com.melbetec.hybrid.utill.WebViewDefaultDownloadListener;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
	/** Main Layout(LinearLayout) */
	/* 접속주소 저장 시스템 */
	private LinearLayout layoutMain;
	/**
	 * Private preferences file that holds the address used by moveURL under SAVE_URL.
	 */
	private SharedPreferences systemPref;
	private Bundle pushData = null;
	private static final String SYSTEM_PREF_NAME = "beoCRM_Pref";
	private static final String SAVE_URL = "saveUrl";
	/** Actionbar + SlidingPane + Content(Webview) */
	public static HomeView homeView;
	public static MenuView menuView;
	/**
	 * Static so that the static openMenu can reach it; it is assigned in initActionBar and stays
	 * null until then.
	 */
	private static DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private AppCompatDelegate appCompatDelegate = null;
	/**
	 * Starts as true, so native menu entries only show a toast until setIsNativeMenuLock(false) is
	 * called.
	 */
	private static boolean isNativeMenuLock = true;

	/**
	 * Activity 호출시 신호 받는 방법
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes push payload extras from an intent delivered to the running activity, as onCreate
		// does for the launch intent.
		PushPlugin.sendExtras(intent.getExtras());
	}

	/**
	 * 앱 시작
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// activity Initialize
        if(appCompatDelegate == null) {
	        appCompatDelegate = AppCompatDelegate.create(this, null);
        }

        // This must run before the first loadUrl, because loadUrl builds the web view through
        // init(), and createViews then looks up layout_main in this layout.
        appCompatDelegate.setContentView(R.layout.beo_activity);

		systemPref = getSharedPreferences(SYSTEM_PREF_NAME, MODE_PRIVATE);

		// initView has to come before regEvent, which attaches listeners to homeView and menuView
		// and would fail if they were still null.
		initView();

		// Android toolbar 설정
		initActionBar();

		regEvent();

		// Called after initActionBar, which installs the toolbar as the support action bar; before
		// that, getSupportActionBar has nothing to return.
		appCompatDelegate.getSupportActionBar().hide();

		// 메뉴 잠금
		slidingPaneNone();
        String connectUrl = AndroidUtils.getSharedPreferences(this, "CONNECT", "CONNECT_IP", launchUrl);
        loadUrl(connectUrl);
		pushData = getIntent().getExtras();
		PushPlugin.sendExtras(pushData);

		((WebView)this.appView.getView()).setDownloadListener(new WebViewDefaultDownloadListener(this.appView.getContext()));

        checkReleaseUrl(connectUrl);
	}

    /**
     * URL 종류에 따른 메세지 처리
     * @param connectUrl
     */
    private void checkReleaseUrl(String connectUrl)
    {
        // Any address containing the IPv4 private-range prefix 192.168. is treated as a
        // non-release URL, and a warning dialog is shown.
        if(connectUrl.contains("192.168.")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("확인요망");
            builder.setMessage(String.format("[%s] 배포 URL이 아닙니다. 배포시 확인요망", connectUrl));
            builder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        } else if(connectUrl.contains("http://dev.example:30080/order/")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("확인요망");
            builder.setMessage(String.format("[%s] 개발서버 접속", connectUrl));
            builder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        }

    }

    /**
     * Pre-fills an editable text field with the stored address, then loads whatever the user
     * confirms and saves it as the new SAVE_URL value.
     */
    private void moveURL(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("이동할 URL 입력");

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        String saveUrl = getUrl();
        // getUrl already falls back to launchUrl when nothing is stored, so this branch only
        // applies when an empty string was saved.
        String launch = saveUrl.equals("") ? this.launchUrl : saveUrl;
        input.setText(launch);

        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Loads the address first and saves it after; input text that is empty or
                // malformed is still stored.
                loadUrl(input.getText().toString());
                setUrl(input.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public void loadUrl(String url) {
        if (this.appView == null) {
            this.init();
        }

        // If keepRunning
        this.keepRunning = this.preferences.getBoolean("KeepRunning", true);

        ((WebView)this.appView.getView()).getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        this.appView.loadUrlIntoView(url, true);

    }

	/**
	 * 백키: 종료시 메시지 및
	 */
	@Override
	public void onBackPressed() {
		// Back never navigates inside the web view; it always asks whether to exit. Yes calls
		// finish(), and No closes the dialog without doing anything else.
		MessageUtils.kor_YesNoMessage(this, getString(R.string.txt_confirm), getString(R.string.msg_finish),
				this.yesOnClickListener, this.noOnClickListener);
	}

	/**
	 * 백키: 종료시 메시지 이동 및 종료
	 */
	private DialogInterface.OnClickListener yesOnClickListener =
	        new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	                finish();
	            }
	        };

	private DialogInterface.OnClickListener noOnClickListener =
	        new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which)
	            {
	            }
	        };

    public String getUrl(){
        // When SAVE_URL has not been written yet, this returns launchUrl.
        return systemPref.getString(SAVE_URL, launchUrl);
    }

    public void setUrl(String url){
        systemPref.edit().putString(SAVE_URL, url).commit();
    }

	@Override
	protected void createViews() {
		// A fixed view id lets the view hierarchy identify the web view.
		this.appView.getView().setId(Integer.valueOf(100));
		this.appView.getView().setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutMain.addView(this.appView.getView());

		// The background color is applied only when BackgroundColor is configured; the BLACK
		// default is never used because the key has already been checked.
		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
			// Background of activity:
			this.appView.getView().setBackgroundColor(backgroundColor);
		}
		this.appView.getView().requestFocusFromTouch();
	}

	private void initView() {
		// menu setting
		menuView = (MenuView) findViewById(R.id.menu_listview);

		// 화면 이동 버튼
		homeView = (HomeView)findViewById(R.id.menu_home);

	}

	/** toolbar 설정 및 actionbar title 설정 */
	private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        appCompatDelegate.setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.setStatusBarBackgroundColor(Color.TRANSPARENT);

        // The drawer toggle overrides open and close with empty bodies, so it only drives the
        // indicator and does not add extra behaviour.
        drawerToggle = new ActionBarDrawerToggle(
            this,
            drawerLayout,
            R.string.drawer_open,
            R.string.drawer_close
        ) {
            public void onDrawerClosed(View view) { }
            public void onDrawerOpened(View drawerView) { }
        };

       drawerLayout.setDrawerListener(drawerToggle);
	}

	private void regEvent() {
		// 이동, 새로고침, 홈
		homeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawers();
			}
		});

		menuView.setOnMenuSelectedListener(new OnSimpleMenuSelectedListener() {
			@Override
			public void onMenuSelected(int depth, int position) {
			}

			@Override
			public void onSlidingPaneClose() {
				drawerLayout.closeDrawers();
			}
		});

		// 메뉴 활성화, 비활성화 (loadUrl 시작 종료 이벤트 추가)
		homeView.setOnEventListener(new HomeView.OnEventListener() {
			@Override
			public void onLoadingFinished() {
				// Loading start and finish reported by HomeView are mapped to showing and
				// dismissing the shared loading dialog.
				BeoMessagePlugin.dismessLoadingDialog();
			}

			@Override
			public void ShowLoadingDialog(boolean cancelable) {
				BeoMessagePlugin.showLoadiongDialog(MainActivity.this,
						BeoMenuCreatePlugin.LOADING_DEFAULT_MESSAGE, cancelable);
			}

			@Override
			public void onCloseMenu() {
				drawerLayout.closeDrawers();
			}

			@Override
			public void onLockMenu() {
				slidingPaneNone();
			}

			@Override
			public void onPageMove() {
			}
		});

		menuView.setOnMenuMoveListener(new MenuView.OnMenuMoveListener() {
			@Override
			public void onOpenMenu() {
				slidingPaneOpen();
			}

			@Override
			public void onMenuMove(String title, String url) {

                // A URL containing native? opens a native screen. Every other URL is loaded by
                // setting location.href through JavaScript, so the current page performs the
                // navigation.
                if(url.contains("native?")) {

                    showNativeApp(url);
                    drawerLayout.closeDrawers();

                } else {

                    /** 웹뷰 이동 */
                    MainActivity.this.appView.loadUrl("javascript:location.href='" + url + "';");

                    /** Home View */
                    if (homeView != null) {
                        // Home navigation stays locked while the web view moves to the new page.
                        homeView.lockButton(); // 이동할 수 없게 설정
                    }

                    drawerLayout.closeDrawers();

                }
			}

			@Override
			public void onCloseMenu() {
				drawerLayout.closeDrawers();
			}

			@Override
			public void onChangeUrl() {
			}

			@Override
			public void onLockMenu() {
				slidingPaneNone();
			}
		});
	}

	/**
	 * 메뉴 열기
	 *
	 * @param context
	 * @throws Exception
	 */
	public static void openMenu(Context context) throws Exception {
		// Both missing-data cases throw inside this try, so the catch wraps them as well: the
		// caller receives the general error prefix followed by the missing-data message. When
		// drawerLayout is still null, the method returns without doing anything.
		try {
			if (Menu.MAIN_MENU.size() > 0) {
				if (Menu.MENU_LEFT_LIST.size() > 0) {
					if (drawerLayout != null) {
						// Works as a toggle: the left drawer opens if it is closed, and otherwise
						// every drawer closes.
						if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            drawerLayout.openDrawer(Gravity.LEFT);
                        } else {
                            drawerLayout.closeDrawers();
                        }
					}
				} else {
					throw new Exception("메뉴 데이터가 없습니다.");
				}
			} else {
				throw new Exception("메뉴 데이터가 없습니다.");
			}
		} catch (Exception e) {
			throw new Exception("메뉴 동작 중 오류가 발생하였습니다. " + e.getMessage());
		}
	}

	/**
	 * 메뉴 닫기
	 */
	public void closeMenu() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	/** 메뉴 서랍 lock 설정 */
	protected  void slidingPaneNone() {
		// Locks the drawer closed so it cannot be swiped open, and hides the hamburger indicator.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(false);
	}

	/** 메뉴 서랍 open */
	public void slidingPaneOpen() {
		if (drawerLayout != null) {
			// Only unlocks the drawer and shows the indicator; it does not actually open the
			// drawer.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerToggle.setDrawerIndicatorEnabled(true);
		}
	}

	@Override
	public void onDestroy() {
		((WebView)this.appView.getView()).setDownloadListener(null);
        // The web view is detached from the layout before Cordova tears down the activity.
        if(layoutMain != null) layoutMain.removeAllViews();
 		super.onDestroy();
	}

	/** native 메뉴 lock 설정 */
	public static void setIsNativeMenuLock(boolean isNativeMenuLock)
	{
		MainActivity.isNativeMenuLock = isNativeMenuLock;
	}

	/** 네어티브 메뉴 활성화 */
	private void showNativeApp(String url)
	{
		/** native 메뉴 lock 확인 */
		if(isNativeMenuLock) {

			MessageUtils.viewToastMessage(MainActivity.this, getString(R.string.err_not_complite_native_ready));

		} else {

			Class<?> activities = null;

			// Only the native?daily marker maps to an activity; any other native URL leaves
			// activities null and does nothing.
			if(url.contains("native?daily")) {
				activities = TodoDailyActivity.class;
			}

			if(activities != null) {
				// 메뉴 활성화
				Intent intent = new Intent(MainActivity.this, activities);
				// Started for a result; onActivityResult then closes the menu when the screen
				// returns RESULT_OK along with extras.
				startActivityForResult(intent, 1);
			}

		}
	}

	/**
     * Responds to Activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled results and results without extras leave the drawer in its current state.
        if (intent == null || intent.getExtras() == null || resultCode != RESULT_OK) {
            return;
        }

        closeMenu();
    }

    /**
     * While not null, this marks a connect dialog as already showing, so repeated calls return
     * early instead of stacking dialogs.
     */
    AlertDialog.Builder alt_bld = null;

    public void showConnectDialog(){

        if(alt_bld != null) return;

        final CharSequence[] serverAddresses = new CharSequence[]{
                "ops.example:6080",
                "dev.example:30080"
        };

        alt_bld = new AlertDialog.Builder(this);

        alt_bld.setIcon(R.drawable.icon);
        alt_bld.setTitle("접속 주소 선택");
        // The dialog cannot be cancelled, so choosing a server is the only way to close it and
        // reset alt_bld.
        alt_bld.setCancelable(false);
        alt_bld.setSingleChoiceItems(serverAddresses, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                // The check tests whether the full URL contains the chosen label. For example,
                // picking index 0, "ops.example:6080", matches this branch, which stores, loads
                // and checks the ops URL.
                if("http://ops.example:6080/order/".contains(serverAddresses[id].toString())) {
                    AndroidUtils.setSharedPreferences(MainActivity.this, "CONNECT",
                            "CONNECT_IP", "http://ops.example:6080/order/");
                    loadUrl("http://ops.example:6080/order/");
                    checkReleaseUrl("http://ops.example:6080/order/");
                } else if("http://dev.example:30080/order/".contains(serverAddresses[id].toString())) {
                    AndroidUtils.setSharedPreferences(MainActivity.this, "CONNECT",
                            "CONNECT_IP", "http://dev.example:30080/order/");
                    loadUrl("http://dev.example:30080/order/");
                    checkReleaseUrl("http://dev.example:30080/order/");
                }

                ((WebView)MainActivity.this.appView.getView()).clearHistory();

                dialog.dismiss();
                alt_bld = null;
            }
        });

        alt_bld.create().show();

    }
}
