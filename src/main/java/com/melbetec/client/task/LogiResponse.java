/*
 * Exposes a result that holds several COAs. The caller selects one COA by index or by key, then
 * reads that COA's status code, message and data rows; a session-check result string can also be
 * set and read.
 */
package com.melbetec.client.task;

import java.util.List;
import java.util.Map;

public interface LogiResponse {

	public void setSessionCheckResult(String result);

	public String isSessionOK();

	public void selectCOA(String coaKey) throws IndexOutOfBoundsException;

	public void selectCOA(int index) throws IndexOutOfBoundsException;

	public int getStatusCode();

	public String getStatusMessage();

	public Object getData(String column) throws NullPointerException;

	public Object getData(int index, String column)
			throws IndexOutOfBoundsException, NullPointerException;

	public Map<String, Object> getMapData();

	public Map<String, Object> getMapData(int index)
			throws IndexOutOfBoundsException;

	public List<Map<String, Object>> getListData();

	public int getCoaCount();
}
