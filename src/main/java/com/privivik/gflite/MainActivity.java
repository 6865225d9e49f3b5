/*
 * Bridges a Unity game to a native SDK. Unity calls the public methods, and most of them post an
 * SDK call to the UI thread. SDK results come back through the callback fields and are sent to
 * Unity by CallUnityFunc as one "event@payload" string. onCreate must run first: it stores the
 * activity in curContext, computes the signing key hash and starts SDK initialisation, and later
 * init calls read that context. Activity lifecycle, permission, configuration and activity-result
 * events are forwarded to the SDK, and the lifecycle ones are also reported to Unity.
 */
package com.privivik.gflite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IPritaTixInitCallback;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set once in onCreate and returned by GetKeyHash. It stays null if the hash could not be
     * computed.
     */
    public String   KeyHashStr;
    /**
     * Holds this activity from onCreate onward. Each initSDK call casts it back to Activity, so
     * those calls depend on onCreate having run first.
     */
    private Context curContext;

    /**
     * Handles a JSON init result. Only initStatus "1" is reported to Unity; any other status
     * repeats initSDK with the shared callbacks.
     */
    private Callable <String> initCallBackNew = new Callable <String>(){

        @Override
        public void call(String str) {
            JSONObject object = null;
            try {
                object = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString returns an empty string for a missing key, so a result without initStatus
            // takes the retry branch.
            String initStatus = object.optString("initStatus");
            Log.i("glite", "initCallBackNew===>" + str);
            if("1".equals(initStatus)){
                CallUnityFunc("initCallback@" + initStatus);
            }else {
                Log.i("glite", "onLoginInit===>failed!!!!");
                PritatixSDK.initSDK((Activity) curContext, pritaTixCallback, initCallback);
            }
        }

    };

    private Callable logCall = new Callable() {

        @Override
        public void call(Object arg0) {
            Log.i("glite", "onStartFun==Callable==>" + arg0.toString());
        }
    };

    /**
     * Sends the boolean as text, so Unity receives "initCallback@true" or "initCallback@false".
     */
    private IPritaTixInitCallback initCallback = new IPritaTixInitCallback() {
        @Override
        public void initCommplete(boolean b) {
            CallUnityFunc("initCallback@" + b);
        }
    };

    /**
     * One callback object is passed to every SDK call here that takes one. Login, activation, pay,
     * logout, quit and report results all arrive through these four methods.
     */
    private IPritaTixCallback pritaTixCallback = new IPritaTixCallback() {
        @Override
        public void loginCallBack(String s) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String status = obj.optString("status");
            String memo = obj.optString("memo");

            // On success the whole raw JSON goes to Unity. Activation reuses this same callback,
            // so its outcome re-enters loginCallBack and is routed again. Any other status becomes
            // "loginFailed@" with the raw string.
            if (BaseConstantUtil.STATUS_SUCCESS.equals(status)){
                CallUnityFunc("newloginCallBack@" + s);
            }else if (BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(status)){
                PritatixSDK.getInstance().activate(pritaTixCallback);
            }else {
                CallUnityFunc("loginFailed@" + s);
            }
        }

        @Override
        public void payCallBack(String s) {
            // The payment, logout and quit results are forwarded unchanged, with only the event
            // prefix added.
            CallUnityFunc("payCallBack@" + s);
        }

        @Override
        public void loginOutCallBack(String s) {
            CallUnityFunc("loginOutCallBack@" + s);
        }

        @Override
        public void quitCallBack(String s) {
            CallUnityFunc("quitCallBack@" + s);
        }
    };

    // 初始化相关
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before initSDK below reads it.
        curContext = this;
        KeyHashStr = this.printKeyHashTest(this);
        // onCreate already runs on the UI thread, so runOnUiThread runs this at once instead of
        // queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.initSDK((Activity) curContext, pritaTixCallback, initCallback);
            }
        });
    }

    /**
     * Repeats the same initialisation as onCreate. The result again reaches Unity through
     * initCallback.
     */
    public void onLoginInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.initSDK((Activity) curContext, pritaTixCallback, initCallback);
            }
        });
    }

    // login & loginout
    public void onLogin() {
        Log.i("glite", "onLogin===>");
        // The call is posted to the UI thread. Its result arrives later through pritaTixCallback,
        // not as a return value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().login(pritaTixCallback);
            }
        });
    }

    public void onLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().logout(pritaTixCallback);
            }
        });
    }

    public void onQuit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().quit(pritaTixCallback);
            }
        });
    }

    public void onAccountCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 账号中心接口
                PritatixSDK.getInstance().accountCenter(pritaTixCallback);
            }
        });
    }

    // 接入支付接口
    public void onPayment(final String order){
        // The order string is passed to the SDK unchanged. The outcome reaches Unity as
        // "payCallBack@" plus the SDK's string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().pay(order, pritaTixCallback);
            }
        });
    }

    // 接入客服
    public void onHelper() {
        Log.i("glite", "onHelper===>");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes three empty strings and no callback, so nothing from this call is
                // reported back to Unity.
                PritatixSDK.getInstance().helper("", "", "", null);
            }
        });
    }

    // 前往QQ群
    public void onJoinQQ(final String key, final String groupKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends a single-pair object, e.g. {"key":"groupKey"}. A null key makes
                    // put throw, and the catch below logs it.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key, groupKey);

                    // The SDK's result object is sent to Unity as "onJoinQQ@" followed by its
                    // toString.
                    PritatixSDK.getInstance().start("JoinQQGroup", jsonObject.toString(), new Callable() {
                        @Override
                        public void call(Object o) {
                            CallUnityFunc("onJoinQQ@" + o.toString());
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //用户协议
    public void onLicense(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the named SDK page with no callback and an empty value string. onPrivacy
                // does the same with "Privacy".
                PritatixSDK.getInstance().start("License", null, "");
            }
        });
    }

    //隐私协议
    public void onPrivacy(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().start("Privacy", null, "");
            }
        });
    }

    //onStart
    public void onStartFun(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unity's JSON supplies the fields Skey, CallBakeStr and ValueStr. A missing Skey
                // or ValueStr becomes an empty string.
                String key = obj.optString("Skey");
                String callBakeStr = obj.optString("CallBakeStr");
                // CallBakeStr must be an integer string, or Integer.valueOf throws
                // NumberFormatException. Only 1 attaches logCall, which just logs; any other
                // value passes a null callback.
                int callBake = Integer.valueOf(callBakeStr);
                String valueStr = obj.optString("ValueStr");
                Log.i("glite", "onStartFun====>key = " + key + " parm = " + valueStr);

                Callable callBack = null;
                if (callBake == 1) {
                    callBack = logCall;
                }
                PritatixSDK.getInstance().start(key, callBack, valueStr);
            }
        });
    }

    // GetDeviceInfo
    public String GetDeviceInfo(String key) {
        // Unlike the posted methods, this runs on the caller's thread and returns the SDK's value
        // directly. GetPropertiesValue works the same way.
        return PritatixSDK.getInstance().getDeviceInfo(key);

    }

    //GetPropertiesValue
    public String GetPropertiesValue(String key){
        return PritatixSDK.getInstance().getPropertiesValue(key);
    }

    //onShowWebView
    public void onShowWebView(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PritatixSDK.getInstance().showWebView(json);
            }
        });
    }

    //GetKeyHash
    public String GetKeyHash() {
        return KeyHashStr;
    }

    //日志上报
    public void onReportInfo(final String json) {
        // Runs on the caller's thread; nothing here is posted to the UI thread.
        Log.i("glite", "onReportInfo====>" + json);
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String key = obj.optString("key");
        String logConfigKey = obj.optString("plugName");
        String logInfoType = obj.optString("eventKey");
        String logInfoExtra = obj.optString("eventValue");
        // The "key" field must be an integer string. For example, "2" sends the whole original
        // JSON to createRoleReport. A key other than 1, 2 or 3 skips every report in the switch.
        int keyInt = Integer.valueOf(key).intValue();
        switch (keyInt)
        {
            case 1: {
                PritatixSDK.getInstance().loginReport(json, pritaTixCallback);
                break;
            }

            case 2: {
                PritatixSDK.getInstance().createRoleReport(json, pritaTixCallback);
                break;
            }

            case 3: {
                PritatixSDK.getInstance().levelUpReport(json, pritaTixCallback);
                break;
            }
        }
        // The event report is sent for every key, including those the switch ignores. It uses the
        // plugName, eventKey and eventValue fields.
        Log.i("glite", "onReportInfo====>" + logConfigKey + " " + logInfoType + " " + logInfoExtra);
        PritatixSDK.getInstance().eventReport(logConfigKey, logInfoType, logInfoExtra);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the superclass first, then to the SDK.
        PritatixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PritatixSDK.getInstance().onStart();
        // Each lifecycle hook notifies the SDK and then sends Unity the event name with an empty
        // payload, such as "onStart@".
        CallUnityFunc("onStart@");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PritatixSDK.getInstance().onPause();
        CallUnityFunc("onPause@");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PritatixSDK.getInstance().onStop();
        CallUnityFunc("onStop@");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PritatixSDK.getInstance().onResume();
        CallUnityFunc("onResume@");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the activity's default back handling does not
        // run. The SDK's quit flow decides what happens, and its result arrives in quitCallBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PritatixSDK.getInstance().quit(pritaTixCallback);
            return true;
        } else {
            // Unity gets the numeric key code, e.g. "onKeyDown@24" for volume up, and the key then
            // gets default handling.
            CallUnityFunc("onKeyDown@" + keyCode);
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PritatixSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void CallUnityFunc(String message) {
        // Every message goes to the Receive method of the GameObject named MessageHandler. The
        // "event@payload" string is how a single receiver can tell the events apart.
        UnityPlayer.UnitySendMessage("MessageHandler", "Receive", message);
        Log.i("glite", "MessageHandler:Receive.CallUnity: " + message);
    }

    /**
     * Computes a SHA digest of each signing certificate, Base64-encoded with Base64.DEFAULT, so
     * the string carries a trailing newline. With several signatures only the last hash is kept.
     * If any step throws, the result is null.
     */
    public String printKeyHashTest(Activity context) {
        // Stays null if the loop never assigns it.
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();
            //Retriving package info
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Log.i("Package Name=", context.getApplicationContext().getPackageName());
            for (Signature signature : packageInfo.signatures)
            {
                // A new digest is created for each signature, so one signature's bytes never mix
                // into another's hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        }
        catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }

}
