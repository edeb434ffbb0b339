/*
 * Groups the login, pay and message parts of the anti-addiction state into one object.
 */
package com.weldatra.paysdk.entity;

/**
 * 防沉迷状态（what 118），保存在 PersonalCenterModel。三部分一开始就有，读取方不判空。
 */
public class NewAntiaddicationEntity {

    /**
     * Each part is created eagerly. Setters replace a whole part, so pass non-null values to keep
     * readers' no-null-check assumption true.
     */
    private LoginAntiaddiction login = new LoginAntiaddiction();
    private PayAntiaddiction pay = new PayAntiaddiction();
    private MessageAntiaddication message = new MessageAntiaddication();

    public LoginAntiaddiction getLogin() {
        return login;
    }

    public void setLogin(LoginAntiaddiction login) {
        this.login = login;
    }

    public PayAntiaddiction getPay() {
        return pay;
    }

    public void setPay(PayAntiaddiction pay) {
        this.pay = pay;
    }

    public MessageAntiaddication getMessage() {
        return message;
    }

    public void setMessage(MessageAntiaddication message) {
        this.message = message;
    }
}
