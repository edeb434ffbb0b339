/*
 * Hands the "wxcode" extra to the LoginActivity held by TransparencyActivity.instance, then
 * finishes at once without showing anything.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信授权结果（WXEntryActivity 转来，restype "wxlogin"）：把 code 交给登录控制去登录，然后关闭。
 */
public class ControlResActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransparencyActivity.instance.loginActivity.wxLogin(getIntent().getStringExtra("wxcode"));
        finish();
    }
}
