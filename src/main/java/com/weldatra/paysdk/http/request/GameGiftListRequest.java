/*
 * Loads a game's gift-bag list by POST and hands it to an optional Handler. post sends the
 * parameters with a cache expiry of zero. On a status of 200 or 1, getGamePackList turns the data
 * array into GiftEntity objects, which are wrapped in one outer GiftEntity and sent with what 16.
 * Any other status, a parse error or a network failure sends what 17 with a text. Missing URL or
 * parameters send 17 before any request is made.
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

public class GameGiftListRequest {

    private final static String TAG = "GameGiftListRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    public GameGiftListRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null");
            noticeResult(17, null, "参数异常");
            return;
        }
        // A cache expiry of 0 for this request keeps a cached response from being reused, so each
        // call asks the server for the current list.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseData = RequestUtil.getResponse(url, responseInfo);
                GiftEntity entity = new GiftEntity();
                int status;
                try {
                    JSONObject obj = new JSONObject(responseData);
                    status = obj.optInt("status");// 错误码
                    if (status == 200 || status == 1) {
                        // If the data array is missing or one element is not an object,
                        // getGamePackList returns null. The success message still goes out,
                        // carrying an entity whose list is null.
                        entity.setGiftEntityList(getGamePackList(obj));
                        noticeResult(16, entity, "");
                    } else {
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(17, null, msg);
                    }
                } catch (JSONException e) {
                    noticeResult(17, null, "解析数据异常");
                    MCLog.e(TAG, "fun#post  JSONException:" + e);
                } catch (Exception e) {
                    noticeResult(17, null, "解析数据异常");
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.e(TAG, "fun#onFailure error = " + e.getExceptionCode());
                MCLog.e(TAG, "onFailure" + s);
                noticeResult(17, null, "网络异常");
            }
        });
    }

    /**
     * Returns null for a null object or a bad data array. A single unreadable element discards the
     * whole list rather than keeping the entries read so far, and an empty array gives an empty
     * list.
     */
    private List<GiftEntity> getGamePackList(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        List<GiftEntity> list = new ArrayList<GiftEntity>();
        JSONArray array;
        GiftEntity giftEntity = null;
        try {
            array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                giftEntity = new GiftEntity();
                JSONObject object = array.getJSONObject(i);
                giftEntity.setGift_id(object.optString("id"));
                giftEntity.setGift_name(object.optString("name"));
                // surplus_number and receive_num are set only when their keys are present, so an
                // absent key leaves the GiftEntity's own value rather than an empty string or 0.
                if (object.has("surplus_number"))
                    giftEntity.setGift_total(object.optString("surplus_number"));
                if (object.has("receive_num"))
                    giftEntity.setGift_status(object.optInt("receive_num"));
                giftEntity.setGift_detail(object.optString("giftbag_content"));
                giftEntity.setGift_key(object.optString("receive_cdk"));
                // optLong yields 0 for an absent or non-numeric time.
                giftEntity.setGift_start_time(object.optLong("expire_start_time"));
                giftEntity.setGift_end_time(object.optLong("expire_end_time"));
                giftEntity.setGift_used_method(object.optString("used_method"));
                list.add(giftEntity);
            }
        } catch (JSONException e) {
            MCLog.e(TAG, "fun#getGamePackList  JSONException:" + e);
            return null;
        }
        return list;
    }

    private void noticeResult(int what, GiftEntity entity, String msg) {
        Message msgobj = new Message();
        msgobj.what = what;

        // Only what 16 carries the entity, and every other code carries the text, so handlers must
        // pick GiftEntity or String for obj by the what value.
        if (16 == what) {
            msgobj.obj = entity;
        } else {
            msgobj.obj = msg;
        }
        if (mHandler != null) {
            mHandler.sendMessage(msgobj);
        }
    }
}
