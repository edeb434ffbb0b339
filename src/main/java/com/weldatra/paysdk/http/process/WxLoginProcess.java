/*
 * Logs in with WeChat. After setCode, post builds the body from the authorization code, a fixed
 * sdk_version "1" and the game and channel details from ChannelAndGameInfo, and sends it to the
 * WeChat-login URL. The reply is parsed by GeneratedAccountLoginRequest, the same parser the
 * visitor login uses.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.GeneratedAccountLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 微信登录：把微信授权 code 交给服务器，服务器找到或新建这个微信用户的账号。
 * 结果 what 1 为 UserLogin（账号、密码取自返回），2 为失败信息
 */
public class WxLoginProcess {
    private static final String TAG = "WxLoginProcess";

    /**
     * Starts as null rather than empty, so posting before setCode puts a null value into the map
     * under "code".
     */
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * There is no null-handler check here. GeneratedAccountLoginRequest still sends the request
     * and drops its result messages when the handler is null.
     */
    public void post(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sdk_version", "1");
        map.put("code", code);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(
                    MCHConstant.getInstance().getWxLogin(), map)));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        new GeneratedAccountLoginRequest(handler).post(MCHConstant.getInstance().getWxLogin(), params);
    }
}
