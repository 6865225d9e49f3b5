/*
 * Holds one pending storage-permission request. requestPermission answers at once when the name is
 * unknown or the permission is already granted; otherwise it keeps the callable and asks the
 * system. onRequestPermissionsResult, which the host reaches through PritatixSDK, then answers
 * that callable once.
 */
package com.pritatix.sdk.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.pritatix.sdk.callback.Callable;

import org.json.JSONObject;

/**
 * Asks for a permission named in JSON ({"permission":"storage"}); the callable gets "1" when granted, "0" when refused.
 */
public class PermissionHelper {
    /**
     * Lets results of the host's own permission requests pass through untouched.
     */
    private static final int REQUEST_CODE = 10086;
    private static PermissionHelper sInstance;
    private Callable mCallable;

    public static PermissionHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionHelper();
        }
        return sInstance;
    }

    public void requestPermission(Activity activity, String json, Callable callable) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        try {
            // JSON that fails to parse skips this check and goes on to the storage request.
            if (!"storage".equals(new JSONObject(json).optString("permission"))) {
                callable.call("0");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callable.call("1");
            return;
        }
        // Only one request is kept; a second one before the answer replaces it, and the first
        // callable is never called.
        mCallable = callable;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallable == null) {
            return;
        }
        // Every entry must be granted, and an empty result, as when the request is interrupted,
        // counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Callable callable = mCallable;
        // Cleared before calling, so a repeated result is ignored.
        mCallable = null;
        callable.call(granted ? "1" : "0");
    }
}
