/*
 * Keeps at most one general wait dialog and one payment wait dialog, each in its own static field.
 * Showing either one first dismisses its earlier dialog. The dismiss methods also work when
 * nothing is showing, and they always clear the field.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressUtil {
    private static ProgressDialog sTip;
    private static ProgressDialog sPayTip;

    private static ProgressDialog show(Activity activity, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void showTipSupportCancelable(Activity activity, String msg, boolean cancelable) {
        dismiss();
        sTip = show(activity, msg, cancelable);
    }

    public static void dismiss() {
        if (sTip != null && sTip.isShowing()) {
            sTip.dismiss();
        }
        sTip = null;
    }

    public static void showPayTip(Activity activity) {
        dismissPayTip();
        // Not cancelable, so the back key leaves it up and only dismissPayTip removes it.
        sPayTip = show(activity, "支付处理中…", false);
    }

    public static void dismissPayTip() {
        if (sPayTip != null && sPayTip.isShowing()) {
            sPayTip.dismiss();
        }
        sPayTip = null;
    }
}
