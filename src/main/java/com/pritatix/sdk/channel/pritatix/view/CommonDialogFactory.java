/*
 * Keeps one lazily made factory and builds the help-centre dialog, whose rows are filled in when
 * the dialog hands its sub-view to the listener. Each of the two rows gets the same icon, its own
 * label, and a click that calls PritatixSDK.start with its key. ClickProxy stops a second tap
 * within a second from starting a second page.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ClickProxy;

public class CommonDialogFactory {
    private static CommonDialogFactory sInstance;

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static CommonDialogFactory getInstance() {
        if (sInstance == null) {
            sInstance = new CommonDialogFactory();
        }
        return sInstance;
    }

    /**
     * The help centre: the user agreement and the privacy policy, each opening its page.
     */
    public CommonScaleDialog createHelpCenterDialog(final Activity activity, boolean showBack) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        // 1 with showBack, otherwise 2, the same pair BindIdCardPresenter uses when the form is
        // not forced.
        dialog.setBackType(showBack ? 1 : 2);
        dialog.setTopTvType(7);
        dialog.setSubContentView("lt_help_center_dialog", false, 0);
        // The rows are looked up in the view passed to this listener, not in the dialog itself.
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View view, int layoutId) {
                setItem(activity, view, "lt_item_agreement", "用户协议", "License");
                setItem(activity, view, "lt_item_privacy", "隐私政策", "Privacy");
            }
        });
        return dialog;
    }

    private void setItem(Activity activity, View view, String itemId, String text, final String startKey) {
        // The row layout must hold iv_icon and tv_desc. The icon switches to its _dark variant in
        // night mode when one exists, through ResUtil.
        View item = view.findViewById(ResUtil.getResId(activity, "id", itemId));
        ((ImageView) item.findViewById(ResUtil.getResId(activity, "id", "iv_icon")))
                .setImageResource(ResUtil.getResIdSupportDark(activity, "drawable", "lt_privacy_plicy"));
        ((TextView) item.findViewById(ResUtil.getResId(activity, "id", "tv_desc"))).setText(text);
        // Wrapping the listener in ClickProxy means one tap starts one page even when the user
        // taps twice quickly.
        item.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().start(startKey, null, "");
            }
        }));
    }
}
