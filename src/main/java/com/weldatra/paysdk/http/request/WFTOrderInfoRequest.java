/*
 * Creates a payment order on the server and returns its order number, goods name and price to the
 * caller's Handler. post validates the URL and params, then sends asynchronously. The callback
 * parses the JSON reply into a WXOrderInfo on status 200 or 1, or into an error text otherwise.
 * Each outcome goes out through noticeResult.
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
import com.weldatra.paysdk.entity.WXOrderInfo;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * @类名:WFTOrderInfoRequest
 * @功能描述:威富通（微信 WAP）下单，成功 what 34（WXOrderInfo），失败 what 35
 */
public class WFTOrderInfoRequest {

    private static final String TAG = "WFTOrderInfoRequest";
    HttpUtils http = new HttpUtils();
    /**
     * Stays null when the constructor gets null, and noticeResult then drops every result.
     */
    Handler mHandler;

    public WFTOrderInfoRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        // Bad arguments are reported as 35 at once, and nothing is sent.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(35, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    if (status == 200 || status == 1) {
                        // A missing "data" makes optJSONObject return null. The next line then
                        // throws NullPointerException, and the catch reports that as 35.
                        JSONObject data = obj.optJSONObject("data");
                        WXOrderInfo info = new WXOrderInfo();
                        // All three values are copied as strings, and goods_price is not parsed
                        // here, so "6.00" reaches the receiver unchanged. A missing key becomes an
                        // empty string.
                        info.setOrderNo(data.optString("order_no"));
                        info.setGoodsName(data.optString("goods_name"));
                        info.setGoodsPrice(data.optString("goods_price"));
                        noticeResult(34, info);
                    } else {
                        // A non-empty return_msg is preferred; otherwise MCErrorCodeUtils maps the
                        // status number to a text.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(35, msg);
                    }
                } catch (Exception e) {
                    // Catches every exception, so both JSON errors and a null "data" end as 35
                    // with the parse-error text.
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    noticeResult(35, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network-level failure sends the fixed network-error text.
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(35, "网络异常");
            }
        });
    }

    private void noticeResult(int what, Object obj) {
        // obj is a WXOrderInfo on success and a String on failure; the receiver must check what
        // before casting.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
