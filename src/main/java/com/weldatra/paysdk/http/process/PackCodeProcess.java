/*
 * Claims one gift pack's code. Set the pack id, then call post. post builds the body from the user
 * id, game id and pack_id and sends it through PackCodeRequest to the handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.PackCodeRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 领取礼包中心的礼包码，结果 what 57 / 64
 */
public class PackCodeProcess {
    private static final String TAG = "PackCodeProcess";

    /**
     * No default: if setPackId was never called, pack_id goes into the map as null.
     */
    private String packId;

    public void setPackId(String packId) {
        this.packId = packId;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("pack_id", packId);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getPackCode(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            // On encoding failure params is null, yet the request still goes out as long as a
            // handler exists.
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        // With a null handler nothing is sent; the error is only logged.
        if (null != handler) {
            new PackCodeRequest(handler).post(MCHConstant.getInstance().getPackCode(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
