/*
 * Checked exception raised by the HTTP client layer, with the standard message and cause
 * constructors.
 */
package com.melbetec.client;

public class LogiException extends Exception {
	private static final long serialVersionUID = 1L;

	public LogiException() {
	}

	public LogiException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public LogiException(String msg) {
		super(msg);
	}

	public LogiException(Throwable cause) {
		super(cause);
	}
}
