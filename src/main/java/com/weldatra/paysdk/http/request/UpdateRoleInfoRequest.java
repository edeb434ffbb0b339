/*
 * Posts a role-info update and reports the outcome to an Android Handler as a Message. Message
 * what 116 means the JSON reply's "code" was 200, and 117 covers every other outcome. In both
 * cases obj is a String: the reply's "message" text, an error-table lookup by code, or fixed text
 * for bad arguments, network failure or unparsable JSON. Results are dropped when no handler was
 * supplied.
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

public class UpdateRoleInfoRequest {

    private static final String TAG = "UpdateRoleInfoRequest";
    /**
     * Each instance keeps one HttpUtils, and every post call sends its request through it.
     */
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * A null handler leaves mHandler null, so noticeResult discards every result.
     */
    public UpdateRoleInfoRequest(Handler handler) {
        if (null != handler) {
            mHandler = handler;
        }
    }

    /**
     * Returns at once; the outcome arrives later through the handler, and empty url or null params
     * report 117 without any request.
     */
    public void post(final String url, RequestParams params) {
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(117, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                String response = RequestUtil.getResponse(url, info);
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt yields 0 when "code" is absent or not numeric, so such a reply is
                    // reported as 117.
                    int code = obj.optInt("code");
                    String msg;
                    // Server text wins; for example {"code":500} with no "message" gets
                    // MCErrorCodeUtils.getErrorMsg(500).
                    if (!TextUtils.isEmpty(obj.optString("message"))) {
                        msg = obj.optString("message");
                    } else {
                        msg = MCErrorCodeUtils.getErrorMsg(code);
                    }
                    if (code == 200) {
                        noticeResult(116, msg);
                    } else {
                        noticeResult(117, msg);
                    }
                } catch (JSONException e) {
                    MCLog.e(TAG, "onFailure" + e.getMessage());
                    noticeResult(117, "解析数据异常");
                }

            }

            @Override
            public void onFailure(HttpException e, String err) {
                MCLog.e(TAG, "onFailure" + err);
                noticeResult(117, "网络异常");
            }
        });
    }

    /**
     * A fresh Message is built per result; what selects the outcome and obj carries the payload.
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
