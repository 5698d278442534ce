package com.melbetec.client;

/**
 * Only OK counts as success; LogiClient withholds the listener on any other code.
 */
public class LogiStatus {

	public static final int ERROR = -1;	// 에러(인터넷 확인 요망)
	public static final int DEFAULT = 0; // 통신전 init상태
	public static final int OK = 2; // server
	public static final int TIME_OUT = 9; // 응답시간 초과

	public static final String DEV = "개발중";

	public static final String TIME_OUT_MESSAGE = "연결 허용시간 초과";
}
