/*
 * Requests a page of question entries for the current user and game. getParamStr combines the user
 * ID and is_uc from PersonalCenterModel with game and channel fields from ChannelAndGameInfo. It
 * adds the stored page index, a fixed page size and the type id. post sends the string through
 * QuestionListRequest, and the reply goes to the caller's Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.QuestionListRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 问答列表
 */

public class QuestionListProcess {
    private static final String TAG = "QuestionListProcess";

    /**
     * Has no initializer, so it is 0 until setIndex is called; it is sent as the "page" parameter.
     */
    private int index;
    /**
     * Stays null until setType_id is called and is then put into the map unchanged as "type_id".
     */
    private String type_id;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        map.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        map.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        map.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        map.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
        map.put("page", String.valueOf(index));
        // The page size is fixed at 10; setIndex only moves between pages of that size.
        map.put("page_size", "10");
        map.put("type_id", type_id);
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance()
                .getQuestionList(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            params = null;
        }
        // Only a null handler stops the request; that case is logged.
        if (null != handler) {
            new QuestionListRequest(handler).post(MCHConstant.getInstance().getQuestionList(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
