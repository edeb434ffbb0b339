/*
 * Keeps one process-wide WFTWapPayCallback in a static field; each set replaces the previous one
 * and get returns the latest.
 */
package com.weldatra.open;

import com.weldatra.paysdk.callback.WFTWapPayCallback;

/**
 * SDK 内部的回调
 */
public class ApiCallback {

    private static WFTWapPayCallback wftWapPayCallback;

    public static void setWFTWapPayCallback(WFTWapPayCallback callback) {
        wftWapPayCallback = callback;
    }

    /** WapPayActivity 用它报告微信 WAP 支付结果 */
    public static WFTWapPayCallback getWFTWapPayCallback() {
        return wftWapPayCallback;
    }
}
