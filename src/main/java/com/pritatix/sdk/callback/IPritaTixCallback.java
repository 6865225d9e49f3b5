/*
 * Game-side listener; each method gets a JSON string with status and memo.
 */
package com.pritatix.sdk.callback;

public interface IPritaTixCallback {
    void loginCallBack(String s);

    void payCallBack(String s);

    void loginOutCallBack(String s);

    void quitCallBack(String s);
}
