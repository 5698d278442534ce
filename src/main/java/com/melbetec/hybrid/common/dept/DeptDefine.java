/*
 * Intent and bundle keys, plus the values the department picker compares against.
 */
package com.melbetec.hybrid.common.dept;

public class DeptDefine {

    /**
     * Keys for extras and saved state, read by BeoDeptSelectActivity.
     */
    public static final String OPTION_SELECT_TYPE = "select";
    public static final String OPTION_SELECT_GUBUN = "gubun";

    // Corp list INTENT Data
    public static final String OPTION_SELECT_DATA_EMP = "emp";
    public static final String OPTION_SELECT_DATA_DEPT = "dept";

    // select type
    public static final String SELECT_TYPE_BRIDGE = "bridge";
    public static final String SELECT_TYPE_CORPS = "corps";


    public static final String OPTION_FLAG1 = "flag1";
    public static final String OPTION_FLAG2 = "flag2";

    // 계열사 조회 조건
    public static final String OPTION_FLAG1_SALE = "SALE";
    public static final String OPTION_FLAG1_ALL = "ALL";

    // 부서조회 조건
    public static final String OPTION_FLAG2_DEPT = "SALE";
    public static final String OPTION_FLAG2_ALL = "ALL";

    // DEPT_LVL : 1 - 계열사, 99-부서, 사원
    public static final String OPTION_SELECT_DEPT_LEVEL_EMP = "99";

    /**
     * Empty gubun means every row, and it is the default for both mode fields in the picker.
     */
    public static final String OPTION_ALL_SELECT = "";
}
