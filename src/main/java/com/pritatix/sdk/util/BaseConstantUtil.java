/*
 * Server status strings for success, needed activation and failure.
 */
package com.pritatix.sdk.util;

public class BaseConstantUtil {
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_NEED_ACTIVATE = "2";
    public static final String STATUS_FAIL = "0";
}
