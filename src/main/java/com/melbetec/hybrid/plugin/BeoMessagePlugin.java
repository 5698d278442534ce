/*
 * Cordova bridge that shows and dismisses one progress dialog from the web page.
 * onLoadingDialogStart reads the optional "lock" and "message" entries from the first argument and
 * posts the show to the UI thread. onLoadingDialogEnd posts the dismiss. Both return success right
 * away, before the UI work runs. The dialog is held in a static field that BeoMenuCreatePlugin
 * also uses, and showing a new dialog first closes any one that is still showing.
 */
package com.melbetec.hybrid.plugin;

import android.app.ProgressDialog;
import android.content.Context;

import com.melbetec.hybrid.common.CoUtils;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class BeoMessagePlugin extends CordovaPlugin {

    private final String LOADING_DEFAULT_MESSAGE = "해당 메뉴로 이동 중 입니다.";

    private final String ACTION_LOADING_DIALOG_START = "onLoadingDialogStart";
    private final String ACTION_LOADING_DIALOG_STOP = "onLoadingDialogEnd";
    private final String OPTION_LOADING_LOCK = "lock";
    private final String OPTION_LOADING_MESSAGE = "message";
    private final String OPTION_LOADING_LOCK_Y = "true";
    private final String OPTION_LOADING_LOCK_N = "false";

    /**
     * One dialog for the whole process, shared by every plugin instance; it is null once
     * dismissed.
     */
    static ProgressDialog loadingDialog;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals(ACTION_LOADING_DIALOG_START)) {
            String msg = LOADING_DEFAULT_MESSAGE;
            // Here the default is not cancelable, unlike onShowLoading. Example:
            // [{"message":"Saving"}] shows "Saving" in a dialog the user can't dismiss.
            boolean isCanceled = false;
            if (args != null && args.length() > 0) {
                Map options = CoUtils.parseJsonToMap(args.getJSONObject(0));
                if (options.containsKey(OPTION_LOADING_LOCK)) {
                    // As in onShowLoading, lock "true" gives a dialog the user can't cancel.
                    isCanceled = !options.get(OPTION_LOADING_LOCK).equals(OPTION_LOADING_LOCK_Y);
                }
                if (options.containsKey(OPTION_LOADING_MESSAGE)) {
                    msg = options.get(OPTION_LOADING_MESSAGE).toString();
                }
            }
            final String message = msg;
            final boolean cancelable = isCanceled;
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadiongDialog(cordova.getActivity(), message, cancelable);
                }
            });

            // Success is sent before the posted runnable has shown the dialog.
            callbackContext.success();
            return true;
        } else if (action.equals(ACTION_LOADING_DIALOG_STOP)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismessLoadingDialog();
                }
            });
            callbackContext.success();
            return true;
        }
        return false;
    }

    /**
     * 로딩다이얼로그 띄우기
     */
    public static void showLoadiongDialog(Context context, String msg, boolean cancelable) {
        // Errors from closing the old dialog are only printed, so a new dialog is still created
        // and shown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public static void dismessLoadingDialog() {
        // A dialog that exists but is no longer showing keeps its reference here; the next show
        // replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Once started, it only sleeps 1,200,000 ms and then ends; an interrupt ends the sleep early
     * and prints the trace.
     */
    Thread closingTimer = new Thread() {
        @Override
        public void run() {
            super.run();
            try {
                sleep(1200000L); // 20분 = 1200초
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
}
