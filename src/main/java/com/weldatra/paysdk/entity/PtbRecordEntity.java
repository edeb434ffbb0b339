/*
 * One row of the platform-currency top-up history. Time and amount are kept as Strings without
 * parsing, and way holds a short channel code. status is an int where 1 means paid, and its
 * default of 0 reads as unpaid.
 */
package com.weldatra.paysdk.entity;

/**
 * 平台币充值记录（what 152）。
 */
public class PtbRecordEntity {

    /** 下单时间，秒 */
    private String time;
    /** 金额（元） */
    private String amount;
    /** "zfb" 支付宝，"wx" 微信 */
    private String way;
    /** 1 已支付，0 未支付 */
    private int status;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
