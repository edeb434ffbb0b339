/*
 * Plain result of a login or registration: account name and password, the server's status and
 * message, the user id, a sign with its timestamp, a token, and flags for binding and third-party
 * login. All flags except third_party are Strings, so readers get the raw text rather than parsed
 * numbers. third_party is the only int and defaults to 0.
 */
package com.weldatra.paysdk.entity;

/**
 * 登录结果。
 */
public class UserLogin {

    private String userName;
    private String password;
    private String loginStatus;
    private String loginMsg;
    private String accountUserId;
    /**
     * sign and timeStamp are stored as a pair. The class neither computes nor checks the sign.
     */
    private String sign;
    private String timeStamp;
    /**
     * The token is stored as given; nothing here checks its form or expiry.
     */
    private String token;
    private String isUc;
    private String isBindPhone;
    private String isBindIdcard;
    /**
     * 0 until set, unlike the String fields, which start as null.
     */
    private int third_party;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getLoginMsg() {
        return loginMsg;
    }

    public void setLoginMsg(String loginMsg) {
        this.loginMsg = loginMsg;
    }

    public String getAccountUserId() {
        return accountUserId;
    }

    public void setAccountUserId(String accountUserId) {
        this.accountUserId = accountUserId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsUc() {
        return isUc;
    }

    public void setIsUc(String isUc) {
        this.isUc = isUc;
    }

    public String getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public String getIsBindIdcard() {
        return isBindIdcard;
    }

    public void setIsBindIdcard(String isBindIdcard) {
        this.isBindIdcard = isBindIdcard;
    }

    public int getThird_party() {
        return third_party;
    }

    public void setThird_party(int third_party) {
        this.third_party = third_party;
    }
}
