/*
 * String keys naming server operations, each value equal to its constant's name.
 */
package com.melbetec.hybrid.common;

public class COA {
    public static final String CO_VERSION_INFO = "CO_VERSION_INFO";
    public static final String CO_QUICKMENU_R_001 = "CO_QUICKMENU_R_001";
}
