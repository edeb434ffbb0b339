/*
 * One method that receives the account, both password entries, and the values a4 and a5.
 */
package com.weldatra.paysdk.callback;

/**
 * 账号注册
 */
public interface PlatformRegisterCallback {

    void platformRegister(String account, String password, String rePassword, String a4, String a5);
}
