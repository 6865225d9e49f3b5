/*
 * Told whether the server's init answer had status "0".
 */
package com.pritatix.sdk.callback;

public interface IPritaTixInitCallback {
    void initCommplete(boolean b);
}
