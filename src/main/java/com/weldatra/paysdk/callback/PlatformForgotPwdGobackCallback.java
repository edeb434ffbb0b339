/*
 * One method that hands fromWhere, account and password back to the implementer.
 */
package com.weldatra.paysdk.callback;

/**
 * 忘记密码返回上一个弹窗
 */
public interface PlatformForgotPwdGobackCallback {

    void goBack(String fromWhere, String account, String password);
}
