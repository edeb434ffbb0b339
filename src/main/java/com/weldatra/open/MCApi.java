package com.weldatra.open;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.MCPayModel;

/**
 * SDK 的接口对象，由 MCApiFactory.getMCApi() 取得。
 */
public class MCApi {

    private static final String VERSION = "1.0.0";

    /** 要分享的图片，打开分享页之前设置 */
    public Bitmap shareBitmap;

    private UpdateRoleInfoCallBack updateRoleInfoCallBack;
    private boolean firstCreateRole;
    private int defaultAdType;

    /**
     * 初始化：游戏给出服务器地址和游戏、渠道信息。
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
