/*
 * Single SDK facade that games reach through MCApiFactory. It writes game and channel data into
 * the ChannelAndGameInfo singleton, starts the activation and app info requests, and starts the
 * SDK screens with explicit intents. Its own fields keep what those screens read back later: the
 * login callback and calling activity, the role-report callback with its create flag, and the
 * bitmap to share. Payment and order state live in the MCPayModel singleton, which pay and the
 * order getters delegate to. Each stored value is a single slot, so a later call replaces the
 * earlier one.
 */
package com.weldatra.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.weldatra.paysdk.activity.PacksActivity;
import com.weldatra.paysdk.activity.PersonalInfoActivity;
import com.weldatra.paysdk.activity.ShareActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.UpdateRoleModel;
import com.weldatra.paysdk.bean.UserActivationModel;
import com.weldatra.paysdk.entity.RoleInfo;
import com.weldatra.paysdk.http.request.AppInfoRequest;
import com.weldatra.paysdk.bean.MCPayModel;

/**
 * SDK 的接口对象，由 MCApiFactory.getMCApi() 取得。
 */
public class MCApi {

    private static final String VERSION = "1.0.0";

    /** 要分享的图片，打开分享页之前设置 */
    public Bitmap shareBitmap;

    /**
     * Stored by updateRoleInfo for whatever reports the role result; it is read through
     * getUpdateRoleInfoCallBack together with isFirstCreateRole.
     */
    private UpdateRoleInfoCallBack updateRoleInfoCallBack;
    private boolean firstCreateRole;
    private int defaultAdType;
    private Activity gameActivity;
    private LoginCallback loginCallback;

    /**
     * 初始化：游戏给出服务器地址和游戏、渠道信息，然后上报激活（广告配置、强制更新）并取 AppLog 统计参数。
     */
    public void init(Context context, String ipAddress, String gameId, String gameName, String gameAppId,
                     String channelId, String channelName) {
        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        info.setIpAddress(ipAddress);
        info.setGameId(gameId);
        info.setGameName(gameName);
        info.setGameAppId(gameAppId);
        info.setChannelId(channelId);
        info.setChannelName(channelName);
        // The activation and app info requests start only after every info field above has been
        // set.
        UserActivationModel.getInstance().requestserActivation(context);
        new AppInfoRequest(context).getAppInfo();
    }

    /**
     * 角色上报：创建角色时 isCreateRole 为 true，结果回调 onCreate*，否则回调 onUpdate*。
     */
    public void updateRoleInfo(RoleInfo roleInfo, boolean isCreateRole, UpdateRoleInfoCallBack callback) {
        firstCreateRole = isCreateRole;
        updateRoleInfoCallBack = callback;
        UpdateRoleModel.getInstance().updateRoleInof(roleInfo);
    }

    /**
     * 打开登录框，登录结果交给 callback
     */
    public void startlogin(Activity activity, LoginCallback callback) {
        // LoginActivity.endLogin invokes loginCallback, so it must be stored before the login
        // screen starts. The calling activity is kept so LoginActivity.normalLogin can show its
        // certification tip on the game's screen after the login host has finished.
        gameActivity = activity;
        loginCallback = callback;
        activity.startActivity(new Intent(activity, TransparencyActivity.class));
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /** 调用 startlogin 的游戏页面（登录后的提示框显示在这里） */
    public Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * 打开个人中心。未登录时个人中心用保存的登录信息重新登录，失败则提示并关闭。
     */
    public void startPersonalCenter(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalInfoActivity.class));
    }

    /**
     * 打开礼包中心。
     */
    public void startPacks(Activity activity) {
        activity.startActivity(new Intent(activity, PacksActivity.class));
    }

    /**
     * 打开分享页：游戏给出要分享的图片，分享页在上面加上下载二维码。
     */
    public void share(Activity activity, Bitmap bitmap) {
        shareBitmap = bitmap;
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    public String getWeldaTraVersion() {
        return VERSION;
    }

    /**
     * 支付：游戏的商品（名称、金额（元）、描述）、游戏的订单号和透传参数；结果交给 callback。
     * 玩家需已登录；防沉迷限制充值时显示提示，不下单。
     */
    public void pay(Activity activity, String goodsName, String goodsPrice, String goodsDesc, String cpOrderId,
                    String extrasParams, PayCallback callback) {
        // Delegates entirely to MCPayModel; the order getters below also read that model rather
        // than this object.
        MCPayModel.Instance().pay(activity, goodsName, goodsPrice, goodsDesc, cpOrderId, extrasParams, callback);
    }

    public String getCpOrderID() {
        return MCPayModel.Instance().getCpOrderId();
    }

    public String getSdkOrderID() {
        return MCPayModel.Instance().getSdkOrderId();
    }

    public String getExtrasParams() {
        return MCPayModel.Instance().getExtrasParams();
    }

    public PayCallback getPayCallback() {
        return MCPayModel.Instance().getPayCallback();
    }

    public UpdateRoleInfoCallBack getUpdateRoleInfoCallBack() {
        return updateRoleInfoCallBack;
    }

    public boolean isFirstCreateRole() {
        return firstCreateRole;
    }

    public void setDEFAULT_AD_TYPE(int defaultAdType) {
        this.defaultAdType = defaultAdType;
    }
}
