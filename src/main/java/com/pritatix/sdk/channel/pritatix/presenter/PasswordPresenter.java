/*
 * Builds the two password forms: setting a first password, typed twice, and changing it given the
 * old one. Both push an InputDialog onto DialogStack and send the result to the server for the
 * held user. The callback from PritatixUserManager.userUpdate receives the answer along with the
 * text to show on success.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.InputDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;

public class PasswordPresenter {
    private final Activity mActivity;
    private final UserBean mUserBean;

    public PasswordPresenter(Activity activity, UserBean userBean) {
        mActivity = activity;
        mUserBean = userBean;
    }

    public void showSetPwd(boolean showBack) {
        // showBack picks control value 1, else 0.
        DialogStack.getInstance().push(new InputDialog(mActivity, 5, showBack ? 1 : 0, "设置密码后可用账号密码登录",
                "请输入新密码", "请再次输入新密码", false, "确定", new Callable<String[]>() {
            @Override
            public void call(String[] input) {
                // Example: "newpass" against "other" shows a mismatch toast and sends nothing.
                // Only an equal pair reaches sdk/setPwd.
                if (!input[0].equals(input[1])) {
                    ToastUtils.show("两次输入的密码不一致");
                    return;
                }
                CommonHttpService.setPwd(mActivity, mUserBean.getUserId(), input[0],
                        PritatixUserManager.getInstance().userUpdate("密码设置成功"));
            }
        }), mActivity);
    }

    public void showModifyPwd() {
        DialogStack.getInstance().push(new InputDialog(mActivity, 6, 1, "修改密码",
                "请输入原密码", "请输入新密码", false, "确定", new Callable<String[]>() {
            @Override
            public void call(String[] input) {
                // The old password is checked only by the server; this form sends whatever was
                // typed.
                CommonHttpService.modifyPwd(mActivity, mUserBean.getUserId(), input[0], input[1],
                        PritatixUserManager.getInstance().userUpdate("密码修改成功"));
            }
        }), mActivity);
    }
}
