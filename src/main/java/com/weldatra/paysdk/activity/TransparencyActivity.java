package com.weldatra.paysdk.activity;

import android.app.Activity;

/**
 * 登录弹窗的透明宿主
 */
public class TransparencyActivity extends Activity {

    public static TransparencyActivity instance;

    public LoginActivity loginActivity;

    public void closeActivity() {
        finish();
    }

    public void showLoginDialog() {
    }
}
