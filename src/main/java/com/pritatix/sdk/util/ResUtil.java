/*
 * Finds resources by type and name in the context's own package instead of through R fields.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class ResUtil {

    public static int getResId(Context context, String type, String name) {
        // getIdentifier returns 0 when there is no such resource, and getString then throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, "string", name));
    }

    /**
     * In night mode the resource named name + "_dark", when there is one.
     */
    public static int getResIdSupportDark(Context context, String type, String name) {
        // The mask keeps only the night bits of uiMode. Example: in night mode "lt_privacy_plicy"
        // first tries "lt_privacy_plicy_dark", and a result of 0 falls back to the plain name.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            int darkId = getResId(context, type, name + "_dark");
            if (darkId > 0) {
                return darkId;
            }
        }
        return getResId(context, type, name);
    }
}
