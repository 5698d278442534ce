/*
 * Runs a LogiRequest on a background AsyncTask and checks every COA result. Each public entry
 * method first sets executeType and then starts a new DoWork, which copies that mode when it is
 * constructed. The task shows an optional spinner while it runs, then responseHandler either shows
 * an alert for the first failed COA or passes the whole response to the listener. mDoWork and
 * mDialog are shared by the UI callbacks, and each new start replaces mDoWork, so cancelling the
 * dialog stops only the latest task.
 */
package com.melbetec.client.task;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.Log;

import com.melbetec.client.Info;
import com.melbetec.client.JsonResponse;
import com.melbetec.client.LogiExecuter;
import com.melbetec.client.LogiObserver;
import com.melbetec.client.LogiStatus;

public class LogiClient {

	private final String TAG = LogiClient.class.getSimpleName();
	private Context mContext;
	private boolean isProgressEnable = true;
	private boolean isErrorMessage = true;
	private boolean isCancelAble = true;
	private ProgressDialog mDialog;
	private DoWork mDoWork = null;
	/**
	 * The mode of the next task; each DoWork keeps the mode it was started with.
	 */
	private int executeType = 0; // 0 일반 , 1 로그인 , 2 로그아웃 , 3 세션없이 실행 , 9 세션체크
	private ResponseListener mResponseListener;

	public LogiClient(Context context) {
		mContext = context;
		Info.init(context);
	}

	public void progressEnable(boolean status) {
		isProgressEnable = status;
	}

	public void errorMessageShow(boolean status) {
		isErrorMessage = status;
	}
	
	public void cancelAble(boolean status){
		isCancelAble = status;
	}

	public void setResponseListener(ResponseListener listener) {
		this.mResponseListener = listener;
	}

	private void showProgress() {
		if (!isProgressEnable) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("로딩중...");
			// The cancelable flag is read only when the dialog is built, and stopProgress drops
			// the dialog, so a change applies to the next dialog shown.
			mDialog.setCancelable(isCancelAble);
			mDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the worker, and AsyncTask then runs onCancelled
					// instead of onPostExecute, so the listener is not called for a cancelled
					// task.
					if (!mDoWork.isCancelled()) {
						mDoWork.cancel(true);
						mDoWork = null;
					}
				}
			});
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}

	}

	private void stopProgress() {
		if (!isProgressEnable) {
			return;
		}
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	public void execute(LogiRequest param) {
		executeType = 0;
		startExecute(param);
	}

	public void executeWithoutSession(LogiRequest param) {
		executeType = 3;
		startExecute(param);
	}

	public void login(LogiRequest param) {
		executeType = 1;
		startExecute(param);
	}

	public void logout() {
		executeType = 2;
		// Logout builds its own request with a single COA keyed "logout" instead of taking one
		// from the caller.
		LogiRequest request = new LogiRequest();
		request.addCOA("logout");
		startExecute(request);
	}

	// 세션 확인용 실행
	public void executeSessionCheck(LogiRequest param) {
		executeType = 9;
		startExecute(param);
	}

	@SuppressLint("NewApi")
	private void startExecute(LogiRequest param) {
		mDoWork = new DoWork();
		// Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on it runs them
		// serially by default, so the thread pool is named explicitly to keep tasks concurrent.
		if (VERSION.SDK_INT < VERSION_CODES.HONEYCOMB) {
			mDoWork.execute(param);
		} else {
			mDoWork.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
		}
	}

	private class DoWork extends AsyncTask<LogiRequest, Integer, LogiResponse> {
		/**
		 * The mode is copied when the task is created, so a later entry call cannot change the
		 * branch that a running task takes.
		 */
		private final int executeType = LogiClient.this.executeType;

		@Override
		protected void onCancelled() {
			stopProgress();
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected LogiResponse doInBackground(LogiRequest... params) {
			if (isCancelled()) {
				return null;
			}
			// A missing network is reported as a single ERROR response instead of an exception, so
			// it reaches the same alert path as a server error.
			if (!connectionCheck(mContext)) {
				JsonResponse response = new JsonResponse();
				response.setResultCode(LogiStatus.ERROR);
				response.setMessage("인터넷 연결 상태를 확인 하세요");
				return new LogiResponseImpl(response);
			}
			LogiExecuter executer = new LogiExecuter(params[0]);
			executer.setmObserver(new LogiObserver() {

				@Override
				public void increase(int value) {
				}
			});
			try {
				// Modes 0 and 9 call execute with true; mode 3 and any other unlisted value call
				// it with false.
				if (executeType == 0) {
					return executer.execute(mContext, true);
				} else if (executeType == 1) {
					return executer.login(mContext);
				} else if (executeType == 2) {
					return executer.logout(mContext);
				} else if (executeType == 9) {
					return executer.execute(mContext, true);
				} else {
					return executer.execute(mContext, false);
				}
			} catch (Exception e) {
				Log.e("", "exception", e);
				JsonResponse response = new JsonResponse();
				response.setResultCode(LogiStatus.ERROR);
				response.setMessage("에러: " + e.getMessage());
				return new LogiResponseImpl(response);
			}
		}

		@Override
		protected void onPostExecute(LogiResponse result) {
			stopProgress();
			responseHandler(result, executeType);
		}
	}

	/**
	 * Stops at the first COA whose code is not OK. If counting or selecting a COA throws, the loop
	 * ends and the listener is still called.
	 */
	private void responseHandler(LogiResponse result, int executeType) {
		// 오류가 발견되면 리스너를 호출하지 않는다 (세션체크는 예외)
		boolean isStopped = false;
		for (int i = 0;; i++) {
			int resultCode;
			try {
				if (i >= result.getCoaCount()) {
					break;
				}
				result.selectCOA(i);
				resultCode = result.getStatusCode();
			} catch (Exception e) {
				break;
			}
			if (resultCode == LogiStatus.OK) {
				continue;
			}
			try {
				if (isErrorMessage) {
					// This branch is reached only when error messages are enabled. It marks the
					// session as "NO" and breaks before isStopped is set, so the listener still
					// receives the response.
					if (executeType == 9) {
						result.setSessionCheckResult("NO");
						break;
					}
					String message = result.getStatusMessage();
					// The text is cut 11 characters past "ORA-", then at any later "ORA-". For
					// example, "ORA-01403: no data found" becomes "no data found".
					if (message.indexOf("ORA-") != -1) {
						message = message.substring(message
								.indexOf("ORA-") + 11);
						if (message.indexOf("ORA-") != -1) {
							message = message.substring(0,
									message.indexOf("ORA-"));
						}
					}
					if (message.indexOf("처리중 오류발생!!\n") != -1) {
						message = message.substring(message
								.indexOf("처리중 오류발생!!\n")
								+ "처리중 오류발생!!\n".length());
					}
					new AlertDialog.Builder(mContext)
					.setTitle("알림")
					.setMessage(message)
					.setNegativeButton("확인", null)
					.show();
				}
			} catch (Exception e) {
				// 메세지 표시 실패는 무시한다
			}
			// Any failed COA blocks the listener, even when the alert is disabled or could not be
			// shown.
			isStopped = true;
			break;
		}
		if (!isStopped && mResponseListener != null) {
			mResponseListener.complete(result);
		}
	}

	/**
	 * Only the six listed network types count as connected; any other active type returns false.
	 */
	private boolean connectionCheck(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			int type = connMgr.getActiveNetworkInfo().getType();
			switch (type) {
			case ConnectivityManager.TYPE_ETHERNET:
				Log.i(TAG, "ActiveNetwork ETHERNET");
				return true;
			case ConnectivityManager.TYPE_WIFI:
				Log.i(TAG, "ActiveNetwork WIFI");
				return true;
			case ConnectivityManager.TYPE_MOBILE:
				Log.i(TAG, "ActiveNetwork 3G");
				return true;
			case ConnectivityManager.TYPE_WIMAX:
				Log.i(TAG, "ActiveNetwork 4G");
				return true;
			case ConnectivityManager.TYPE_BLUETOOTH:
				Log.i(TAG, "ActiveNetwork BLUETOOTH");
				return true;
			case ConnectivityManager.TYPE_DUMMY:
				Log.i(TAG, "ActiveNetwork TYPE_DUMMY");
				return true;
			}
			return false;
		} else {
			Log.i(TAG, "No network available");
			return false;
		}
	}

}
