/*
 * Transparent host activity for the login dialog. onCreate stores itself in the static instance,
 * builds a LoginActivity controller around this activity and shows the dialog. Closing and
 * reopening both go through that controller.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 登录弹窗的透明宿主，由 MCApi.startlogin 打开；登录控制在 loginActivity。
 */
public class TransparencyActivity extends Activity {

    /**
     * Static handle to the current host; each new onCreate overwrites it.
     */
    public static TransparencyActivity instance;

    public LoginActivity loginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        loginActivity = new LoginActivity(this);
        showLoginDialog();
    }

    /**
     * 关闭弹窗和本页面：登录完成前告诉游戏取消了登录，登录完成后进入游戏
     */
    public void closeActivity() {
        loginActivity.close();
    }

    /** 重新显示验证码登录框 */
    public void showLoginDialog() {
        loginActivity.showLoginDialog();
    }
}
