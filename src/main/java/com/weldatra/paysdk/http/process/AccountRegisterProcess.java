/*
 * Registers a new account and logs it in through the same login request type. Callers set the
 * account and password, then call post. post fills the map with those two values, a fixed
 * sdk_version, and game and channel values from ChannelAndGameInfo, serializes it for the register
 * URL, and passes it to UsePhoneWithCodeLoginRequest with the credentials.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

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
 * 账号注册，注册成功即登录，结果与验证码登录相同：what 1 为 UserLogin，2 为失败信息
 */
public class AccountRegisterProcess {
    private static final String TAG = "AccountRegisterProcess";

    /**
     * Null until set; post does not check either value before sending.
     */
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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
                    MCHConstant.getInstance().getAccountRegister(), map)));
        } catch (UnsupportedEncodingException e) {
            // On this exception the body is dropped: params becomes null, and the register request
            // is still sent with it.
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        // The same URL getter feeds both the body string and the post target.
        new UsePhoneWithCodeLoginRequest(handler, account, password).post(MCHConstant.getInstance().getAccountRegister(), params);
    }
}
