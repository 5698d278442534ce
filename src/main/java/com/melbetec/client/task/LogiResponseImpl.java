/*
 * Holds one JsonResponse per COA together with a cursor. selectCOA moves the cursor, and every
 * getter reads from the selected entry. The session-check result starts as "OK" and keeps that
 * value until setSessionCheckResult replaces it.
 */
package com.melbetec.client.task;

import com.melbetec.client.JsonResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LogiResponseImpl implements LogiResponse {

	private List<JsonResponse> mList = null;
	private int mCurrentIndex = 0;
	private String session_ok = "OK";

	public LogiResponseImpl(JsonResponse jsonResult) {
		mList = new ArrayList<JsonResponse>();
		mList.add(jsonResult);
	}

	public LogiResponseImpl(JsonResponse[] jsonResults) {
		// Arrays.asList returns a fixed-size list backed by the given array, so later writes to
		// that array show up here.
		mList = Arrays.asList(jsonResults);
	}

	@Override
	public void selectCOA(String coaKey) throws IndexOutOfBoundsException {
		boolean isOK = false;
		// The whole list is scanned, so when keys repeat the last match wins. If nothing matches,
		// the cursor is left unchanged and an exception is thrown.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCoakey().equals(coaKey)) {
				mCurrentIndex = i;
				isOK = true;
			}
		}
		if (!isOK) {
			throw new IndexOutOfBoundsException("해당 COA가 없습니다");
		}
	}

	@Override
	public void selectCOA(int index) throws IndexOutOfBoundsException {
		if (index < 0 || mList.size() <= index) {
			throw new IndexOutOfBoundsException("해당 COA가 없습니다");
		}
		mCurrentIndex = index;
	}

	@Override
	public int getStatusCode() {
		return mList.get(mCurrentIndex).getResultCode();
	}

	@Override
	public String getStatusMessage() {
		return mList.get(mCurrentIndex).getMessage();
	}

	@Override
	public Object getData(String key) {
		// Reads only row 0 of the selected COA; use the row overload to read the other rows.
		return mList.get(mCurrentIndex).getData().get(0).get(key);
	}

	@Override
	public Object getData(int row, String key) {
		return mList.get(mCurrentIndex).getData().get(row).get(key);
	}

	@Override
	public Map<String, Object> getMapData() {
		return mList.get(mCurrentIndex).getData().get(0);
	}

	@Override
	public Map<String, Object> getMapData(int index) {
		return mList.get(mCurrentIndex).getData().get(index);
	}

	@Override
	public List<Map<String, Object>> getListData() {
		return mList.get(mCurrentIndex).getData();
	}

	@Override
	public int getCoaCount() {
		return mList.size();
	}

	@Override
	public void setSessionCheckResult(String result) {
		session_ok = result;
	}

	@Override
	public String isSessionOK() {
		return session_ok;
	}

}
