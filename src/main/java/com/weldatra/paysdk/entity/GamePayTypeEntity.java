/*
 * Holds two flags saying which payment options are available: the WAP WeChat channel and Alipay.
 * Both default to false, so an entity that is never set offers neither option.
 */
package com.weldatra.paysdk.entity;

/**
 * 可用的支付方式（what 80）。
 */
public class GamePayTypeEntity {

    /** 微信（威富通 WAP） */
    private boolean haveWX;
    /** 支付宝 */
    private boolean haveZFB;

    public boolean isHaveWX() {
        return haveWX;
    }

    public void setHaveWX(boolean haveWX) {
        this.haveWX = haveWX;
    }

    public boolean isHaveZFB() {
        return haveZFB;
    }

    public void setHaveZFB(boolean haveZFB) {
        this.haveZFB = haveZFB;
    }

    @Override
    public String toString() {
        return "GamePayTypeEntity{haveWX=" + haveWX + ", haveZFB=" + haveZFB + "}";
    }
}
