/*
 * Cordova bridge that lets the web page rebuild, open and clear the native menus, release the home
 * button and show a loading dialog. Every action is run on the UI thread, and its success or error
 * is sent back through the CallbackContext. After a menu rebuild it reads the WebView's cookies
 * for the current URL and saves a session value in the "SESSION" preferences. It then chains a
 * session check, a user-info request, storing of login data and a common-code download. The native
 * menu lock, set when the rebuild starts, is cleared only at the end of that chain. If the session
 * check does not return "OK" for the first cookie value, it is retried once with the last cookie
 * value.
 */
package com.melbetec.hybrid.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nortalor.logiutility.util.AndroidUtils;
import com.nortalor.logiutility.util.MessageUtils;
import com.nortalor.logiutility.util.Utils;
import com.melbetec.client.Info;
import com.melbetec.client.task.LogiClient;
import com.melbetec.client.task.LogiRequest;
import com.melbetec.client.task.LogiResponse;
import com.melbetec.client.task.ResponseListener;
import com.melbetec.hybrid.common.AutoCommonCodeDownload;
import com.melbetec.hybrid.common.CoUtils;
import com.melbetec.hybrid.common.DBHelper;
import com.melbetec.hybrid.common.User;
import com.melbetec.hybrid.kwcow.R;
import com.melbetec.hybrid.main.ui.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.ICordovaCookieManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeoMenuCreatePlugin extends CordovaPlugin {

    /**
     * Action names that execute compares against the action string passed from JavaScript; an
     * unmatched action makes execute return false.
     */
    private final String ACTION_CREATE_MENU = "onCreateMenu";
    private final String ACTION_OPEN_MENU = "onOpenMenu";
    private final String ACTION_CLOSE_MENU = "onCloseMenu";
    private final String ACTION_STOP_MENU = "onStopMenu";
    private final String ACTION_DEVICE_READY = "deviceready";
    private final String ACTION_SHOW_LOADING = "onShowLoading";
    /**
     * Option key read from the first argument of onShowLoading; only the exact value "true" makes
     * the dialog non-cancelable.
     */
    private final String OPTION_LOADING_LOCK = "lock";
    private final String OPTION_LOADING_LOCK_Y = "true";
    private final String OPTION_LOADING_LOCK_N = "false";

    private final String ACTION_LOADING_DIALOG_START = "onLoadingDialogStart";
    private final String ACTION_LOADING_DIALOG_STOP = "onLoadingDialogEnd";
    private final String OPTION_LOADING_MESSAGE = "message";
    public static String LOADING_DEFAULT_MESSAGE = "해당 메뉴로 이동 중 입니다.";

    /**
     * Copies each top-level key of the object into a string map using getString, so a nested
     * object or array is stored as its JSON text.
     */
    public Map<String, String> parseJson(JSONObject data) throws JSONException {
        Iterator it = data.keys();
        Map<String, String> map = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next().toString();
            String value = data.getString(key).replaceAll("\\/", "/");
            map.put(key, value);
        }
        return map;
    }

    /**
     * Returns true as soon as a known action's work is posted to the UI thread; the JavaScript
     * side learns the outcome later through callbackContext.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if (action.equals(ACTION_CREATE_MENU)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The lock is cleared only in download()'s listener, so it stays set until
                        // the whole login chain started below reaches the common-code download.
                        MainActivity.setIsNativeMenuLock(true);
                        MainActivity.menuView.reCreateMenu(args, webView);
                        // The home menu is read from index 2 of args, so fewer than three entries
                        // throws JSONException and is reported with the "[Bridge]" error.
                        MainActivity.homeView.reCreateHomeMenu(args.getJSONObject(2), webView);
                        // The session check reports through its own listeners, not through this
                        // callbackContext, so its result never turns this call into an error.
                        getWebSession(cordova.getActivity(), webView.getCookieManager(), webView.getUrl());
                        callbackContext.success();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[BridgeR] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[BridgeR] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[Bridge] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[Bridge] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    }
                }
            });
            return true;
        } else if (action.equals(ACTION_OPEN_MENU)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.openMenu(webView.getContext());
                        callbackContext.success();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[BridgeR] 메뉴 사용에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[BridgeR] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[Bridge] 메뉴 사용에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[Bridge] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    }
                }
            });
            return true;
        } else if (action.equals(ACTION_CLOSE_MENU)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MainActivity.menuView.menuErase();
                        callbackContext.success();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[BridgeR] 메뉴 초기화에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[BridgeR] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[Bridge] 메뉴 초기화에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[Bridge] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    }
                }
            });
            return true;
        } else if (action.equals(ACTION_DEVICE_READY)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On deviceready only the home view's button is released; menus are not
                        // touched.
                        MainActivity.homeView.releaseButton();

                        callbackContext.success();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[BridgeR] 메뉴 초기화에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[BridgeR] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[Bridge] 메뉴 초기화에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[Bridge] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    }
                }
            });
            return true;
        } else if (action.equals(ACTION_SHOW_LOADING)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without options the dialog is cancelable. Example: [{"lock":"true"}]
                        // gives isCanceled false and a dialog the user can't dismiss, while
                        // [{"lock":"false"}] or no lock key keeps it true.
                        boolean isCanceled = true;

                        if (args != null && args.length() > 0) {
                            // Only the first element of args is read; any further elements are
                            // ignored.
                            Map options = CoUtils.parseJsonToMap(args.getJSONObject(0));
                            if (options.containsKey(OPTION_LOADING_LOCK)) {
                                isCanceled = !options.get(OPTION_LOADING_LOCK).equals(OPTION_LOADING_LOCK_Y);
                            }
                        }

                        MainActivity.homeView.showLoadingDialog(isCanceled);
                        callbackContext.success();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[BridgeR] 메뉴 초기화에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[BridgeR] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[BridgeJ] 메뉴 초기화에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[BridgeR] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtils.viewToastMessage(webView.getContext(), "[Bridge] 메뉴 초기화에 실패하였습니다 : " + e.getMessage());
                        callbackContext.error("[Bridge] 메뉴 생성에 실패하였습니다 : " + e.getMessage());
                    }
                }
            });
            return true;
        }

        return false;
    }

    /**
     * 로딩창 띄우기
     */
    private void showLoadiongDialog(String message, boolean cancelable) {
        // Uses the static dialog in BeoMessagePlugin, so both plugins replace and dismiss the same
        // single dialog.
        BeoMessagePlugin.showLoadiongDialog(cordova.getContext(), message, cancelable);
    }

    /**
     * 로딩창 끄기
     */
    private void dismessLoadingDialog() {
        BeoMessagePlugin.dismessLoadingDialog();
    }

    private void getWebSession(Activity activity, ICordovaCookieManager cookieManager, String url1) {
        // Info is initialised here because sessionCheck reads Info.getDomain() and Info.getPath()
        // next.
        Info.init(activity);

        final String session = webView.getCookieManager().getCookie(webView.getUrl());

        // Only a null cookie string reaches the early return, because split on any non-null string
        // yields at least one element; an empty cookie string goes on as an empty session value.
        String[] tempArray = session == null ? new String[0] : session.split(";");
        if (tempArray.length == 0) {
            MessageUtils.viewToastMessage(webView.getContext(), "CALL 프로그램 로그인 실패\n일부 기능 사용이 제한됩니다.");
            return;
        }
        // 첫 번째 쿠키 값으로 먼저 시도하고, 실패하면 마지막 쿠키 값으로 다시 시도한다
        String tempone = Utils.getTrimmedString(tempArray[0]);
        String temptwo = Utils.getTrimmedString(tempArray[tempArray.length - 1]);

        // Example: cookie "JSESSIONID=abc; lang=ko" gives firstTry "abc" and secondTry "ko". With
        // a single cookie, both tries use the same value; an entry without "=" is a value alone.
        final String firstTry = tempone.substring(tempone.indexOf("=") + 1);
        final String secondTry = temptwo.substring(temptwo.indexOf("=") + 1);

        // The last cookie value is passed as the retry value, so with a single cookie the same
        // value is tried twice.
        sessionCheck(cordova.getActivity(), firstTry, secondTry);

    }

    /**
     * At most two attempts are made: the retry call passes null as retrySession, so a second
     * failure stops at the null check. Each attempt first overwrites the stored session value with
     * the candidate.
     */
    private void sessionCheck(final Context context, final String session, final String retrySession) {
        createAuthContext(cordova.getActivity(), Info.getDomain(), Info.getPath(), session);

        LogiClient client = new LogiClient(context);
        LogiRequest req = new LogiRequest();
        client.progressEnable(false);
        req.addCOA("CO_VERSION_INFO");
        req.addSendValue("COMP_ID", "JEIL");
        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                // A null response ends the chain with no retry and no message.
                if (response != null) {
                    try {
                        // A null from isSessionOK throws inside the try and is shown as a toast
                        // instead of triggering a retry.
                        if (response.isSessionOK().equals("OK")) {
                            // On success, the chain continues with the user data held by the home
                            // view.
                            getUserInfo(MainActivity.homeView.getUserData(), cordova.getActivity());
                        } else {
                            if (retrySession == null) {
                                return;
                            }
                            sessionCheck(context, retrySession, null);
                        }
                    } catch (Exception e) {
                        MessageUtils.viewToastMessage(context, e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
        client.executeSessionCheck(req);
    }

    /**
     * commit() writes synchronously, so the stored values are in place before this method returns
     * and the session request is built.
     */
    public static void createAuthContext(final Context context, String domain, String path, String session) {

        SharedPreferences sp = context.getSharedPreferences("SESSION", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("domain", domain);
        editor.putString("path", path);
        editor.putString("JSESSIONID", session);
        editor.commit();

        Log.i("***", sp.getString("domain", ""));
        Log.i("***", sp.getString("path", ""));
    }

    /**
     * userData must contain USER_ID and EMP_ID. A missing key throws on toString before any
     * request is sent, and the exception goes to the caller; from sessionCheck it lands in its
     * catch and is shown as a toast.
     */
    public static void getUserInfo(final Map<String, String> userData, final Context context) {
        LogiClient client = new LogiClient(context);
        LogiRequest req = new LogiRequest();

        req.addCOA("CO_LOGIN_T_001");
        req.addSendValue("IN_USER_ID", userData.get("USER_ID").toString());
        req.addSendValue("IN_EMP_ID", userData.get("EMP_ID").toString());
        client.setResponseListener(new ResponseListener() {
            @Override
            public void complete(LogiResponse response) {
                try {
                    // A null response throws here and is shown as a toast, and an empty list shows
                    // the no-data message; neither case reaches setLoginData.
                    if (response.getListData().size() > 0) {
                        setLoginData(response, userData.get("EMP_ID").toString(), context);
                    } else {
                        MessageUtils.viewToastMessage(context, context.getString(R.string.err_bridge_login_no_data));
                    }
                } catch (Exception e) {
                    MessageUtils.viewToastMessage(context, e.toString());
                    e.printStackTrace();
                }
            }
        });
        client.execute(req);

    }

    private static void setLoginData(LogiResponse response, String EMP_ID, Context context) {
        String userID = "";
        String empID = User.getUserEMPID(context);

        // 다른 사용자로 로그인한 경우 기존 데이터를 지운다
        if(!(empID.length() > 0) || empID.equals(EMP_ID)) {

        } else {
            DBHelper dbHelper = new DBHelper(context);
            dbHelper.deleteData();
        }

        // With exactly one row, LOGINID is set to the requested employee ID, the map data is saved
        // and the common-code download starts. download() runs only on this path.
        if (response.getListData().size() == 1) {
            userID = EMP_ID;
            AndroidUtils.setSharedPreferences(context, "USER_INFO", "LOGINID", userID);
            setLoginInfo(response.getMapData(), context);

            download(context);

            return;
        }

        // With several rows, the map data is saved first and then overwritten by the first row
        // whose WORK_PERMISSION is not "1". If every row has "1", the map data stays.
        setLoginInfo(response.getMapData(), context);

        for (Map<String, Object> mapObj : response.getListData()) {
            // String.valueOf turns a missing value into "null", so a row without WORK_PERMISSION
            // counts as not "1" and is chosen. Example: permissions "1" then "0" selects the
            // second row.
            if (!String.valueOf(mapObj.get("WORK_PERMISSION")).equals("1")) {
                setLoginInfo(mapObj, context);
                return;
            }
        }

    }

    private static void setLoginInfo(Map<String, Object> resultList, Context context) {
        AndroidUtils.setLoginInfo(context, "USER_INFO", resultList);
    }


    private static void download(Context context) {
        AutoCommonCodeDownload downloader = new AutoCommonCodeDownload(context);
        // Only this listener clears the native menu lock set by onCreateMenu.
        downloader.setOnCommonCodeDownloadListener(new AutoCommonCodeDownload.OnCommonCodeDownloadListener() {
            @Override
            public void onDownloadAfter() {
                System.out.println("로그인 완료");
                // 공통코드 다운로드가 끝나면 네이티브 메뉴 잠금을 해제한다
                MainActivity.setIsNativeMenuLock(false);
            }
        });
        downloader.download();
    }

}
