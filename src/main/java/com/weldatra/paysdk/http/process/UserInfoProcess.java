/*
 * Loads the personal-center profile. post sends the current user id and game id plus the type and
 * account values through UserInfoRequest to the user-info URL. type and account default to empty
 * strings, so a caller that needs neither can post right away, and the ids come from their
 * singletons at post time.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UserInfoRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 用户资料（个人中心），结果 what 37 / 38
 */
public class UserInfoProcess {
    private static final String TAG = "UserInfoProcess";

    /**
     * Sent unchanged under "type"; this class gives the value no meaning of its own.
     */
    private String type = "";
    private String account = "";

    public void setType(String type) {
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("type", type);
        map.put("account", account);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getUserInfo(), map);
    }

    /**
     * Follows the same steps as the other processes: it encodes the body, sets params to null if
     * encoding fails, and sends only when a handler exists.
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
            new UserInfoRequest(handler).post(MCHConstant.getInstance().getUserInfo(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
