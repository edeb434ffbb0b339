/*
 * Builds every server endpoint address by appending a fixed path to the base address held by
 * ChannelAndGameInfo. Nothing is cached: each getter reads the base again, so a base set or
 * changed after getInstance() is picked up by the next call. The shared instance carries no state
 * of its own. getUserAgreementUrl is the one address built on another, extending getH5Host.
 */
package com.weldatra.paysdk.config;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;

/**
 * 服务器地址：每个接口都由游戏在 init 时给出的服务器地址拼成。
 */
public class MCHConstant {

    private static MCHConstant instance;

    public static MCHConstant getInstance() {
        if (instance == null) {
            instance = new MCHConstant();
        }
        return instance;
    }

    /**
     * Plain concatenation, with no separator added or checked. A base "B" gives "B/sdk/app_info",
     * while a base ending in "/" would give a double slash.
     */
    private String url(String path) {
        return ChannelAndGameInfo.getInstance().getIpAddress() + path;
    }

    /** H5 页面地址，末尾没有 "/" */
    public String getH5Host() {
        // Example: base "B" gives "B/h5", and getUserAgreementUrl then gives "B/h5/agreement".
        return url("/h5");
    }

    public String getUserAgreementUrl() {
        // Relies on getH5Host returning no trailing slash; otherwise this would produce
        // "//agreement".
        return getH5Host() + "/agreement";
    }

    public String getAppInfoUrl() {
        return url("/sdk/app_info");
    }

    public String getQuestionList() {
        return url("/sdk/question_list");
    }

    public String getReceiveGameGift() {
        return url("/sdk/gift_receive");
    }

    public String getGameGiftList() {
        return url("/sdk/gift_list");
    }

    public String getNewAntiaddication() {
        return url("/sdk/anti_addiction");
    }

    public String getNewsList() {
        return url("/sdk/news_list");
    }

    public String getNewsDetail() {
        return url("/sdk/news_detail");
    }

    public String getUpdateRoleInfo() {
        return url("/sdk/role_update");
    }

    public String getSubmitAdInfo() {
        return url("/sdk/ad_submit");
    }

    public String getUploadImg() {
        return url("/sdk/feedback");
    }

    public String getUsePhoneWithCodeLoginUrl() {
        return url("/sdk/phone_code_login");
    }

    /** 账号（或手机号）密码登录 */
    public String getAccountLogin() {
        return url("/sdk/account_login");
    }

    /** 账号注册 */
    public String getAccountRegister() {
        return url("/sdk/account_register");
    }

    /** 游客：没有账号时新建，有保存的账号时登录 */
    public String getYkLogin() {
        return url("/sdk/yk_login");
    }

    /** 微信授权 code 登录 */
    public String getWxLogin() {
        return url("/sdk/wx_login");
    }

    /** 忘记密码：手机号 + 验证码设置新密码 */
    public String getForgetPassword() {
        return url("/sdk/forget_pwd");
    }

    public String getUserActivation() {
        return url("/sdk/activation");
    }

    public String getUserInfo() {
        return url("/sdk/user_info");
    }

    /** 修改用户信息：昵称、密码、绑定手机，由参数 code 区分 */
    public String getUpdateUserInfo() {
        return url("/sdk/user_update");
    }

    public String getVerificationCode() {
        return url("/sdk/sms_code");
    }

    /** 游客绑定手机并设置密码 */
    public String getBindPhone() {
        return url("/sdk/yk_bind_phone");
    }

    public String getUnBindPhone() {
        return url("/sdk/unbind_phone");
    }

    public String getCertificate() {
        return url("/sdk/certificate");
    }

    public String getPayType() {
        return url("/sdk/pay_type");
    }

    public String getWFTOrderInfo() {
        return url("/sdk/wft_order");
    }

    /** 支付宝下单（平台币充值或游戏道具） */
    public String getZfbOrder() {
        return url("/sdk/zfb_order");
    }

    /** 支付结果确认：服务器记录订单已支付 */
    public String getPayConfirm() {
        return url("/sdk/pay_confirm");
    }

    /** 平台币充值记录 */
    public String getPtbRecord() {
        return url("/sdk/ptb_record");
    }

    public String getGamePacksList() {
        return url("/sdk/packs_list");
    }

    public String getPackCode() {
        return url("/sdk/pack_code");
    }
}
