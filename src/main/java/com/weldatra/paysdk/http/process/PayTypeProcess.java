/*
 * Fetches the payment methods available to the current user in the current game. post builds a
 * body from the user id held by PersonalCenterModel and the game id held by ChannelAndGameInfo,
 * then sends it through PayTypeRequest to the pay-type URL. Both ids are read from their
 * singletons at the moment post runs, so they must already be filled.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.PayTypeRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 可用的支付方式，结果 what 80 / 81
 */
public class PayTypeProcess {
    private static final String TAG = "PayTypeProcess";

    /**
     * The same pay-type URL is passed here and to the request in post, which keeps the body and
     * the endpoint paired.
     */
    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getPayType(), map);
    }

    public void post(Handler handler) {
        // If the body cannot be encoded, params is set to null and still handed to PayTypeRequest
        // instead of stopping here.
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            params = null;
        }
        if (null != handler) {
            new PayTypeRequest(handler).post(MCHConstant.getInstance().getPayType(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null");
        }
    }
}
