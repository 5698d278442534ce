/*
 * Shared fixed values: two int trade kinds, and string codes for GPS state, success results,
 * location providers and call status. It also holds order types, customer kinds, ledger kinds and
 * a menu code. Several groups reuse the same short values, so a value alone cannot tell which
 * group it came from.
 */
package com.melbetec.hybrid.common;

import android.location.LocationManager;

public class CommonConstants {

	public static final int INDIRECT_TRADE = 1;
	public static final int INDIRECT_HOSPITAL = 2;

	public static final String GPS_OFF = "OFF";
	public static final String GPS_ON = "ON";

	public final static String SUCCESS = "S";
	public final static String S1000001 = "S1000001";

	/**
	 * These three take the platform's provider names from LocationManager. The G, N and F values
	 * below are separate short forms and are not derived from them.
	 */
	public static final String PROVIDER_GPS = LocationManager.GPS_PROVIDER;
	public static final String PROVIDER_NETWORK = LocationManager.NETWORK_PROVIDER;
	/**
	 * LocationManager.FUSED_PROVIDER exists only from API level 31, so the project must compile
	 * against that SDK or newer.
	 */
	public static final String PROVIDER_FUSED = LocationManager.FUSED_PROVIDER;

	public static final String PROVIDER_G = "G";
	public static final String PROVIDER_N = "N";
	public static final String PROVIDER_F = "F";

	/**
	 * Each call status is a distinct string, including the negative "-1", so their order means
	 * nothing as numbers.
	 */
	public static final String CALL_OFF = "8"; // off call
	public static final String CALL_START = "-1"; // view call start
	public static final String CALL_ING = "4"; // 방문중
	public static final String CALL_NOT_VISIT = "0"; // view call not visit
	public static final String CALL_SUCCESSS = "1"; // view call success
	public static final String CALL_FAIL = "2"; // view call fail
	public static final String CALL_REVISION = "3"; // view call revision


	//주문구분
	public static final String ORDERTYPE_0 = "0";
	public static final String ORDERTYPE_1 = "1";
	public static final String ORDERTYPE_2 = "2";
	public static final String ORDERTYPE_3 = "3";
	public static final String ORDERTYPE_4 = "4";
	public static final String ORDERTYPE_5 = "5";
	public static final String ORDERTYPE_6 = "6";
	public static final String ORDERTYPE_7 = "7";
	/**
	 * These customer kind codes go up in tens from 10 to 80. They never clash with the
	 * single-digit ORDERTYPE values, though both are strings.
	 */
	public static final String WHOLESALE = "30";       //도매상
	public static final String OTC = "10";             //PHARMA약국
	public static final String FOOD = "80";            //식품매장
	public static final String SPECIAL_SALES = "50";   //특판
	public static final String INDIRECT_WHOLESALE = "40";   //간접 도매상
	public static final String ETC = "20";             //기타


	//거래처원장 구분
	public static final String TRADECUSTGUBUN_0 = "0"; //정규
	public static final String TRADECUSTGUBUN_2 = "2"; //리테일
	public static final String TRADECUSTGUBUN_7 = "7"; //식품(기타)

	/**
	 * MENU has the same value "0" as ORDERTYPE_0, CALL_NOT_VISIT and TRADECUSTGUBUN_0, so it can
	 * only be told apart by context.
	 */
	public static final String MENU = "0";
}
