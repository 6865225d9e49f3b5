/*
 * Pushes the phone-binding form and posts the phone number and code typed into it to sdk/bindPhone
 * for the held user. The success text is passed on to userUpdate. No input is checked locally, so
 * the server alone decides what is valid.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.InputDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;

public class BindPhonePresenter {
    private final Activity mActivity;
    private final UserBean mUserBean;

    public BindPhonePresenter(Activity activity, UserBean userBean) {
        mActivity = activity;
        mUserBean = userBean;
    }

    public void show() {
        DialogStack.getInstance().push(new InputDialog(mActivity, 2, 1, "绑定手机号，保护账号安全",
                "请输入手机号", "请输入验证码", true, "绑定", new Callable<String[]>() {
            @Override
            public void call(String[] input) {
                // input[0] is the phone and input[1] the code, in the order of the two hints.
                CommonHttpService.bindPhone(mActivity, mUserBean.getUserId(), input[0], input[1],
                        PritatixUserManager.getInstance().userUpdate("绑定成功"));
            }
        }), mActivity);
    }
}
