package com.weldatra.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.weldatra.paysdk.activity.PacksActivity;
import com.weldatra.paysdk.activity.ShareActivity;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;

/**
 * SDK 的接口对象，由 MCApiFactory.getMCApi() 取得。
 */
public class MCApi {

    private static final String VERSION = "1.0.0";

    /** 要分享的图片，打开分享页之前设置 */
    public Bitmap shareBitmap;

    private String cpOrderID;
    private String sdkOrderID;
    private String extrasParams;
    private PayCallback payCallback;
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

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public PayCallback getPayCallback() {
        return payCallback;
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
