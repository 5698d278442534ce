/*
 * Menu flag and return codes: SHOW_NATIVE_TODO is a single bit, and the three RETURN values are
 * distinct.
 */
package com.melbetec.hybrid.common;

public class NativeMenuConstants {
	public final static int SHOW_NATIVE_TODO = 0b01;
	
	public final static int RETURN_NONE = 0x1001;
	public final static int RETURN_MOVE_WEB = 0x1002;
	public final static int RETURN_MOVE_NATIVE = 0x1003;
}
