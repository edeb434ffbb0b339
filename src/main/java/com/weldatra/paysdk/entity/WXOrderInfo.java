/*
 * Serializable order for the WAP WeChat payment, with order number, goods name and price, so it
 * can travel as an Intent extra. The price is a String, kept as text with no parsing.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;

/**
 * 威富通（微信 WAP）订单（what 34），经 Intent 交给 WapPayActivity。
 */
public class WXOrderInfo implements Serializable {

    private String orderNo;
    private String goodsName;
    private String goodsPrice;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
