package com.weldatra.paysdk.observer;

/**
 * 验证码倒计时的观察者。
 */
public interface SecondsWatcher {

    /**
     * 每秒调用一次。
     *
     * @param seconds 剩余秒数的文字；"0" 表示倒计时结束
     */
    void updateSeconds(String seconds);
}
