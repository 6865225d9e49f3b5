/*
 * Keeps the logged-in user and the user waiting for activation, and runs the login and activation
 * dialogs. Both dialogs push an InputDialog onto DialogStack, and confirming sends the fields to
 * CommonHttpService. The answer goes through userAnswer to the game's loginCallBack. A status "2"
 * answer asks for activation; the game then calls activate, which sends the id kept from that
 * answer, so login must come before activate.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.view.View;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.dialog.InputDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;

/**
 * The logged-in user, and the login and activation dialogs.
 */
public class PritatixUserManager {
    private static PritatixUserManager sInstance;
    /**
     * Null when logged out; read by pay, the account centre and the web view's userInfo.
     */
    private UserBean mLoginUser;
    /**
     * Set only by a status "2" answer; activate sends an empty id when it is null.
     */
    private UserBean mUserToActivate;

    public static PritatixUserManager getInstance() {
        if (sInstance == null) {
            sInstance = new PritatixUserManager();
        }
        return sInstance;
    }

    public UserBean getLoginUser() {
        return mLoginUser;
    }

    public void setLoginUser(UserBean user) {
        mLoginUser = user;
    }

    public void initiativeQuit() {
        // Reports to the callback given at init, not one passed in.
        logout(PritatixSDK.getInstance().getCallback());
    }

    public void logout(IPritaTixCallback callback) {
        // The user and every open dialog are cleared before the game is told.
        mLoginUser = null;
        DialogStack.getInstance().clear();
        callback.loginOutCallBack(BaseUtil.toJson("status", BaseConstantUtil.STATUS_SUCCESS, "memo", "已退出登录"));
    }

    public void login(final Activity activity, final IPritaTixCallback callback) {
        // Title type 0 with a close control; the get-code button is on, so the second field takes
        // a password or an SMS code.
        showUserDialog(activity, callback, new InputDialog(activity, 0, 2, "未注册的账号将自动注册，手机号可用验证码登录",
                "请输入账号或手机号", "请输入密码或验证码", true, "登录", new Callable<String[]>() {
            @Override
            public void call(String[] input) {
                CommonHttpService.login(activity, input[0], input[1], userAnswer(callback));
            }
        }));
    }

    public void activate(final Activity activity, final IPritaTixCallback callback) {
        // Only one field shows, so input[1] is always empty here.
        showUserDialog(activity, callback, new InputDialog(activity, 1, 2, "账号需要激活后才能进入游戏",
                "请输入激活码", null, false, "激活", new Callable<String[]>() {
            @Override
            public void call(String[] input) {
                String userId = mUserToActivate == null ? "" : mUserToActivate.getUserId();
                CommonHttpService.activate(activity, userId, input[0], userAnswer(callback));
            }
        }));
    }

    /**
     * Closing the dialog ends the login as a failure.
     */
    private void showUserDialog(Activity activity, final IPritaTixCallback callback, InputDialog dialog) {
        // This listener replaces the default close, so it must clear the stack itself before
        // reporting the cancel.
        dialog.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().clear();
                callback.loginCallBack(BaseUtil.toJson("status", BaseConstantUtil.STATUS_FAIL, "memo", "取消登录"));
            }
        });
        DialogStack.getInstance().push(dialog, activity);
    }

    private Callable<BaseBean> userAnswer(final IPritaTixCallback callback) {
        return new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                String status;
                if ("0".equals(baseBean.getStatus())) {
                    status = BaseConstantUtil.STATUS_SUCCESS;
                } else if ("2".equals(baseBean.getStatus())) {
                    status = BaseConstantUtil.STATUS_NEED_ACTIVATE;
                } else {
                    // Any other status only shows the message; the dialog stays open for another
                    // try and the game gets no callback.
                    ToastUtils.show(baseBean.getMessage());
                    return;
                }
                UserBean user = new Gson().fromJson(baseBean.getData(), UserBean.class);
                // A full login replaces mLoginUser; an activation request leaves it untouched.
                if (BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
                    mLoginUser = user;
                } else {
                    mUserToActivate = user;
                }
                // In both cases the dialogs close before the game is told.
                DialogStack.getInstance().clear();
                callback.loginCallBack(BaseUtil.toJson("status", status, "memo", baseBean.getMessage(),
                        "userId", user.getUserId(), "username", user.getUsername(), "token", user.getToken()));
            }
        };
    }

    /**
     * For an answer that carries the changed user: on success the kept user is replaced and the form's dialog closed.
     */
    public Callable<BaseBean> userUpdate(final String successTip) {
        return new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                if ("0".equals(baseBean.getStatus())) {
                    mLoginUser = new Gson().fromJson(baseBean.getData(), UserBean.class);
                    ToastUtils.show(successTip);
                    // Pops only the top dialog, so the screen under the form stays open.
                    DialogStack.getInstance().pop();
                } else {
                    ToastUtils.show(baseBean.getMessage());
                }
            }
        };
    }
}
