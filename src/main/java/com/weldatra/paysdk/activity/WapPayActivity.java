/*
 * Runs one WeChat WAP payment for the order passed in the "WXOrderInfo" extra.
 * BillingStandIn.wapPay is called with the order number. A result of "0" leads to a
 * PayConfirmProcess check, whose reply reports "0" when what is 150 and "1" otherwise. Any other
 * wapPay result reports "1" at once. report resets FlagControl.flag, passes the code to the
 * registered WFTWapPayCallback and finishes.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.billing.standin.BillingStandIn;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.entity.WXOrderInfo;
import com.weldatra.paysdk.http.process.PayConfirmProcess;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 微信 WAP 支付页：收到 "WXOrderInfo" 订单，交给 WAP 支付（这里是 BillingStandIn），
 * 已支付时请服务器确认，然后通过 ApiCallback 的 WFTWapPayCallback 报告结果（"0" 成功）并关闭
 */
public class WapPayActivity extends Activity {

    private static final String TAG = "WapPayActivity";

    private final Handler confirmHandler = new Handler() {
        public void handleMessage(Message msg) {
            MCLog.i(TAG, "pay confirm what = " + msg.what + " " + msg.obj);
            report(msg.what == 150 ? "0" : "1");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXOrderInfo info = (WXOrderInfo) getIntent().getSerializableExtra("WXOrderInfo");
        if ("0".equals(BillingStandIn.wapPay(info.getOrderNo()))) {
            PayConfirmProcess confirmProcess = new PayConfirmProcess();
            confirmProcess.setOrderNo(info.getOrderNo());
            confirmProcess.post(confirmHandler);
        } else {
            report("1");
        }
    }

    private void report(String code) {
        //重新设置标识，以便再次发起支付
        FlagControl.flag = true;
        // ChoosePayModel registers this callback before posting the order that leads to this page.
        ApiCallback.getWFTWapPayCallback().onResult(code);
        finish();
    }
}
