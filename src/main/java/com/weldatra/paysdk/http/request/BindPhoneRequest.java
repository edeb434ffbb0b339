/*
 * Posts a bind-phone request and reports the outcome to an optional Handler as a Message. post
 * checks the URL and parameters and sends them with xUtils. noticeResult turns each outcome into a
 * what code with a text: 112 for a status of 200 or 1, and 113 for any other status, unparseable
 * JSON or a network failure. It sends 52 when the URL or parameters are missing.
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
 * 绑定手机号接口
 *
 */
public class BindPhoneRequest {

    private final static String TAG = "BindPhoneRequest";

    private Handler mHandler;

    private HttpUtils http;

    public BindPhoneRequest() {

    }

    public BindPhoneRequest(Handler mHandler) {
        // The client gets a 30000 ms timeout here; the handler is kept only when it is not null.
        this.http = new HttpUtils(30000);
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(52, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseData = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(responseData);
                    int status = obj.optInt("status");// 错误码
                    if (status == 200 || status == 1) {
                        noticeResult(112, "");
                    } else {
                        // The server's return_msg wins when it is not empty; otherwise
                        // MCErrorCodeUtils supplies a text for the status, which is 0 when the
                        // field is absent.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(113, msg);
                    }
                } catch (JSONException e) {
                    MCLog.e(TAG, "msg:" + e.toString());
                    // A body that is not JSON reports failure with an empty text, unlike the fixed
                    // network-error text below.
                    noticeResult(113, "");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.e(TAG, "onFailure" + s);
                MCLog.e(TAG, "onFailure---错误状态吗:" + e.getExceptionCode() + e.getLocalizedMessage());
                noticeResult(113,"网络异常");
            }
        });
    }

    private void noticeResult(int what, String msg) {
        Message msgobj = new Message();
        msgobj.what = what;
        msgobj.obj = msg;
        // Without a handler the outcome is dropped silently, after any log lines above.
        if (mHandler != null) {
            mHandler.sendMessage(msgobj);
        }
    }
}
