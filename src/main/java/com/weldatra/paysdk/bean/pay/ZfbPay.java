package com.weldatra.paysdk.bean.pay;

import android.app.Activity;

import com.weldatra.paysdk.view.CustomDialog;

/**
 * 支付宝支付
 */
public class ZfbPay {

    private Activity activity;
    private CustomDialog dialog;

    public ZfbPay(Activity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void zfbPayPTBProcess(String goodsName, String price, String desc, ZfbBuPtbEvent event) {
    }
}
