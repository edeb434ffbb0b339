/*
 * Posts a gift-bag id together with the current user, game and channel fields to the endpoint from
 * getReceiveGameGift. setid must be called first, because the id has no default. getParamStr reads
 * the shared singletons at call time. post sends the resulting string through ReceiveGiftRequest,
 * and the server's reply goes to the caller's Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ReceiveGiftRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ReceiveGiftProcess {
    private static final String TAG = "ReceiveGiftProcess";

    /**
     * Null until setid is called; it is sent as "giftbag_id".
     */
    private String id;

    public void setid(String id) {
        this.id = id;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        map.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        map.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        map.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        // is_uc comes from the user model, like user_id, while the cat and extend fields come from
        // the channel info.
        map.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
        map.put("giftbag_id", id);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getReceiveGameGift(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            params = null;
        }
        // Only a null handler prevents sending; that case is logged.
        if (null != handler) {
            new ReceiveGiftRequest(handler).post(MCHConstant.getInstance().getReceiveGameGift(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
