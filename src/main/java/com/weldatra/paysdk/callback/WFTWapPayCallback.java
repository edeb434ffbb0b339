package com.weldatra.paysdk.callback;

/**
 * 微信 WAP 支付结果，"0" 为成功
 */
public interface WFTWapPayCallback {

    /**
     * Any code other than "0" is a failure.
     */
    void onResult(String code);
}
