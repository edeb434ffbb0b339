/*
 * Resets a password using a bound phone and an SMS code. Callers set uid, phone, code and
 * password. post then builds the body from them plus the game id and sends it through
 * StatusRequest with what codes 41 and 42.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.StatusRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 忘记密码：用绑定的手机号和短信验证码设置新密码，结果 what 41 / 42
 */
public class ForgetPasswordProcess {
    private static final String TAG = "ForgetPasswordProcess";

    /**
     * uid defaults to "", while phone, code and password start as null. An unset uid therefore
     * goes into the map as empty text, and the others go in as null values.
     */
    private String uid = "";
    private String phone;
    /** 短信验证码 */
    private String code;
    private String password;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void post(Handler handler) {
        Map<String, String> map = new HashMap<String, String>();
        // The user id comes from the caller, not from PersonalCenterModel, so this flow does not
        // depend on the logged-in model.
        map.put("user_id", uid);
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(
                    MCHConstant.getInstance().getForgetPassword(), map)));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        // There is no null check on the handler here; it goes straight to StatusRequest along with
        // any null params.
        new StatusRequest(handler, 41, 42).post(MCHConstant.getInstance().getForgetPassword(), params);
    }
}
