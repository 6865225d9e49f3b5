/*
 * Immutable server answer built by the HTTP layer; callers test getStatus against "0" and parse
 * getData themselves with JSONObject or Gson.
 */
package com.pritatix.sdk.bean;

/**
 * The server's answer: status "0" is success, data is JSON text.
 */
public class BaseBean {
    private String status;
    private String message;
    private String data;

    public BaseBean(String status, String message, String data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
