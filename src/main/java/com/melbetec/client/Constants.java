/*
 * Header names and fixed header values sent with the login request. Each name without a matching
 * _VALUE constant gets its value at runtime from device or configuration data.
 */
package com.melbetec.client;

public class Constants {
    public static final String MELBETEC_VERSION = "melbetec_ver";
    public static final String MELBETEC_VERSION_VALUE = "3.0";
    public static final String LICENSE_KEY = "license_key";
    public static final String CONNECTION_TYPE = "connection_type";
    public static final String CONNECTION_TYPE_VALUE = "mobile";
    public static final String OS = "os";
    public static final String OS_VALUE = "android";
    public static final String OS_VERSION = "os_ver";
    public static final String DEVICE = "device";
    public static final String DEVICE_NO = "device_no";
    public static final String PHONE_NO = "phone_no";
    public static final String TELECOM = "telecom";

}
