/*
 * Implements the Apache HttpClient retry policy so that a failed request is never retried: each
 * failure's execution count and IOException are logged at debug level, then false is returned.
 */
package com.melbetec.client;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

class RequestHandler implements HttpRequestRetryHandler {
	private final String TAG = "LC";

	RequestHandler() {

	}

	// 재시도하지 않고 로그만 남긴다
	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {
		Log.d(TAG, executionCount + "", exception);
		return false;
	}
}
