/*
 * Fetches the plug-in configuration once at init and hands out each plug-in's part. init sends the
 * appId to the server, keeps the answer's data as a map and tells the caller whether the status
 * was "0"; getPlugConfig then reads from that map.
 */
package com.pritatix.sdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Map;

/**
 * The plug-in configuration that the server hands out at init, by plug-in name.
 */
public class SdkConfigManager {
    private static SdkConfigManager sInstance;
    /**
     * Null until a successful answer parses; Gson turns nested JSON objects into maps, which
     * getPlugConfig relies on.
     */
    private Map<String, Object> mConfig;

    public static SdkConfigManager getInstanse() {
        if (sInstance == null) {
            sInstance = new SdkConfigManager();
        }
        return sInstance;
    }

    public void init(Activity activity, final Callable<Boolean> callable) {
        CommonHttpService.init(activity, PropertiesUtil.getPropertiesValue("appId"), new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                boolean success = "0".equals(baseBean.getStatus());
                if (success) {
                    try {
                        mConfig = new Gson().fromJson(baseBean.getData(), Map.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called on both outcomes, after any parsing.
                callable.call(success);
            }
        });
    }

    public Map<String, Object> getPlugConfig(String name) {
        // Returns null before init answers, after a failed init, or when the entry is missing or
        // not an object; data {"authlogin":{"switch":"1"}} gives {switch=1} for "authlogin".
        if (mConfig == null || !(mConfig.get(name) instanceof Map)) {
            return null;
        }
        return (Map<String, Object>) mConfig.get(name);
    }
}
