/*
 * Logging helpers, where debug messages appear only when the build's DEBUG flag is set and error
 * messages always do, plus a JSON builder that takes name, value pairs.
 */
package com.pritatix.sdk.util;

import android.util.Log;

import com.lt.sdk.BuildConfig;

import org.json.JSONObject;

public class BaseUtil {

    public static void logDebugMsg(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * JSON text of the given name and value pairs, as the game's callbacks and the reports carry it.
     */
    public static String toJson(String... fields) {
        JSONObject object = new JSONObject();
        try {
            // A trailing name without a value is dropped and a repeated name keeps its last value.
            // A failing put ends the loop, and the pairs added before it are still returned.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                object.put(fields[i], fields[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
