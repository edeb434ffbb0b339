/*
 * Plain holder for the login half of the anti-addiction state: switch, real-name status, age, time
 * counters, register type, message type and phone binding. Every field is an int that defaults to
 * 0, so an object not yet filled reads as switched off and not verified.
 */
package com.weldatra.paysdk.entity;

/**
 * 防沉迷：登录部分。
 */
public class LoginAntiaddiction {

    /** 1 为开启防沉迷 */
    private int is_open;
    /** 1 为已实名 */
    private int is_real;
    private int age;
    /**
     * online_time and surplus_time are plain ints with no unit fixed here. They are stored as
     * given, with no range check.
     */
    private int online_time;
    private int surplus_time;
    private int register_type;
    /** 3 非可登录时间段，9 今日时长已达上限 */
    private int mes_type;
    /**
     * Like the other flags, 0 until set. The class does not tie this value to UserLogin's
     * isBindPhone.
     */
    private int is_bind_phone;

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getOnline_time() {
        return online_time;
    }

    public void setOnline_time(int online_time) {
        this.online_time = online_time;
    }

    public int getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(int surplus_time) {
        this.surplus_time = surplus_time;
    }

    public int getRegister_type() {
        return register_type;
    }

    public void setRegister_type(int register_type) {
        this.register_type = register_type;
    }

    public int getMes_type() {
        return mes_type;
    }

    public void setMes_type(int mes_type) {
        this.mes_type = mes_type;
    }

    public int getIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(int is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }
}
