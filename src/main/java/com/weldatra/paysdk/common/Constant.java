/*
 * Holds mutable public statics that any class can read or reassign. WXAPPID has a fixed default,
 * and every other field starts as empty text or zero until code assigns it.
 */
package com.weldatra.paysdk.common;

/**
 * 运行时的常量：分享登录用的 app id，以及初始化时由服务器下发的统计、广告配置。
 */
public class Constant {
    /** 分享登录用的 app id（占位） */
    public static String WXAPPID = "wx_app_id";

    /** 统计（AppLog）配置，见 AppInfoRequest */
    public static int TOUTIAO_AID = 0;
    public static String TOUTIAO_APP_NAME = "";
    public static String TOUTIAO_CHANNEL = "";

    /** 第一种广告（CSJ）配置，见 UserActivationModel */
    public static String AD_CSJ_APPID = "";
    public static String AD_CSJ_SPLASH_POS_ID = "";
    public static String AD_CSJ_BANNER_POS_ID = "";
    public static String AD_CSJ_UNIFIEDINTERSTITIAL_POS_ID = "";
    public static String AD_CSJ_REWARD_VIDEO_POS_ID = "";

    /** 第二种广告配置，见 UserActivationModel */
    public static String AD_TENCENT_APPID = "";
    /**
     * Has the same five fields as the group above: one app id and one position id per ad kind.
     */
    public static String AD_TENCENT_SPLASH_POS_ID = "";
    public static String AD_TENCENT_BANNER_POS_ID = "";
    public static String AD_TENCENT_UNIFIEDINTERSTITIAL_POS_ID = "";
    public static String AD_TENCENT_REWARD_VIDEO_POS_ID = "";
}
