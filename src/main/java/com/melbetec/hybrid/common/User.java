/*
 * Reads the signed-in user's profile values from the USER_INFO shared-preferences store through
 * AndroidUtils, with one static getter per key, and gathers them into a parameter map. The getters
 * keep no cache, so each call reads the store again and sees the latest value written under its
 * key. setOrgPermision is the only writer here, and it writes WORK_PERMISSION, the same key that
 * getPermision and getOrgPermision read. getUserDeptInfo calls the getters and adds a fixed level
 * and a composed display name.
 */
package com.melbetec.hybrid.common;

import android.content.Context;

import com.nortalor.logiutility.util.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 사용자 코드 모듈
 */
public class User {

    /**
     * Each getter in this class follows this pattern: one read of a single USER_INFO key with no
     * conversion, so Y/N flags, dates and counts come back as the stored strings.
     */
    public static String getUserEMPID(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "EMP_ID");
    }
    public static String getUserName(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "EMP_NAME");
    }
    public static String getPermision(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "WORK_PERMISSION");
    }
    public static String getWithPlanYN(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "TOGETHER_AVAIL_YN");
    }
    public static String getVisitPlanYN(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "PLAN_AVAIL_YN");
    }
    public static String getWithPlanDate(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "BASE_TOGETHER_DT");
    }
    public static String getVisitPlanDate(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "BASE_PLAN_DT");
    }
    public static String getHospitalYN(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "HOSPITAL_YN");
    }
    public static String getServerDate(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "SERVER_DATE"); }
    public static String getCOSM_BU(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_BU"); }
    public static String getCOSM_JI(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_JI"); }
    public static String getCOSM_BS(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_BS"); }
    public static String getCOSM_CS(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_CS"); }
    public static String getCOSM_BU_NM(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_BU_NM"); }
    public static String getCOSM_JI_NM(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_JI_NM"); }
    public static String getCOSM_BS_NM(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_BS_NM"); }
    public static String getCOSM_CS_NM(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COSM_CS_NM"); }
    public static String getFLOW_CODE(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "FLOW_CODE"); }
    public static String getLOGINID(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "LOGINID"); }
    public static String getDEPT_CD(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "DEPT_CD"); }
    public static String getDEPT_NAME(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "DEPT_NAME"); }
    public static String getCOURSECNT(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "COURSECNT"); }
    public static String getUserFiled(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "USERFILED1"); }

    public static String getListenerType(Context context) { return AndroidUtils.getSharedPreferences(context, "USER_INFO", "LISTENER_TYPE"); }

    /**
     * Writes the WORK_PERMISSION key that getPermision also reads, so after this call both
     * getPermision and getOrgPermision return permision.
     */
    public static void setOrgPermision(Context context, String permision) {
        AndroidUtils.setSharedPreferences(context, "USER_INFO", "WORK_PERMISSION", permision);
    }

    public static String getOrgPermision(Context context) {
        return AndroidUtils.getSharedPreferences(context, "USER_INFO", "WORK_PERMISSION");
    }

    /**
     * Builds a new HashMap on each call, keyed by the same names used in the store, so each entry
     * mirrors one stored value and changing the map does not touch the store.
     */
    public static Map<String, Object> getUserDeptInfo(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("EMP_ID", getUserEMPID(context));
        params.put("EMP_NAME", getUserName(context));
        params.put("WORK_PERMISSION", getPermision(context));
        params.put("TOGETHER_AVAIL_YN", getWithPlanYN(context));
        params.put("PLAN_AVAIL_YN", getVisitPlanYN(context));
        params.put("BASE_TOGETHER_DT", getWithPlanDate(context));
        params.put("BASE_PLAN_DT", getVisitPlanDate(context));
        params.put("HOSPITAL_YN", getHospitalYN(context));
        params.put("SERVER_DATE", getServerDate(context));
        params.put("COSM_BU", getCOSM_BU(context));
        params.put("COSM_JI", getCOSM_JI(context));
        params.put("COSM_BS", getCOSM_BS(context));
        params.put("COSM_CS", getCOSM_CS(context));
        params.put("COSM_BU_NM", getCOSM_BU_NM(context));
        params.put("COSM_JI_NM", getCOSM_JI_NM(context));
        params.put("COSM_BS_NM", getCOSM_BS_NM(context));
        params.put("COSM_CS_NM", getCOSM_CS_NM(context));
        params.put("FLOW_CODE", getFLOW_CODE(context));
        params.put("LOGINID", getLOGINID(context));
        params.put("DEPT_CD", getDEPT_CD(context));
        params.put("DEPT_NAME", getDEPT_NAME(context));
        params.put("COURSECNT", getCOURSECNT(context));
        params.put("USERFILED1", getUserFiled(context));
        // DEPT_LVL is not read from the store; it is always the fixed string 99.
        params.put("DEPT_LVL", "99");
        // Joins department name, COSM_JI_NM and user name with " > ", adding each separator only
        // when the part after it is non-empty. Sales, East and Rep give "Sales > East > Rep", and
        // with COSM_JI_NM empty the result is "Sales > Rep". DEPT_NAME is not checked, so an empty
        // department with East and Rep gives " > East > Rep". The equals calls need the COSM_JI_NM
        // and EMP_NAME reads to return non-null strings.
        String parent = getDEPT_NAME(context) + (getCOSM_JI_NM(context).equals("")? "" : " > ") + getCOSM_JI_NM(context)
                + (getUserName(context).equals("")? "" : " > ") + getUserName(context);
        params.put("CUSTOM_DISPLAY_NM", parent);

        return params;
    }

}
