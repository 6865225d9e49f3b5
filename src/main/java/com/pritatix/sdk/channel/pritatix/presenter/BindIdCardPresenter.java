/*
 * Shows the real-name form on the SDK dialog stack and sends the name and ID number for the held
 * user once the number has 18 characters. The server's answer goes to the callback from
 * PritatixUserManager.userUpdate, together with the success text to show.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.InputDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;

public class BindIdCardPresenter {
    private final Activity mActivity;
    private final UserBean mUserBean;
    private final boolean mIsForce;
    private final boolean mShowBack;
    private final String mTip;
    private final View.OnClickListener mOnBack;

    /**
     * @param isForce  real-name check that may not be left: no back control
     * @param showBack "返回" with onBack, else "关闭"
     */
    public BindIdCardPresenter(Activity activity, UserBean userBean, boolean isForce, boolean showBack, String tip, View.OnClickListener onBack) {
        mActivity = activity;
        mUserBean = userBean;
        mIsForce = isForce;
        mShowBack = showBack;
        mTip = tip;
        mOnBack = onBack;
    }

    public void show() {
        // The control value is 0 under isForce, otherwise 1 with showBack and 2 without it;
        // isForce wins even when showBack is true. An empty or null tip falls back to the default
        // notice about the national rule.
        InputDialog dialog = new InputDialog(mActivity, 3, mIsForce ? 0 : mShowBack ? 1 : 2,
                TextUtils.isEmpty(mTip) ? "根据国家规定，游戏用户需进行实名认证" : mTip,
                "请输入真实姓名", "请输入身份证号", false, "提交", new Callable<String[]>() {
            @Override
            public void call(String[] input) {
                // Only the length is checked: "1234" gets a toast and no request, while any 18
                // characters are sent as they are.
                if (input[1].length() != 18) {
                    ToastUtils.show("请输入18位身份证号");
                    return;
                }
                CommonHttpService.bindIdCard(mActivity, mUserBean.getUserId(), input[0], input[1],
                        PritatixUserManager.getInstance().userUpdate("实名认证成功"));
            }
        });
        // The listener depends on showBack alone, whatever isForce is.
        if (mShowBack) {
            dialog.setOnBackClickListener(mOnBack);
        }
        // push ignores a null or finishing activity, and in that case the form never shows.
        DialogStack.getInstance().push(dialog, mActivity);
    }
}
