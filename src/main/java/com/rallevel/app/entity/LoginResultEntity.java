/*
 * Carries what a login or an account switch returned: the status code and message, plus the login
 * key and the user, account and user-account ids.
 */
package com.rallevel.app.entity;

/**
 * 登录（或切换账号）的结果：状态码、提示信息和服务器返回的会话数据
 */
public class LoginResultEntity {
    private int statusCode;
    private String message;
    /**
     * These session fields are plain strings, and any of them is null when never set, so read them
     * with a null check.
     */
    private String loginKey;
    private String userId;
    /**
     * account_id and useraccount_id are separate values; AccountHelper also keeps them apart
     * through getAccountId and getUserAccountId.
     */
    private String account_id;
    private String useraccount_id;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }
}
