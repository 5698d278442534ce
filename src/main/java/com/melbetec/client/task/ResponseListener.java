/*
 * Receives the finished LogiResponse; LogiClient calls it from onPostExecute on the main thread.
 */
package com.melbetec.client.task;

public interface ResponseListener {

	public void complete(LogiResponse response);
	
}
