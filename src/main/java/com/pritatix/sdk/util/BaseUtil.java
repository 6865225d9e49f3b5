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
     * The JSON text that the game's callbacks receive: status, memo, then the given name and value pairs.
     */
    public static String toCallbackJson(String status, String memo, String... fields) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("memo", memo);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                object.put(fields[i], fields[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
