/*
 * Sends a login by phone number and SMS code. The caller sets the number and code, and post adds
 * game and channel fields from the ChannelAndGameInfo singleton to a parameter map.
 * RequestParamUtil turns that map into a body string for the login URL. The body is wrapped in a
 * string entity and handed to a UsePhoneWithCodeLoginRequest, built with the handler, account and
 * code, which posts it to the same URL.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UsePhoneWithCodeLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 短信验证码登陆接口
 */
public class UserPhoneWithCodeLoginProcess {

    private static final String TAG = "UserPhoneWithCodeLoginProcess";
    private String account;//登陆的手机号
    private String code;//验证码

    public void setAccount(String account) {
        this.account = account;
    }

    public void setcode(String code) {
        this.code = code;
    }

    /**
     * A null handler, an empty body string or an encoding failure each end the call after a log
     * line, so no request is made and nothing reaches the handler. Call setAccount and setcode
     * first; otherwise the map holds null for account and code.
     */
    public void post(Handler handler) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sdk_version", "1");
        paramsMap.put("account", account);
        paramsMap.put("code", code);
        paramsMap.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        paramsMap.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        paramsMap.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        paramsMap.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        paramsMap.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        paramsMap.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        paramsMap.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        paramsMap.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        paramsMap.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        String param = RequestParamUtil.getRequestParamString(MCHConstant.getInstance().getUsePhoneWithCodeLoginUrl(), paramsMap);
        if (TextUtils.isEmpty(param)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            // Setting params to null sends the encoding failure into the skip branch below instead
            // of posting a request with no body.
            params = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (params != null) {
            new UsePhoneWithCodeLoginRequest(handler, account, code).post(MCHConstant.getInstance().getUsePhoneWithCodeLoginUrl(), params);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
