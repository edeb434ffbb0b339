/*
 * Reports an ad event to the endpoint from getSubmitAdInfo. The user, game and channel IDs are
 * read once when the object is created, while the cat and extend fields are read on each report.
 * submitAdinfo joins an ad id and an operation into one "id;operation" string, and submitAd splits
 * it back before building the map. SubmitAdRequest is created without a Handler, so no reply is
 * passed back to the caller.
 */
package com.weldatra.paysdk.http.process;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.SubmitAdRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 广告打点上报
 * 广告打点广告包：提供的广告的广告点击事件逻辑
 */
public class SubmitAdProgress {
    private static final String TAG = "SubmitAdProgress";

    /**
     * 用户id
     */
    private String userId = PersonalCenterModel.getInstance().getUserId();
    /**
     * 游戏id
     */
    private String game_id = ChannelAndGameInfo.getInstance().getGameId();
    /**
     * 渠道id
     */
    private String promote_id = ChannelAndGameInfo.getInstance()
            .getChannelId();

    /**
     * 组装广告id和点击事件入口
     */
    public void submitAdinfo(String adInfoId, String adInfoOperational) {
        // Joins the two parts with ";", e.g. "12" and "click" give "12;click".
        String adInfo = adInfoId + ";" + adInfoOperational;
        submitAd(adInfo);
    }

    /**
     * @param adInfo 广告id；广告点击事件
     */
    public void submitAd(String adInfo) {
        // Only the first two pieces are used, e.g. "12;a;b" gives operation "a". An input with no
        // ";" throws ArrayIndexOutOfBoundsException on the index 1 below.
        String ad_id = adInfo.split(";")[0];
        String ad_operational = adInfo.split(";")[1];
        Map<String, String> map = new HashMap<>();

        // game_id and promote_id are the values captured at construction, so a later change in
        // ChannelAndGameInfo is not seen by this instance.
        map.put("game_id", game_id);
        map.put("ad_id", ad_id);
        map.put("ad_operational", ad_operational);
        map.put("promote_id", promote_id);
        map.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        map.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        map.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        map.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        String url_param = RequestParamUtil.getRequestParamString(MCHConstant
                .getInstance().getSubmitAdInfo(), map);

        // The request is built only when the parameter string is non-empty; otherwise the failure
        // is logged.
        if (null != url_param && !TextUtils.isEmpty(url_param)) {
            RequestParams params = null;
            try {
                params = new RequestParams();
                params.setBodyEntity(new StringEntity(url_param));
            } catch (UnsupportedEncodingException e) {
                params = null;
                MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            }

            if (null != params) {
                // No Handler is passed here, so this call does not deliver a result to any
                // listener.
                SubmitAdRequest submitAdRequest = new SubmitAdRequest();
                submitAdRequest.post(MCHConstant.getInstance().getSubmitAdInfo(), params);
            } else {
                MCLog.e(TAG, "fun#post RequestParams is null");
            }

        } else {
            MCLog.e(TAG, "fun#post param is null");
        }
    }
}
