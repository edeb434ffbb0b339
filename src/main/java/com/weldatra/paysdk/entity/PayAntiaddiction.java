/*
 * Holds the payment half of the anti-addiction state as whole-yuan ints: switch, amount paid this
 * month, amount left, per-payment cap and monthly cap. All of them default to 0.
 */
package com.weldatra.paysdk.entity;

/**
 * 防沉迷：充值部分（元）。
 */
public class PayAntiaddiction {

    private int is_open;
    /** 本月已充值 */
    private int pay_amount;
    /** 本月剩余可充值 */
    private int surplus_pay_amount;
    /** 单次充值上限，对应 JSON 的 one_max_pay_amount */
    private int on_max_pay_amount;
    /** 每月充值上限 */
    private int max_pay_amount;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    /**
     * Because the amounts are int, they cannot carry fractions of a yuan.
     */
    public int getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    /**
     * Returns the stored value as received. Nothing here derives it from pay_amount and
     * max_pay_amount, so the three numbers are not kept consistent by this class.
     */
    public int getSurplus_pay_amount() {
        return surplus_pay_amount;
    }

    public void setSurplus_pay_amount(int surplus_pay_amount) {
        this.surplus_pay_amount = surplus_pay_amount;
    }

    public int getOn_max_pay_amount() {
        return on_max_pay_amount;
    }

    public void setOn_max_pay_amount(int on_max_pay_amount) {
        this.on_max_pay_amount = on_max_pay_amount;
    }

    public int getMax_pay_amount() {
        return max_pay_amount;
    }

    public void setMax_pay_amount(int max_pay_amount) {
        this.max_pay_amount = max_pay_amount;
    }
}
