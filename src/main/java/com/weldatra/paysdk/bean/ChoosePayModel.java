package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.view.View;

/**
 * 选择支付方式页面
 */
public class ChoosePayModel {

    private Activity activity;
    private View view;

    public ChoosePayModel(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
