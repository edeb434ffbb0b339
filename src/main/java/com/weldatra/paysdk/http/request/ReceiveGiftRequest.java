/*
 * Posts a request to claim a gift and reads the gift code from data.cdk. On a "status" of 200 it
 * sends that code to the Handler as message 20. Any other status, a network failure, bad arguments
 * or a parse error sends 21 with an error text, so msg.obj is always a String. noticeResult is the
 * only place that builds and sends the Message.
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
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名:ReceiveGiftRequest
 * @功能描述:领取礼包
 */

public class ReceiveGiftRequest {
    /**
     * Stays null for a null constructor argument, and then results are silently dropped.
     */
    Handler mHandler;
    HttpUtils http = new HttpUtils();
    private static final String TAG = "ReceiveGiftRequest";

    public ReceiveGiftRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }


    /**
     * 请求数据
     *
     * @param url
     *            地址
     * @param params
     *            参数
     */
    public void post(final String url, RequestParams params) {
        if (!TextUtils.isEmpty(url) && params != null) {
            // With the cache expiry at 0, a repeated claim is not answered from the xUtils cache.
            http.configCurrentHttpCacheExpiry(0);	//清除缓存
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = RequestUtil.getResponse(url, responseInfo);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Success is read from "status", which is 0 when missing and then takes
                        // the error branch.
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            // A missing "data" object throws and ends in 21 with "解析数据异常"; a
                            // present data without "cdk" still posts 20 with an empty string.
                            noticeResult(20, jsonObject.optJSONObject("data").optString("cdk"));
                        } else {
                            String msg="";
                            if (!TextUtils.isEmpty(jsonObject.optString("return_msg"))) {
                                msg = jsonObject.optString("return_msg");
                            }else {
                                // An empty or missing "return_msg" falls back to MCErrorCodeUtils,
                                // so {"status":1002} posts getErrorMsg(1002).
                                msg =  MCErrorCodeUtils.getErrorMsg(status);
                            }
                            MCLog.e(TAG, "msg:" + msg);
                            noticeResult(21, msg);
                        }
                    } catch (JSONException e) {
                        noticeResult(21, "解析数据异常");
                        MCLog.e(TAG, "fun#post" + "  JSONException:" + e);
                    } catch (Exception e) {
                        noticeResult(21, "解析数据异常");
                        MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "fun#onFailure" + " error = " + error.getExceptionCode());
                    MCLog.e(TAG, "onFailure" + msg);
                    noticeResult(21, "网络异常");
                }
            });
        } else {
            MCLog.e(TAG, "fun#post url is null");
            noticeResult(21, "参数异常");
        }
    }

    /**
     * 回调数据
     *
     * @param what
     *            消息 what
     * @param object
     *            礼包码或失败提示
     */
    private void noticeResult(int what, String object) {
        // Both 20 and 21 put a String into msg.obj, so the handler tells the gift code from an
        // error text by what alone.
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }
    }
}
