/*
 * The single callback through which ZfbPay reports whether a payment finished successfully.
 */
package com.weldatra.paysdk.bean.pay;

/**
 * 支付宝购买平台币结果
 */
public interface ZfbBuPtbEvent {

    void buyPTBResult(boolean isSuccess);
}
