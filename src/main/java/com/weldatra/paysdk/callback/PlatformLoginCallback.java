/*
 * One method that receives the account and password to log in with.
 */
package com.weldatra.paysdk.callback;

/**
 * 账号密码登录
 */
public interface PlatformLoginCallback {

    void platformLogin(String account, String password);
}
