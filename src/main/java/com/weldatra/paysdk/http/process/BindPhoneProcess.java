/*
 * Upgrades the current account by binding a phone, with SMS code, ID card, real name and password.
 * Setters fill the five inputs, each starting as an empty string, so an unset one is sent as ""
 * rather than null. post builds the body through getParamStr, which adds the user id from
 * PersonalCenterModel and the game id, and hands it to BindPhoneRequest.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.BindPhoneRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 游客绑定手机并设置密码（升级账号），结果 what 112 / 113（参数异常为 52）
 */
public class BindPhoneProcess {
    private static final String TAG = "BindPhoneProcess";

    private String phone = "";
    /** 短信验证码 */
    private String code = "";
    private String idcard = "";
    private String realName = "";
    private String password = "";

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Builds the body for the bind-phone URL from seven keys. It runs once per post, so the user
     * id is read at send time.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("phone", phone);
        map.put("code", code);
        map.put("idcard", idcard);
        map.put("real_name", realName);
        map.put("password", password);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getBindPhone(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            // The body is lost here, but the handler check below still decides whether the request
            // is sent.
            params = null;
        }
        // A null handler stops the request: nothing is sent and only an error is logged, because
        // BindPhoneRequest reports through that handler.
        if (null != handler) {
            new BindPhoneRequest(handler).post(MCHConstant.getInstance().getBindPhone(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
