/*
 * Submits a real-name verification and reports the result to a Handler. post sends the given
 * params to the URL and reads the reply's status. On success it passes on the verified ID number,
 * then starts an anti-addiction status request on the same Handler. Bad input, error statuses,
 * parse errors and network failures each end in a single failure message. All messages are dropped
 * when the Handler is null.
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
import com.weldatra.paysdk.http.process.NewAntiaddicationProcess;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * @类名:CertificateRequest
 * @功能描述:实名认证，成功 what 88（认证的身份证号），失败 what 89；
 *          成功后用同一个 Handler 请求防沉迷状态（what 118 / 119）
 */
public class CertificateRequest {

    private static final String TAG = "CertificateRequest";
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * Assigning only a non-null handler has the same effect as assigning directly, since the field
     * starts null; noticeResult checks for null before sending.
     */
    public CertificateRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        // This check runs before any network work. An empty URL or null params, for example when
        // the caller could not encode the body, produces what 89 at once.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(89, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // optInt gives 0 when the key is missing or not a number, so such replies take
                    // the error branch. Both 200 and 1 count as success.
                    if (status == 200 || status == 1) {
                        // If "data" is missing, optJSONObject returns null and the chained call
                        // throws. The catch below turns that into a parse-error 89, and the
                        // anti-addiction request is never started.
                        noticeResult(88, obj.optJSONObject("data").optString("idcard"));
                        // 实名后年龄和可玩时间会变，重新取防沉迷状态
                        new NewAntiaddicationProcess().post(mHandler);
                    } else {
                        // Example: status 0 with an empty return_msg sends the message
                        // MCErrorCodeUtils gives for 0.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(89, msg);
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    noticeResult(89, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(89, "网络异常");
            }
        });
    }

    /**
     * A new Message is built for each result; with a null handler the result is discarded without
     * notice.
     */
    private void noticeResult(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
