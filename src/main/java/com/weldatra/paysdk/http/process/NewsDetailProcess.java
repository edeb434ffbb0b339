/*
 * Fetches one news item by its id. getParamStr passes an empty map along with the news-detail URL
 * plus "?id=" and the id. post then issues a GET through NewsDetailRequest to that same URL, and
 * the result goes to the given Handler.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.NewsDetailRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

public class NewsDetailProcess {

    private static final String TAG = "NewsDetailProcess";

    /**
     * Starts as "0" and is concatenated as-is after "?id=", e.g. id "42" gives the URL ending
     * "?id=42".
     */
    private String id="0";

    public void setId(String id) {
        this.id = id;
    }
    private String getParamStr() {
        HashMap<String,String> map = new HashMap<String,String>();

        return RequestParamUtil.getRequestParamString(MCHConstant.getInstance().getNewsDetail()+"?id="+id, map);
    }

    public void post(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
            params = null;
        }
        if (null != handler) {
            // Uses get rather than post, so the id travels in the query string; only a null
            // handler stops the call.
            new NewsDetailRequest(handler).get(MCHConstant.getInstance().getNewsDetail()+"?id="+id, params);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }
}
