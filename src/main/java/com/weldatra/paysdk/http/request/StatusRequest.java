/*
 * Sends a form whose reply matters only through its status field, and reports success or failure
 * to a Handler using message codes the caller picks. The constructor fixes successWhat and
 * failWhat for this instance. post validates its arguments and sends asynchronously. The callback
 * maps status 200 or 1 to successWhat and everything else to failWhat with a text.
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
 * 只看 status 的接口（修改昵称、修改密码、绑定手机、解绑手机）：
 * 成功发 successWhat（obj 为 ""），失败发 failWhat（obj 为提示文字）。
 */
public class StatusRequest {

    private static final String TAG = "StatusRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;
    /**
     * The codes are chosen per instance, so one class serves several endpoints; the caller must
     * pass codes its Handler can tell apart.
     */
    private int successWhat;
    private int failWhat;

    /**
     * The codes are stored even when mHandler is null, but no message is sent in that case.
     */
    public StatusRequest(Handler mHandler, int successWhat, int failWhat) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
        this.successWhat = successWhat;
        this.failWhat = failWhat;
    }

    public void post(final String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(failWhat, "参数异常");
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
                        // The payload on success is an empty string rather than null, so receivers
                        // can treat obj as a String on both paths.
                        noticeResult(successWhat, "");
                    } else {
                        // A non-empty return_msg wins; otherwise MCErrorCodeUtils maps the status,
                        // e.g. a reply without status maps 0.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(failWhat, msg);
                    }
                } catch (JSONException e) {
                    MCLog.e(TAG, "fun#post JSONException:" + e);
                    noticeResult(failWhat, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(failWhat, "网络异常");
            }
        });
    }

    /**
     * The parameter is a String, so obj is a String for every outcome, including the empty success
     * text.
     */
    private void noticeResult(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
