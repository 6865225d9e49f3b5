/*
 * Stand-in for the toast library: shows an Android Toast.
 */
package com.custom.toast;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
    }
}
