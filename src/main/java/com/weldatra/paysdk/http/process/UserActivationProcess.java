/*
 * Sends an activation report for the current game and channel to the endpoint from
 * getUserActivation. post builds the map from ChannelAndGameInfo and the stored MAC address. It
 * adds is_ad only when the ad library's factory class can be loaded, then sends the string through
 * UserActivationRequest with the caller's Handler. The MAC address must be set before post, since
 * it is read at call time.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UserActivationRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 请求激活
 */
public class UserActivationProcess {
    private static final String TAG = "UserActivationProcess";
    /**
     * 手机的MAC地址
     */
    private String mobileMAC = "";
    private String imei = "";
    private String imei2 = "";
    private String meid = "";

    public void post(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        // Sent as "mobile_MAC"; it is empty unless setMobileMAC was called.
        map.put("mobile_MAC", mobileMAC);

        // 广告库存在时标记为广告包
        try {
            // Loading the class serves only as a presence check: if it loads, "is_ad" is "1"; if
            // not, the key is left out and the exception's stack trace is printed.
            Class.forName("com.chaotoo.adlibrary.AdApiFactory");
            map.put("is_ad", "1");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        map.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        map.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        map.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        map.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        String param = RequestParamUtil.getRequestParamString(MCHConstant
                .getInstance().getUserActivation(), map);
        // The request is built only for a non-empty parameter string; an empty one is logged.
        if (!TextUtils.isEmpty(param)) {
            RequestParams params = new RequestParams();
            try {
                params.setBodyEntity(new StringEntity(param));
            } catch (UnsupportedEncodingException e) {
                params = null;
                MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            }
            if (null != params) {
                // The handler is passed on without a null check, unlike the other senders in this
                // package.
                UserActivationRequest activationRequest = new UserActivationRequest(handler);
                activationRequest.post(MCHConstant.getInstance().getUserActivation(), params);
            } else {
                MCLog.e(TAG, "fun#post RequestParams is null");
            }

        } else {
            MCLog.e(TAG, "fun#post param is null");
        }
    }

    /**
     * The value is used as "mobile_MAC" on the next post.
     */
    public void setMobileMAC(String mobileMAC) {
        this.mobileMAC = mobileMAC;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }
}
