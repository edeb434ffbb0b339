/*
 * Requests a page of news entries for the current game and channel. getParamStr reads the game and
 * channel fields from ChannelAndGameInfo and adds the stored category and page with a fixed limit.
 * post sends the string through NewsListRequest, and the reply goes to the caller's Handler. No
 * user ID is included, unlike the gift and question lists.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.NewsListRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class NewsListProcess {
    private static final String TAG = "NewsListProcess";

    /**
     * Sent as "page"; it stays 1 until setPage is called and persists across posts on the same
     * instance.
     */
    private int page = 1;

    /**
     * Sent as "category_id"; it is "0" when setCategory_id is never called.
     */
    private String category_id = "0";

    public void setPage(int page) {
        this.page = page;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    private String getParamStr() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("cat1", ChannelAndGameInfo.getInstance().getCat1());
        map.put("cat2", ChannelAndGameInfo.getInstance().getCat2());
        map.put("extend1", ChannelAndGameInfo.getInstance().getExtend1());
        map.put("extend2", ChannelAndGameInfo.getInstance().getExtend2());
        map.put("category_id", category_id);
        // The page size is fixed at 10 entries; no setter changes it.
        map.put("limit", "10");
        map.put("page", String.valueOf(page));
        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance().getNewsList(), map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            params = null;
        }
        // Only a null handler blocks the request; that case is logged instead.
        if (null != handler) {
            new NewsListRequest(handler).post(MCHConstant.getInstance().getNewsList(), params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
