/*
 * Device helpers. setLanguage rewrites the locale in the context's resource configuration.
 * getDeviceInfo answers one of five keys from Build, the secure settings or the default locale.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public class PhoneUtil {

    public static void setLanguage(Context context, Locale locale) {
        // The configuration is changed in place and then applied with the current display metrics
        // through updateConfiguration.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static String getDeviceInfo(Context context, String key) {
        if ("model".equals(key)) {
            return Build.MODEL;
        } else if ("brand".equals(key)) {
            return Build.BRAND;
        } else if ("osVersion".equals(key)) {
            return Build.VERSION.RELEASE;
        } else if ("androidId".equals(key)) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if ("language".equals(key)) {
            return Locale.getDefault().getLanguage();
        }
        // Any other key, null included, gives an empty string.
        return "";
    }
}
