/*
 * Asks the server which payment channels are available and reports the answer to the caller's
 * Handler. post validates the URL and params, then sends asynchronously. The xUtils callback reads
 * status and either turns the "wx" and "zfb" flags into a GamePayTypeEntity or builds an error
 * text. Each outcome goes out through noticeResult as a Message.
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
import com.weldatra.paysdk.entity.GamePayTypeEntity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * @类名:PayTypeRequest
 * @功能描述:可用的支付方式，成功 what 80（GamePayTypeEntity），失败 what 81
 */
public class PayTypeRequest {

    private static final String TAG = "PayTypeRequest";
    HttpUtils http = new HttpUtils();
    /**
     * Stays null when the constructor gets null, and noticeResult then drops every result.
     */
    Handler mHandler;

    public PayTypeRequest(Handler mHandler) {
        if (mHandler != null) {
            this.mHandler = mHandler;
        }
    }

    public void post(final String url, RequestParams params) {
        // An empty URL or null params never reaches the network; the caller gets 81 with the
        // parameter-error text.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(81, "参数异常");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(url, responseInfo);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // Status 200 and status 1 are both treated as success.
                    if (status == 200 || status == 1) {
                        // optJSONObject returns null when "data" is missing. The next lines then
                        // throw NullPointerException, which the catch turns into 81 with the
                        // parse-error text.
                        JSONObject data = obj.optJSONObject("data");
                        GamePayTypeEntity entity = new GamePayTypeEntity();
                        // Only a value of 1 sets a flag, so {"wx":1,"zfb":0} gives haveWX true and
                        // haveZFB false. A missing key reads as 0, which gives false.
                        entity.setHaveWX(data.optInt("wx") == 1);
                        entity.setHaveZFB(data.optInt("zfb") == 1);
                        noticeResult(80, entity);
                    } else {
                        // A non-empty return_msg is preferred; otherwise MCErrorCodeUtils maps the
                        // status number to a text.
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(81, msg);
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#数据解析异常 = " + e);
                    noticeResult(81, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure at the network level sends the fixed network-error text without
                // parsing anything.
                MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode() + " " + msg);
                noticeResult(81, "网络异常");
            }
        });
    }

    private void noticeResult(int what, Object obj) {
        // obj is the entity on success and a String on every failure, so the receiver must switch
        // on what before casting.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }
}
