package com.weldatra.paysdk.bean;

import com.weldatra.open.PayCallback;

/**
 * 支付
 */
public class MCPayModel {

    private static MCPayModel instance;

    private PayCallback payCallback;

    public static MCPayModel Instance() {
        if (instance == null) {
            instance = new MCPayModel();
        }
        return instance;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }
}
