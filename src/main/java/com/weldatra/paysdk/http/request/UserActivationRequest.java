/*
 * Sends a user-activation POST with a 15-second timeout and reports to a Handler. Status 200
 * yields what 128 carrying the whole parsed JSONObject. Other statuses, parse exceptions and
 * network failures yield what 129 with a String. Empty url or null params are only logged, so the
 * handler receives nothing in that case.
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
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

public class UserActivationRequest {

    private static final String TAG = "UserActivationRequest";
    /**
     * 15 * 1000 gives a 15 000 ms timeout for this client.
     */
    private HttpUtils http = new HttpUtils(15 * 1000);
    Handler mHandler;

    public UserActivationRequest(Handler handler) {
        if (null != handler) {
            mHandler = handler;
        }
    }

    public void post(final String url, RequestParams params) {

        // Unlike a failed request, this early return posts no message.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                String response = RequestUtil.getResponse(url, info);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // A parsed reply whose status is not 200 reports 129 with the server's text.
                    if (status == 200) {
                        // The parsed JSONObject itself is passed so the handler can read any reply
                        // field.
                        noticeResult(128, obj);
                    } else {
                        noticeResult(129, obj.optString("return_msg"));
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "msg:" + "user activation Exception");
                    // obj is the exception's message text, which can be null.
                    noticeResult(129, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String err) {
                MCLog.e(TAG, "msg:" + "user activation onFailure / " + err);
                // The library's error string becomes obj unchanged.
                noticeResult(129, err);
            }
        });
    }

    private void noticeResult(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
