/*
 * Shows the authorised-login terms in an InputDialog with no fields, title type 8 and a back
 * control that pops it. Agreeing sends the user's id to CommonHttpService.authLogin. A status "0"
 * answer replaces the logged-in user with the one returned, closes every dialog and gives the
 * callable "1"; any other status shows the message and leaves the terms open.
 */
package com.pritatix.sdk.channel.pritatix.dialog;

import android.app.Activity;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;

/**
 * The authorised-login terms: agreeing switches the account to the authorised login (loginMode 14).
 */
public class AuthLoginPolicyDialog {
    private final Activity mActivity;
    private final UserBean mUserBean;

    public AuthLoginPolicyDialog(Activity activity, UserBean userBean) {
        mActivity = activity;
        mUserBean = userBean;
    }

    public void show(final Callable<Object> callable) {
        // Both hints are null, so both fields are hidden and the confirm check always passes.
        DialogStack.getInstance().push(new InputDialog(mActivity, 8, 1,
                "授权登录后，本账号将由授权方登录，个人中心只保留切换账号与协议内容。同意即表示您已阅读并接受《授权登录协议》。",
                null, null, false, "同意并授权", new Callable<String[]>() {
            @Override
            public void call(String[] input) {
                CommonHttpService.authLogin(mActivity, mUserBean.getUserId(), new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        if (!"0".equals(baseBean.getStatus())) {
                            ToastUtils.show(baseBean.getMessage());
                            return;
                        }
                        PritatixUserManager.getInstance().setLoginUser(new Gson().fromJson(baseBean.getData(), UserBean.class));
                        DialogStack.getInstance().clear();
                        // The callable may be null; on failure it is never called.
                        if (callable != null) {
                            callable.call("1");
                        }
                    }
                });
            }
        }), mActivity);
    }
}
