/*
 * Single-method callback used for server answers, dialog input and results.
 */
package com.pritatix.sdk.callback;

public interface Callable<T> {
    void call(T t);
}
