/*
 * Posts a news-list request, then parses data.data into GiftEntity items. Those items are wrapped
 * in one GiftEntity that only carries the list, which reaches the Handler as message 65. Code 200
 * or 1 counts as success. Any other code, a network failure, bad arguments or a parse error posts
 * 66 with a String. getNewsList does the array mapping and noticeResult picks what goes into
 * msg.obj.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.GiftEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名:NewsListRequest
 * @功能描述:新闻列表
 */

public class NewsListRequest {
    Handler mHandler;
    /**
     * One HttpUtils per instance, reused across post calls.
     */
    HttpUtils http = new HttpUtils();
    private static final String TAG = "NewsListRequest";

    public NewsListRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }


    /**
     * 请求数据
     *
     * @param url 地址
     * @param params 参数
     */
    public void post(final String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            // With the cache expiry at 0, the xUtils cache for this client is not used for the
            // request.
            http.configCurrentHttpCacheExpiry(0);	//清除缓存
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = RequestUtil.getResponse(url, responseInfo);
                    JSONObject jsonObject;
                    // Created before parsing and used only as the container handed to the handler
                    // on 65, not as a news item itself.
                    GiftEntity entity = new GiftEntity();
                    try {
                        jsonObject = new JSONObject(response);
                        int status = jsonObject.optInt("code");
                        if (status == 200 || status == 1) {
                            // getNewsList returns null when "data" is absent or its inner array
                            // can't be read, and 65 is still posted, so the handler may find a
                            // null list inside the entity.
                            entity.setGiftEntityList(getNewsList( jsonObject.optJSONObject("data")));
                            noticeResult(65, entity,"");
                        } else {
                            String msg="";
                            if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))){
                                msg = jsonObject.optString("return_msg");
                            }else{
                                // With no "return_msg" the text comes from the code, so a reply of
                                // {"code":0} posts getErrorMsg(0) under 66.
                                msg =  MCErrorCodeUtils.getErrorMsg(status);
                            }
                            MCLog.e(TAG, "msg:" + msg);
                            noticeResult(66, null,msg);
                        }
                    } catch (JSONException e) {
                        noticeResult(66, null,"解析数据异常");
                        MCLog.e(TAG, "fun#post" + "  JSONException:" + e);
                    } catch (Exception e) {
                        noticeResult(66, null,"解析数据异常");
                        MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "fun#onFailure" + " error = " + error.getExceptionCode());
                    MCLog.e(TAG, "onFailure" + msg);
                    noticeResult(66, null,"网络异常");
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null");
            noticeResult(66, null,"参数异常");
        }
    }


    /**
     * 解析数据
     * @param jsonObject 含有data数组的对象
     * @return 新闻列表，解析失败时为null
     */
    private List<GiftEntity> getNewsList(JSONObject jsonObject) {
        // A null data object gives null rather than an empty list, which lets the caller tell an
        // empty list apart from an absent one.
        if (jsonObject == null){
            return null;
        }
        List<GiftEntity> list = new ArrayList<GiftEntity>();
        try {
            // getJSONArray throws when "data" is missing or not an array, and getJSONObject throws
            // when an element is not an object. Either case discards the whole list: three
            // elements whose second is a number give null, not one item.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                GiftEntity entity = new GiftEntity();
                JSONObject obj = jsonArray.getJSONObject(i);
                // News fields are stored in gift fields: id to gift_id, title to gift_name,
                // category_id to gift_key, and create_time to gift_start_time as a long, which is
                // 0 when missing.
                entity.setGift_id(obj.optString("id"));
                entity.setGift_name(obj.optString("title"));
                entity.setGift_key(obj.optString("category_id"));
                entity.setGift_start_time(obj.optLong("create_time"));
                list.add(entity);
            }
            return  list;
        } catch (JSONException e) {
            MCLog.e(TAG, "fun#getNewsList" + "  JSONException:" + e);
        }
        return  null;
    }

    /**
     * 回调数据
     *
     * @param what 消息 what
     * @param object   数据集合
     * @param string   失败时的提示
     */
    private void noticeResult(int what, GiftEntity object,String string) {
        Message msg = new Message();
        msg.what = what;
        // Only 65 carries the entity; every other what sends the text argument as msg.obj.
        if (65 == what){
            msg.obj = object;
        }else {
            msg.obj = string;
        }
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }
    }
}
