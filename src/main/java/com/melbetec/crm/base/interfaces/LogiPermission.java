/*
 * Integer request codes passed with runtime permission requests, so a result callback can tell
 * which request it answers.
 */
package com.melbetec.crm.base.interfaces;

/**
 *	런타임 권한 요청 코드
 */
public interface LogiPermission {

	/**
	 * Codes 225 to 230 run consecutively; read/write and install sit apart at 240 and 241.
	 */
	public static final int PERMISSION_REQUEST = 225;
	public static final int PERMISSION_REQUEST_01 = 226;
	public static final int PERMISSION_REQUEST_02 = 227;
	public static final int PERMISSION_REQUEST_03 = 228;
	public static final int PERMISSION_REQUEST_04 = 229;
	public static final int PERMISSION_REQUEST_05 = 230;

	// READ & WRITE
	public static final int PERMISSION_REQUEST_READ_WRITE = 240;

	// UPDATE_INSTALL
	public static final int PERMISSION_REQUEST_UPDATE_INSTALL = 241;

}
