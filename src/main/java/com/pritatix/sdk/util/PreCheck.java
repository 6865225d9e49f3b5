/*
 * Checks required strings and stops at the first bad one.
 */
package com.pritatix.sdk.util;

import android.text.TextUtils;

public class PreCheck {

    /**
     * True when any value is null, blank, or the text "null" that String.valueOf gives for a missing value.
     */
    public static boolean isAnyBlankOrNull(String... values) {
        for (String value : values) {
            // "  " counts as blank and "null" counts as missing, but "NULL" passes. With no
            // arguments the result is false.
            if (value == null || TextUtils.isEmpty(value.trim()) || "null".equals(value)) {
                return true;
            }
        }
        return false;
    }
}
