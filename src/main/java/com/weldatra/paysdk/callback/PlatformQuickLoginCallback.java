/*
 * Two steps: request an SMS code for a phone, then log in using it.
 */
package com.weldatra.paysdk.callback;

/**
 * 手机号验证码登录
 */
public interface PlatformQuickLoginCallback {

    void getSmsCode(String phone);

    void useCodeLogin(String phone, String code);
}
