/*
 * Loads the SDK settings from assets into one static Properties object for the process. Later init
 * calls return early once loading has worked.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read once from the asset lt_config.properties.
 */
public class PropertiesUtil {
    private static Properties sProperties;

    public static void init(Context context) {
        // A failed load leaves sProperties null, so the next init tries again, and
        // getPropertiesValue returns null until then.
        if (sProperties != null) {
            return;
        }
        try {
            InputStream is = context.getAssets().open("lt_config.properties");
            Properties properties = new Properties();
            properties.load(is);
            is.close();
            sProperties = properties;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPropertiesValue(String key) {
        return sProperties == null ? null : sProperties.getProperty(key);
    }
}
