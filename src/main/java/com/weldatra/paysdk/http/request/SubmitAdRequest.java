/*
 * Sends a POST whose outcome no caller receives: there is no Handler, and on success the reply is
 * only passed to RequestUtil.getResponse with the return value ignored. Failures and a blank url
 * or null params are only logged.
 */
package com.weldatra.paysdk.http.request;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

public class SubmitAdRequest {
    /**
     * Created once per instance and reused by every post call on it.
     */
    HttpUtils http = new HttpUtils();
    private static final String TAG = "SubmitAdRequest";

    public SubmitAdRequest() {}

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
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The return value is discarded; the call runs only for what getResponse
                    // itself does with the url and reply.
                    RequestUtil.getResponse(url, responseInfo);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    MCLog.e(TAG, "onFailure:" + msg);
                    MCLog.e(TAG, "onFailure:" + error.getExceptionCode() + error.getStackTrace() + error.getMessage());
                }
            });
        } else {
            // A blank url or null params sends nothing and only logs, since there is no handler to
            // notify.
            MCLog.e(TAG, "fun#post url is null add params is null");
        }
    }
}
