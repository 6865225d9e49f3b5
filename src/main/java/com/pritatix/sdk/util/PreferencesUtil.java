/*
 * Reads and writes single strings in private SharedPreferences files by name. A missing key reads
 * as "", and apply saves in the background.
 */
package com.pritatix.sdk.util;

import android.content.Context;

public class PreferencesUtil {

    public static String getPreferences(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreferences(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
