/*
 * Runs one payment as a chain of server replies on a single handler. pay records the listener and
 * posts an order request. The order reply (34) keeps the order number and calls
 * BillingStandIn.alipay; a true result posts a confirmation, and that reply (150) means success.
 * Every ending, good or bad, goes through finish, which closes the progress dialog, sets
 * FlagControl.flag back to true and calls the listener. The two public entry points differ only in
 * the extend text and the pay type "0" or "1".
 */
package com.weldatra.paysdk.bean.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.billing.standin.BillingStandIn;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.entity.WXOrderInfo;
import com.weldatra.paysdk.http.process.PayConfirmProcess;
import com.weldatra.paysdk.http.process.ZfbOrderProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.view.CustomDialog;

/**
 * 支付宝支付：在服务器下单，交给支付宝（这里是 BillingStandIn），已支付时请服务器确认，
 * 然后关闭进度框、复位 FlagControl.flag，并把结果交给 ZfbBuPtbEvent
 */
public class ZfbPay {

    private static final String TAG = "ZfbPay";

    private Activity activity;
    private CustomDialog dialog;
    private ZfbBuPtbEvent event;
    /**
     * Empty until an order reply arrives. It is kept after finish, so getOrderNo still returns it.
     */
    private String orderNo = "";

    /**
     * Failure codes 35 and 151 append msg.obj to the message. Unknown codes are ignored, which
     * leaves the dialog open and the flag unchanged.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    orderNo = ((WXOrderInfo) msg.obj).getOrderNo();
                    if (BillingStandIn.alipay(orderNo)) {
                        PayConfirmProcess confirmProcess = new PayConfirmProcess();
                        confirmProcess.setOrderNo(orderNo);
                        // The confirmation is posted to this same handler, so its reply is handled
                        // by this switch too.
                        confirmProcess.post(handler);
                    } else {
                        finish(false, MCHInflaterUtils.getString(activity, "pay_fail"));
                    }
                    break;
                case 150:
                    finish(true, null);
                    break;
                case 35:
                case 151:
                    finish(false, "支付失败:" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public ZfbPay(Activity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /** 购买平台币 */
    public void zfbPayPTBProcess(String goodsName, String price, String desc, ZfbBuPtbEvent event) {
        pay(goodsName, price, desc, "平台币充值", "0", event);
    }

    /** 购买游戏道具，extend 为游戏的透传参数 */
    public void zfbPayGoodsProcess(String goodsName, String price, String desc, String extend, ZfbBuPtbEvent event) {
        pay(goodsName, price, desc, extend, "1", event);
    }

    /** 服务器的订单号，下单成功后才有 */
    public String getOrderNo() {
        return orderNo;
    }

    private void pay(String goodsName, String price, String desc, String extend, String payType, ZfbBuPtbEvent event) {
        // Stored per call. A second pay before the first ends replaces it, so the first result
        // goes to the new listener.
        this.event = event;
        ZfbOrderProcess orderProcess = new ZfbOrderProcess();
        orderProcess.setGoodsName(goodsName);
        orderProcess.setGoodsPrice(price);
        orderProcess.setGoodsDesc(desc);
        orderProcess.setExtend(extend);
        orderProcess.setPayType(payType);
        orderProcess.post(handler);
    }

    private void finish(boolean isSuccess, String failMsg) {
        if (dialog != null) {
            dialog.dismiss();
        }
        //重新设置标识，以便再次发起支付
        FlagControl.flag = true;
        if (!isSuccess) {
            MCLog.e(TAG, failMsg);
            ToastUtil.show(activity, failMsg);
        }
        event.buyPTBResult(isSuccess);
    }
}
