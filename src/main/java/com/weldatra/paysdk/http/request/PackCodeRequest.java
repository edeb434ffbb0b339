/*
 * Posts a gift-pack claim form and reports the outcome to the caller's Handler as a Message. post
 * checks its arguments and sends through this instance's HttpUtils. The asynchronous callback then
 * parses the JSON reply into a PackCodeEntity or an error text. Each outcome path, including bad
 * arguments, ends in noticeResult.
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
import com.weldatra.paysdk.entity.PackCodeEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * @类名:PackCodeRequest
 * @功能描述:领取礼包码，成功 what 57（PackCodeEntity），失败 what 64（提示文字）
 */
public class PackCodeRequest {

    private static final String TAG = "PackCodeRequest";
    HttpUtils http = new HttpUtils();
    /**
     * Stays null when the constructor gets null, and noticeResult then drops every result.
     */
    Handler mHandler;

    public PackCodeRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(64, "参数异常");
            return;
        }
        // Sets this HttpUtils' response-cache expiry to 0 before sending, so a cached reply is not
        // reused for this request.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // Both 200 and 1 count as success. A missing or non-numeric status reads as 0
                    // through optInt and goes to the error branch.
                    if (status == 200 || status == 1) {
                        // getJSONObject throws JSONException when "data" is absent or not an
                        // object, and the catch below reports that as 64 with the parse-error
                        // text.
                        JSONObject data = obj.getJSONObject("data");
                        PackCodeEntity packCode = new PackCodeEntity();
                        // optString turns a missing key into an empty string rather than null.
                        packCode.setPackName(data.optString("pack_name"));
                        packCode.setNovice(data.optString("novice"));
                        packCode.setReceiveStatus(data.optString("receive_status"));
                        noticeResult(57, packCode);
                    } else {
                        // A non-empty return_msg wins. Otherwise the text comes from the status
                        // code: {"status":0} has no return_msg, so MCErrorCodeUtils.getErrorMsg(0)
                        // supplies it.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(64, msg);
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    noticeResult(64, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Called when the request itself fails, so no reply body is parsed.
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(64, "网络异常");
            }
        });
    }

    private void noticeResult(int what, Object obj) {
        // Builds a fresh Message for each call, with obj holding either the entity or a String, so
        // the receiver must check what before casting.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
