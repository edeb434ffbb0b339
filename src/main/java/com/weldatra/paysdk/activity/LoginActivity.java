package com.weldatra.paysdk.activity;

/**
 * 登录控制
 */
public class LoginActivity {

    public static boolean isYkLogin;
    public static String loginType = "";

    public String isShowPicture = "0";
    public boolean isAllowStartGame;

    public void saveAccount() {
    }

    public void justLogin() {
    }

    public void normalLogin() {
    }

    public void antiaddication() {
    }
}
