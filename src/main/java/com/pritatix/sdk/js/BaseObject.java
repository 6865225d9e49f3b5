/*
 * Gives a page's JavaScript a reload call that loads the shared reloadUrl again in this object's
 * WebView. Subclasses reach the activity, view and user through the protected fields.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.bean.UserBean;

/**
 * The page's jsObject.
 */
public class BaseObject {
    /**
     * The url that failed to load, loaded again by reload().
     */
    public static String reloadUrl;
    protected Activity mActivity;
    protected WebView mWebView;
    protected UserBean mUserBean;

    public BaseObject(Activity activity, WebView webView, UserBean userBean) {
        mActivity = activity;
        mWebView = webView;
        mUserBean = userBean;
    }

    @JavascriptInterface
    public void reload() {
        // JavaScript calls arrive on a background thread, while WebView has to be driven from the
        // UI thread. reloadUrl is read when the runnable runs, not when reload is called.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(reloadUrl);
            }
        });
    }
}
