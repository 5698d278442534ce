/*
 * Holds one server answer as a plain bean with its key, result code, message and rows. The string
 * fields and the row list start non-null, and setData keeps the list non-null.
 */
package com.melbetec.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's answer to one COA: its key, the result code (2 for success), a message and the rows.
 */
public class JsonResponse {

	private String coakey = "";
	private int resultCode;
	private String message = "";
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	public JsonResponse() {
	}

	public String getCoakey() {
		return coakey;
	}

	public void setCoakey(String coakey) {
		this.coakey = coakey;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Map<String, Object>> getData() {
		return data;
	}

	public void setData(List<Map<String, Object>> data) {
		// A null list becomes a new empty list, so callers can loop over getData without a null
		// check; a list that is passed in is kept as the same reference.
		this.data = data == null ? new ArrayList<Map<String, Object>>() : data;
	}
}
