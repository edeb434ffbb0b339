/*
 * Handles visitor login. Callers set the saved visitor account and password, or leave both empty.
 * post sends them with sdk_version "1" and the game and channel fields from ChannelAndGameInfo
 * through GeneratedAccountLoginRequest to the visitor-login URL. The fields are read when post
 * runs, so the setters must come first. The body matches WxLoginProcess's except that account and
 * password replace the WeChat code.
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
 * 游客登录：账号为空时服务器新建游客账号，否则用保存的游客账号登录。
 * 结果 what 1 为 UserLogin（账号、密码取自返回），2 为失败信息，3 为游客已过期（obj 为用户 id）
 */
public class YkLoginProcess {
    private static final String TAG = "YkLoginProcess";

    /**
     * Both fields default to empty strings, which is the case in which no saved visitor account is
     * sent.
     */
    private String account = "";
    private String password = "";

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * There is no handler check. With a null handler the request is still sent and the request
     * object drops every result.
     */
    public void post(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sdk_version", "1");
        map.put("account", account);
        map.put("password", password);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(
                    MCHConstant.getInstance().getYkLogin(), map)));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        // An encoding failure arrives here as null params, which GeneratedAccountLoginRequest
        // reports as what 2 without sending anything.
        new GeneratedAccountLoginRequest(handler).post(MCHConstant.getInstance().getYkLogin(), params);
    }
}
