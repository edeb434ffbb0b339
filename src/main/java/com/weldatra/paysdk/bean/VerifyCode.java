/*
 * A plain holder for the phone number and server message of a verification code request. toString
 * prints both fields and adds nothing else.
 */
package com.weldatra.paysdk.bean;

/**
 * 短信验证码发送结果（what 49）。
 */
public class VerifyCode {

    private String phone;
    /** 服务器的提示 */
    private String msg;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "VerifyCode{phone=" + phone + ", msg=" + msg + "}";
    }
}
