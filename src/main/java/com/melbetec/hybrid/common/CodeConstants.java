/*
 * Code-group identifiers, each constant's value equal to its own name, so callers can name a group
 * without a bare string literal. The block comments label the groups, and the constants are plain
 * strings with no ordering or numeric meaning. As static final Strings set from literals, they are
 * compile-time constants that Java copies into every class using them. Changing a value therefore
 * needs those classes to be recompiled as well.
 */
package com.melbetec.hybrid.common;

public class CodeConstants {

	/*
	 * 방문구분
	 */
	public final static String S08 = "S08";
	public final static String S09 = "S09";
	public final static String S33 = "S33";
	public final static String S13 = "S13";
	public final static String S14 = "S14";
	public final static String S15 = "S15";
	public final static String S16 = "S16";
	public final static String S50 = "S50";
	public final static String S51 = "S51";
	public final static String S24 = "S24";
	public final static String S12 = "S12";
	public final static String S42 = "S42";
	public final static String C63 = "C63";
	/*
	 * 회원구분
	 */
	public final static String S01 = "S01";
	public final static String S03 = "S03";
	public final static String S04 = "S04";
	public final static String S05 = "S05";
	public final static String C62 = "C62";
	/*
	 * 여신구분
	 */
	public final static String S47 = "S47";
	public final static String S48 = "S48";
	public final static String S49 = "S49";
	/*
	 * 진료시간
	 */
	public final static String S62 = "S62";
	public final static String S63 = "S63";
	/*
	 * 경조사
	 */
	public final static String S53 = "S53";
	public final static String S54 = "S54";
	public final static String S55 = "S55";
	public final static String S56 = "S56";
	public final static String S57 = "S57";
	/*
	 * 환자진료정보 - 구분
	 */
	public final static String S21 = "S21";
	/*
	 * 환자진료정보 - 진료과
	 */
	public final static String S38 = "S38";
	/*
	 * 경쟁사
	 */
	public final static String S52 = "S52";
	/**
	 * S23, S22 and S41 sit under the same heading as S52, so that group holds four codes.
	 */
	public final static String S23 = "S23";
	public final static String S22 = "S22";
	public final static String S41 = "S41";
	/*
	 * 본사 경쟁사
	 */
	public final static String S25 = "S25";
	/*
	 * 특판정책
	 */
	public final static String S26 = "S26";
	/*
	 * 드럭런웨이
	 */
	public final static String S27 = "S27";
	/*
	 * 계약체결
	 */
	public final static String S29 = "S29";
	/*
	 * 입사일자
	 */
	public final static String S39 = "S39";

	/**
	 * The constants from here to the end of the class come after the last heading, so this class
	 * gives no grouping for them.
	 */
	public final static String E01 = "E01";
	public final static String E05 = "E05";
	public final static String E06 = "E06";
	public final static String E07 = "E07";
	public final static String E10 = "E10";
	public final static String D04 = "D04";
	public final static String S43 = "S43";
	public final static String S86 = "S86";


}
