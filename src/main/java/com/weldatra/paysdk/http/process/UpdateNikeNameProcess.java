/*
 * Changes the user's nickname. Callers set the new name and the change-item code, then post sends
 * user id, game id, nickname and code as a StatusRequest to the update-user-info URL.
 * UserBindPhoneProcess posts to the same URL, so the code field is what separates a nickname
 * change from a phone binding. Setters must run before post because the fields are read only while
 * the body is built.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.StatusRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 修改昵称，结果 what 39 / 40
 */
public class UpdateNikeNameProcess {
    private static final String TAG = "UpdateNikeNameProcess";

    /**
     * Empty by default, so an unset name goes out as an empty nickname value.
     */
    private String nikeName = "";
    /** 修改项："nickname" */
    private String code = "";

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Map keys are the server's field names, which is why nikeName goes out under "nickname".
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("nickname", nikeName);
        map.put("code", code);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getUpdateUserInfo(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        if (null != handler) {
            new StatusRequest(handler, 39, 40).post(MCHConstant.getInstance().getUpdateUserInfo(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
