/*
 * Facade the game calls for everything the SDK does. initSDK stores the game's activity and
 * callback in the single instance, loads properties and the toast helper, then asks the server for
 * the plug-in configuration and reports the outcome. Account calls go to PritatixUserManager,
 * payment and reports go to CommonHttpService, and web pages open in SdkActivity through
 * openWebView. Results reach the game as JSON strings with a status and memo, either through the
 * IPritaTixCallback passed in or through a Callable given "1" or "0". initSDK must run first,
 * since every other method uses the stored activity.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.custom.toast.ToastUtils;
import com.google.gson.Gson;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.business.permission.PermissionHelper;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IPritaTixInitCallback;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.AccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The SDK's entry point for the game.
 */
public class PritatixSDK {
    /**
     * Deep-link prefix for joining a group; start appends the group key taken from its JSON value
     * unchanged.
     */
    private static final String QQ_JOIN_GROUP = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";
    /**
     * Created on first use and never replaced afterwards, so the state set by initSDK persists for
     * later calls.
     */
    private static PritatixSDK sInstance;
    /**
     * Activity from the last initSDK, used for every dialog, intent, preference read and device
     * query.
     */
    private Activity mActivity;
    /**
     * Callback given at init; switchAccount falls back to it, and
     * PritatixUserManager.initiativeQuit reports logout through it.
     */
    private IPritaTixCallback mCallback;

    public static PritatixSDK getInstance() {
        if (sInstance == null) {
            sInstance = new PritatixSDK();
        }
        return sInstance;
    }

    public static void initSDK(Activity activity, IPritaTixCallback callback, final IPritaTixInitCallback initCallback) {
        PritatixSDK sdk = getInstance();
        // The activity and callback are stored before the server call, so the other methods can
        // run while init is still waiting for its answer.
        sdk.mActivity = activity;
        sdk.mCallback = callback;
        // Properties are loaded first because SdkConfigManager.init reads the appId from them.
        PropertiesUtil.init(activity);
        ToastUtils.init(activity.getApplication());
        SdkConfigManager.getInstanse().init(activity, new Callable<Boolean>() {
            @Override
            public void call(Boolean success) {
                // True only when the server's init answer had status "0"; a configuration that
                // fails to parse still reports true.
                initCallback.initCommplete(success);
            }
        });
    }

    public IPritaTixCallback getCallback() {
        return mCallback;
    }

    public void login(IPritaTixCallback callback) {
        PritatixUserManager.getInstance().login(mActivity, callback);
    }

    public void activate(IPritaTixCallback callback) {
        PritatixUserManager.getInstance().activate(mActivity, callback);
    }

    public void logout(IPritaTixCallback callback) {
        PritatixUserManager.getInstance().logout(callback);
    }

    public void switchAccount(IPritaTixCallback callback) {
        // Logging out first clears the user and dialogs and sends loginOutCallBack to the init
        // callback; only then does the login dialog open.
        PritatixUserManager.getInstance().initiativeQuit();
        login(callback == null ? mCallback : callback);
    }

    public void quit(final IPritaTixCallback callback) {
        // Only the confirm button reports; cancel closes the dialog and the game hears nothing.
        new AlertDialog.Builder(mActivity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.quitCallBack(BaseUtil.toJson("status", BaseConstantUtil.STATUS_SUCCESS, "memo", "退出游戏"));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void accountCenter(IPritaTixCallback callback) {
        // The account centre needs a logged-in user, otherwise only a toast is shown. The callback
        // argument is not used.
        if (PritatixUserManager.getInstance().getLoginUser() == null) {
            ToastUtils.show("请先登录");
            return;
        }
        DialogStack.getInstance().push(new AccountCenterDialog(mActivity), mActivity);
    }

    public void pay(String order, final IPritaTixCallback callback) {
        UserBean user = PritatixUserManager.getInstance().getLoginUser();
        // The pay tip stays up until the server answers, when the callback below dismisses it.
        ProgressUtil.showPayTip(mActivity);
        // Without a logged-in user an empty user id is sent.
        CommonHttpService.pay(mActivity, user == null ? "" : user.getUserId(), order, new Callable<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {
                ProgressUtil.dismissPayTip();
                if ("0".equals(baseBean.getStatus())) {
                    String orderId = "";
                    try {
                        // Data such as {"orderId":"A1"} gives "A1"; data that is not JSON leaves
                        // orderId empty but still reports success.
                        orderId = new JSONObject(baseBean.getData()).optString("orderId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.payCallBack(BaseUtil.toJson("status", BaseConstantUtil.STATUS_SUCCESS, "memo", baseBean.getMessage(), "orderId", orderId));
                } else {
                    callback.payCallBack(BaseUtil.toJson("status", BaseConstantUtil.STATUS_FAIL, "memo", baseBean.getMessage()));
                }
            }
        });
    }

    public void helper(String roleId, String roleName, String serverId, Callable callable) {
        try {
            // Each value is URL-encoded, so a role name with spaces or & stays one parameter. A
            // null argument makes encode throw, so no page opens and the callable is not called.
            String url = PropertiesUtil.getPropertiesValue("helperUrl") + "?roleId=" + URLEncoder.encode(roleId, "UTF-8")
                    + "&roleName=" + URLEncoder.encode(roleName, "UTF-8") + "&serverId=" + URLEncoder.encode(serverId, "UTF-8");
            openWebView(url, "lt_custom_webview", PropertiesUtil.getPropertiesValue("screenOrientation"), null);
            if (callable != null) {
                // "1" means the page was started, not that it was closed.
                callable.call("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the other start, with the last two arguments swapped.
     */
    public void start(String key, String value, Callable callable) {
        start(key, callable, value);
    }

    public void start(String key, Callable callable, String value) {
        // Starts as "1"; only a failed join or an unknown key sets "0".
        String result = "1";
        if ("JoinQQGroup".equals(key)) {
            try {
                JSONObject object = new JSONObject(value);
                // Takes the value of the first key, so {"key":"abc"} gives "abc". An empty object
                // makes next() throw, so the join fails with "0".
                String groupKey = object.optString(object.keys().next());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_JOIN_GROUP + groupKey));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Throws when no installed app handles the link, which lands in the catch below.
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("未安装手机QQ或安装的版本不支持");
                result = "0";
            }
        } else if ("License".equals(key) || "Privacy".equals(key)) {
            // License and Privacy differ only in which property holds the page URL.
            String url = PropertiesUtil.getPropertiesValue("License".equals(key) ? "licenseUrl" : "privacyUrl");
            openWebView(url, "lt_custom_webview", PropertiesUtil.getPropertiesValue("screenOrientation"), null);
        } else {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "start: unknown key " + key + " value " + value);
            result = "0";
        }
        if (callable != null) {
            // The callable gets the result at once, when the page or app has only been started.
            callable.call(result);
        }
    }

    public String getDeviceInfo(String key) {
        return PhoneUtil.getDeviceInfo(mActivity, key);
    }

    public String getPropertiesValue(String key) {
        return PropertiesUtil.getPropertiesValue(key);
    }

    public void showWebView(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString gives "" for a missing key, so a missing objectName falls back to the
            // default bridge class in openWebView; malformed JSON opens nothing.
            openWebView(object.optString("url"), object.optString("layout"), object.optString("screenOrientation"), object.optString("objectName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWebView(String url, String layout, String screenOrientation, String objectName) {
        Intent intent = new Intent(mActivity, SdkActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("layout", layout);
        intent.putExtra("screenOrientation", screenOrientation);
        intent.putExtra("objectName", TextUtils.isEmpty(objectName) ? "com.pritatix.sdk.js.BaseObject" : objectName);
        // Gson writes a null login user as the text "null", so the page always gets a userInfo
        // extra.
        intent.putExtra("userInfo", new Gson().toJson(PritatixUserManager.getInstance().getLoginUser()));
        mActivity.startActivity(intent);
    }

    public void loginReport(String json, IPritaTixCallback callback) {
        // The callback is not used; the JSON is sent as is, with the type "login".
        CommonHttpService.report("login", json);
    }

    public void createRoleReport(String json, IPritaTixCallback callback) {
        // Sent with the type "createRole"; the callback is not used.
        CommonHttpService.report("createRole", json);
    }

    public void levelUpReport(String json, IPritaTixCallback callback) {
        // Sent with the type "levelUp"; the callback is not used.
        CommonHttpService.report("levelUp", json);
    }

    public void eventReport(String plugName, String eventKey, String eventValue) {
        // Wraps the three values in one JSON object, sent with the type "event".
        CommonHttpService.report("event", BaseUtil.toJson("plugName", plugName, "eventKey", eventKey, "eventValue", eventValue));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host activity must forward its permission results here so that PermissionHelper can
        // answer its pending request.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // After any configuration change, reapplies the language saved in preferences preConfig
        // under language; with none saved the locale is left as it is. newConfig is not read.
        String language = PreferencesUtil.getPreferences(mActivity, "preConfig", "language");
        if (!TextUtils.isEmpty(language)) {
            PhoneUtil.setLanguage(mActivity, new Locale(language));
        }
    }

    public void onStart() {
        // These lifecycle hooks only log.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "onStart");
    }

    public void onResume() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "onResume");
    }

    public void onPause() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "onPause");
    }

    public void onStop() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "onStop");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
