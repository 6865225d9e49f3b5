/*
 * User record that Gson fills from the data of login, activation, authorised-login and update
 * answers. It has no setters, so a changed user is always a new object replacing the kept one.
 */
package com.pritatix.sdk.bean;

public class UserBean {
    private String userId;
    private String username;
    private String token;
    /**
     * 14 marks the authorised login, which LtAuthLoginManager checks.
     */
    private int loginMode;
    private int isSetPwd;
    private String destroyTip;
    private String realNameAuth;
    private String bind;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public int getIsSetPwd() {
        return isSetPwd;
    }

    public String getDestroyTip() {
        return destroyTip;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public String getBind() {
        return bind;
    }
}
