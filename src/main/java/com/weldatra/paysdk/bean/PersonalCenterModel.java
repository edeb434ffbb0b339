/*
 * A shared, lazily created record of the logged-in user that the SDK reads through getInstance().
 * loginSuccess fills the session from a login reply plus the account and password used.
 * clearInfoNoDialog puts every field back to its starting value. After each server check, the
 * anti-addiction state is swapped in whole by setNewAntiaddication. An empty userId is what
 * MCPayModel treats as logged out.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.entity.UserLogin;

/**
 * 当前登录用户的信息。
 */
public class PersonalCenterModel {

    private static PersonalCenterModel instance;

    /** 用户资料 */
    public ChannelAndGameinfo channelAndGame = new ChannelAndGameinfo();

    private String userId = "";
    private String phone = "";
    private String is_uc = "";
    /**
     * Starts as a new empty entity rather than null, and is replaced, not edited, on each update.
     */
    private NewAntiaddicationEntity newAntiaddication = new NewAntiaddicationEntity();
    /** 登录返回的用户 id、token、sign、时间戳，交给游戏做服务端校验 */
    private UserLogin userLogin;

    public static PersonalCenterModel getInstance() {
        if (instance == null) {
            instance = new PersonalCenterModel();
        }
        return instance;
    }

    /**
     * 清空登录信息，不弹框
     */
    public void clearInfoNoDialog() {
        // Resets to the same values the field initializers give, so a logged-out instance looks
        // like a fresh one, with userLogin back to null.
        channelAndGame = new ChannelAndGameinfo();
        userId = "";
        phone = "";
        is_uc = "";
        newAntiaddication = new NewAntiaddicationEntity();
        userLogin = null;
    }

    /**
     * 登录成功：保存会话
     */
    public void loginSuccess(UserLogin user, String account, String password) {
        userLogin = user;
        // phone and the anti-addiction state are not touched here; they keep whatever was set
        // before.
        userId = user.getAccountUserId();
        is_uc = user.getIsUc();
        channelAndGame.setAccount(account);
        channelAndGame.setPassword(password);
    }

    public UserLogin getUserLogin() {
        return userLogin;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return channelAndGame.getAccount();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIs_uc() {
        return is_uc;
    }

    public void setIs_uc(String is_uc) {
        this.is_uc = is_uc;
    }

    /** 平台币余额 */
    public String getUserPtb() {
        return channelAndGame.getPlatformMoney();
    }

    public NewAntiaddicationEntity getNewAntiaddication() {
        return newAntiaddication;
    }

    public void setNewAntiaddication(NewAntiaddicationEntity newAntiaddication) {
        this.newAntiaddication = newAntiaddication;
    }
}
