/*
 * Sends every account, phone, password, real-name and payment request as a form-encoded POST to
 * the configured serverUrl plus an action path, one new thread per request. The public methods
 * only name the action and lay out name, value pairs in order. post builds the body, reads the
 * whole answer, parses it as a BaseBean and hands it to the callable through a main-looper
 * Handler. Any failure, including an empty body, becomes one BaseBean with status "-1", so a
 * caller that passes a callable always gets exactly one answer.
 */
package com.pritatix.sdk.channel.pritatix.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form fields to serverUrl + action on a background thread; the answer reaches the callable on the UI thread.
 */
public class CommonHttpService {

    /**
     * fields alternates names and values. A trailing name with no value is dropped by the loop
     * bound, and a null value is sent as an empty string.
     */
    private static void post(final String action, final Callable<BaseBean> callable, final String... fields) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean bean;
                try {
                    StringBuilder body = new StringBuilder();
                    // Example: "userId","7","code",null gives userId=7&code= because i steps by
                    // two and the & goes only before the second and later pairs. Only values are
                    // URL-encoded, never names.
                    for (int i = 0; i + 1 < fields.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                                .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
                    }
                    // If PropertiesUtil.init has not loaded the settings, getPropertiesValue gives
                    // null and the text becomes "null" + action. That has no protocol, so new URL
                    // throws and the catch below answers.
                    HttpURLConnection conn = (HttpURLConnection) new URL(PropertiesUtil.getPropertiesValue("serverUrl") + action).openConnection();
                    // Five seconds to connect and ten to read. A timeout throws and ends as the
                    // "-1" answer.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    // For HTTP error statuses such as 404 or 500, getInputStream throws, so those
                    // also become the network-error bean rather than a parsed body.
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = is.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    is.close();
                    // Gson gives null for an empty body, which the check below sends down the same
                    // failure path.
                    bean = new Gson().fromJson(out.toString("UTF-8"), BaseBean.class);
                    if (bean == null) {
                        throw new IOException("empty answer from " + action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // "-1" is none of BaseConstantUtil's 0, 1 or 2. The message tells the user the
                    // network failed and to retry later.
                    bean = new BaseBean("-1", "网络异常，请稍后重试", "");
                }
                // Shown only in debug builds, through BaseUtil.logDebugMsg.
                BaseUtil.logDebugMsg(ConstantUtil.TAG, action + " => " + bean.getStatus() + " " + bean.getMessage());
                final BaseBean result = bean;
                if (callable != null) {
                    // Delivery on the main looper lets call touch views. A null callable, as
                    // report passes, means the answer is only logged.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callable.call(result);
                        }
                    });
                }
            }
        }).start();
    }

    public static void init(Activity activity, String appId, Callable<BaseBean> callable) {
        post("sdk/init", callable, "appId", appId);
    }

    public static void sendCode(Activity activity, String phone, Callable<BaseBean> callable) {
        post("sdk/sendCode", callable, "phone", phone);
    }

    public static void login(Activity activity, String account, String password, Callable<BaseBean> callable) {
        post("sdk/login", callable, "account", account, "password", password);
    }

    public static void activate(Activity activity, String userId, String code, Callable<BaseBean> callable) {
        post("sdk/activate", callable, "userId", userId, "code", code);
    }

    public static void getPhoneBindStatus(Activity activity, String username, Callable<BaseBean> callable) {
        post("sdk/phoneBindStatus", callable, "username", username);
    }

    public static void bindPhone(Activity activity, String userId, String phone, String code, Callable<BaseBean> callable) {
        post("sdk/bindPhone", callable, "userId", userId, "phone", phone, "code", code);
    }

    public static void bindIdCard(Activity activity, String userId, String name, String idNo, Callable<BaseBean> callable) {
        post("sdk/bindIdCard", callable, "userId", userId, "name", name, "idNo", idNo);
    }

    public static void setPwd(Activity activity, String userId, String password, Callable<BaseBean> callable) {
        post("sdk/setPwd", callable, "userId", userId, "password", password);
    }

    public static void modifyPwd(Activity activity, String userId, String oldPassword, String password, Callable<BaseBean> callable) {
        post("sdk/modifyPwd", callable, "userId", userId, "oldPassword", oldPassword, "password", password);
    }

    public static void authLogin(Activity activity, String userId, Callable<BaseBean> callable) {
        post("sdk/authLogin", callable, "userId", userId);
    }

    public static void pay(Activity activity, String userId, String order, Callable<BaseBean> callable) {
        post("sdk/pay", callable, "userId", userId, "order", order);
    }

    /**
     * Sends without a callable, so nothing reaches the caller.
     */
    public static void report(String type, String data) {
        post("sdk/report", null, "type", type, "data", data);
    }
}
