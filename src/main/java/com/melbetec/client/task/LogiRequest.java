package com.melbetec.client.task;

import android.util.Log;

import com.melbetec.client.LogiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one list of row maps per COA, and every row carries its coakey. addCOA must come first,
 * because the add methods index the current COA and the index starts at -1.
 */
public class LogiRequest {
	private final String TAG = LogiRequest.class.getSimpleName();
	private List<List<Map<String, Object>>> mRootList = new ArrayList<List<Map<String, Object>>>();
	private int mCurrentIndex = -1;
	private String mCurrentCOA;

	public void addCOA(String coakey) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("coakey", coakey);
		List<Map<String, Object>> valueList = new ArrayList<Map<String, Object>>();
		valueList.add(valueMap);
		mCurrentCOA = coakey;
		mCurrentIndex++;
		Log.d(TAG, "addCOA: " + coakey);
		mRootList.add(valueList);
	}

	/**
	 * Only the last row is checked: a key it already holds starts a new row, so after a=1, b=2,
	 * a=3, the call b=4 joins {a=3}. Values are stored as strings, so null becomes "null".
	 */
	public void addSendValue(String key, Object value) {
		String resultValue = String.valueOf(value);
		Map<String, Object> valueMap = null;
		List<Map<String, Object>> currentList = mRootList.get(mCurrentIndex);
		// MultiRow인지 체크한다(기존 항목과 동일한가)
		// 동일하다면 새로운 배열 아이템으로 변환
		// 아니라면 해당 아이템에 추가
		for (Map<String, Object> checkItem : currentList.subList(currentList.size() - 1, currentList.size())) {
			if (checkItem.containsKey(key)) {
				valueMap = new HashMap<String, Object>();
				valueMap.put("coakey", mCurrentCOA);
				valueMap.put(key, resultValue);
				break;
			} else {
				checkItem.put(key, resultValue);
				Log.d(TAG, "addSendValue: " + mCurrentCOA + "("
						+ mCurrentIndex + ") " + key + " / " + resultValue);
				break;
			}
		}
		if (valueMap != null) {
			currentList.add(valueMap);
			Log.d(TAG, "addSendValue(MultiRow): " + mCurrentCOA
					+ "(" + mCurrentIndex + ") " + key + " / " + resultValue);
		}
	}

	public void addSendValue(Map<String, Object> valueMap) {
		List<Map<String, Object>> currentList = mRootList.get(mCurrentIndex);
		// Overwrites any coakey in the caller's own map.
		valueMap.put("coakey", mCurrentCOA);
		currentList.add(valueMap);
		Log.d(TAG, "addSendValue(Map): " + valueMap);
	}

	public List<List<Map<String, Object>>> getRoot() throws LogiException {

		// Throws when no COA was added.
		if (mRootList.size() < 1) {
			throw new LogiException("LogiRequest객체를 확인하세요");
		}
		return mRootList;
	}

}
