/*
 * Requests an SMS verification code. Callers set the phone and, when binding, the type; post then
 * sends user id, game id, phone and type through VerificationCodeRequest to the verification-code
 * URL.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.VerificationCodeRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 发送短信验证码，结果 what 49 / 50
 */
public class VerificationCodeProcess {
    private static final String TAG = "VerificationCodeProcess";

    private String phone = "";
    /** "1" 绑定；解绑时不设置，按默认 "0" 发送 */
    private String type = "0";

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Example: setPhone with a number and setType("1") gives a map with four keys and type "1". If
     * setType is never called, type goes out as "0".
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("phone", phone);
        map.put("type", type);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getVerificationCode(), map);
    }

    /**
     * Without a handler no request is made, and only a log line records it.
     */
    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        if (null != handler) {
            new VerificationCodeRequest(handler).post(MCHConstant.getInstance().getVerificationCode(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
