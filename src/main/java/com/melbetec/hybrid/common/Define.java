/*
 * Application-wide settings: input channel and Y/N flags, permission levels with role aliases, and
 * campaign groups. It also holds server and file endpoints, download names, storage folders,
 * weekday codes, a department code and one shared list. Most values are literal constants.
 * FILE_UPLOAD_URL, FILE_DOWNLOAD_URL and FOLDER_LOG_FULL_PATH call other code once, when the class
 * first loads, and keep that result.
 */
package com.melbetec.hybrid.common;

import android.os.Environment;

import com.melbetec.client.Info;

import java.util.List;
import java.util.Map;

/**
 *	어플리케이션의 기본 변수 값들을 선언하는 클래스
 */

public class Define {
	public static final String INPUT_CHANNEL = "M";
    public static final String N = "N";
    public static final String Y = "Y";
    public static final String JOB_INPUT = "I";
    public static final String JOB_DELETE = "D";

    public static final String PERMISSION_DEFAULT = "";
    public static final String PERMISSION_1 = "1";
    public static final String PERMISSION_2 = "2";
    public static final String PERMISSION_3 = "3";
    public static final String PERMISSION_4 = "4";
    public static final String PERMISSION_6 = "6";

    /**
     * Each role alias points at a numbered level, so changing PERMISSION_1 also changes
     * PERMISSION_MR. PERMISSION_4 has no alias here.
     */
    public static final String PERMISSION_MR = PERMISSION_1;
    public static final String PERMISSION_MANAGER = PERMISSION_2;
    public static final String PERMISSION_ADMIN = PERMISSION_3;
    public static final String PERMISSION_DIRECTOR = PERMISSION_6;

    public static final String CAMPAIGN_GROUP_QUALITY = "PA";
    public static final String CAMPAIGN_GROUP_ADMIN = "CA";

    public static final String CONNECT_SERVER1_IP = "cs.crm.example:6080";
    public static final String CONNECT_SERVER1 = "http://" + CONNECT_SERVER1_IP + "/kwmd_order/";
    public static final String CONNECT_SERVER2_IP = "devsfe.crm.example:30080";
    public static final String CONNECT_SERVER2 = "http://" + CONNECT_SERVER2_IP + "/kwmd_order/";

    public static final String FILE_UPLOAD_URL = Info.getMelbetecFileUploadUrl();
    /**
     * The value already ends with the query parameter and its equals sign, so callers append only
     * the file id.
     */
    public static final String FILE_DOWNLOAD_URL = Info.getMelbetecFileDownLoadUrl() + "?FILE_ID=";

    public static final String APK_DOWNLOAD_URL = "https://download.crm.example/";
    public static final String APK_FILE_NAME = "kd_cow.apk";

    public static final String DOWNLOAD_FILE_PATH = "Download";
    public static final String AUTO_DOWN = "Y";


    /**
     * 기본 폴더
     */
    public static final String FOLDER_MAIN = Environment.DIRECTORY_DOWNLOADS;//SD Card내폴더명

    /**
     * Log 파일 폴더
     */
    public static final String FOLDER_LOG = FOLDER_MAIN + "/Log";
    /**
     * Joins the external storage root and FOLDER_LOG with a slash. Since DIRECTORY_DOWNLOADS is
     * "Download", this gives root + "/Download/Log".
     */
    public static final String FOLDER_LOG_FULL_PATH= Environment.getExternalStorageDirectory().toString() + "/" + FOLDER_LOG;

    // 요일선언
    public static final String WEEK_SUN = "1";
    /**
     * With WEEK_SUN as "1", these codes number the week Sunday first from 1 to 7, the same numbers
     * java.util.Calendar uses for DAY_OF_WEEK.
     */
    public static final String WEEK_MON = "2";
    public static final String WEEK_TUE = "3";
    public static final String WEEK_WED = "4";
    public static final String WEEK_THU = "5";
    public static final String WEEK_FRI = "6";
    public static final String WEEK_SAT = "7";

    //주 소유 구분
    public static final String MNG_DEPT = "0313";

    /**
     * A static, non-final list shared across the whole process. It starts null, and any class can
     * replace it.
     */
    public static List<Map<String, Object>> mDataList;

}
