/*
 * Decides, from the authlogin plug-in configuration and a per-user preference, whether the account
 * centre offers the authorised login, answering through the callable.
 */
package com.pritatix.sdk.channel.pritatix.manager;

import android.app.Activity;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.PreferencesUtil;

import java.util.Map;

/**
 * Whether the account centre offers the authorised login: "false", "true" the first time for a user, "fast" after.
 */
public class LtAuthLoginManager {

    public static void isNeedShowAuthLogin(Activity activity, UserBean userBean, Callable<Object> callable) {
        Map<String, Object> config = SdkConfigManager.getInstanse().getPlugConfig("authlogin");
        // The switch must print as exactly "1". A missing config or switch, any other value, or a
        // user already on loginMode 14 gives "false".
        if (config == null || !"1".equals(String.valueOf(config.get("switch"))) || userBean.getLoginMode() == 14) {
            callable.call("false");
            return;
        }
        String key = "shown_" + userBean.getUserId();
        // The first check for a user id, say u1, saves shown_u1 = "1" and gives "true"; every
        // later check gives "fast".
        if ("1".equals(PreferencesUtil.getPreferences(activity, "authLogin", key))) {
            callable.call("fast");
        } else {
            PreferencesUtil.savePreferences(activity, "authLogin", key, "1");
            callable.call("true");
        }
    }
}
