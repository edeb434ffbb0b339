/*
 * Requests one page of the game's gift list. getParamStr merges the stored type and page with IDs
 * and channel fields, which are read from the ChannelAndGameInfo and PersonalCenterModel
 * singletons each time it runs. post sends the result through GameGiftListRequest, whose Handler
 * receives the reply. type and page persist between calls on the same instance, so set them before
 * each post.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.GameGiftListRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 游戏礼包列表
 */
public class GameGiftListProcess {
    private static final String TAG = "GameGiftListProcess";

    /**
     * Sent as the "type" parameter in decimal form; it is 1 until setType is called.
     */
    private int type = 1;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Page sent as the "page" parameter, counted from 1. It defaults to 1 when setPage is never called.
     */
    private int page = 1;

    public void setPage(int page) {
        this.page = page;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        map.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        map.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        map.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        // The account is read through the user model's channelAndGame field, not through a getter
        // on the model itself.
        map.put("account", PersonalCenterModel.getInstance().channelAndGame
                .getAccount());
        map.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
        map.put("type", String.valueOf(type));
        map.put("page", String.valueOf(page));
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getGameGiftList(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            // On this encoding failure params becomes null; the check below looks only at the
            // handler.
            MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            params = null;
        }
        // Only a null handler stops the request; that case is logged and nothing is sent.
        if (null != handler) {
            new GameGiftListRequest(handler).post(MCHConstant.getInstance().getGameGiftList(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
