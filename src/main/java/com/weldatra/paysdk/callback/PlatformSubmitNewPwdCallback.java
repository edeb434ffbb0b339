/*
 * One method that carries the uid, phone, code and new password together.
 */
package com.weldatra.paysdk.callback;

/**
 * 忘记密码提交新密码
 */
public interface PlatformSubmitNewPwdCallback {

    void submitNewPwd(String uid, String phone, String code, String newPwd);
}
