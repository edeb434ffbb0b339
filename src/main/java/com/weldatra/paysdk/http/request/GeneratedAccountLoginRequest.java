/*
 * Sends a login for server-generated accounts, visitor and WeChat, and turns the reply into
 * Handler messages. Success builds a UserLogin from the reply's top-level fields. The
 * visitor-expired status sends the returned user id. Any other status, bad input, a parse error or
 * a network failure sends a failure text. Neither login process that uses this class checks for a
 * null Handler, so results are then dropped by noticeResult's null check.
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
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号由服务器生成的登录（游客、微信）：返回与验证码登录相同，另带 account、password。
 * what 1 为 UserLogin，2 为失败信息，3 为游客已过期（status VISITOR_EXPIRED，obj 为返回的 user_id）
 */
public class GeneratedAccountLoginRequest {

    private static final String TAG = "GeneratedAccountLoginRequest";
    /** 游客账号已过期 */
    public static final int VISITOR_EXPIRED = 1010;
    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * Accepts null; the request is still sent and its results are discarded.
     */
    public GeneratedAccountLoginRequest(Handler handler) {
        mHandler = handler;
    }

    public void post(final String url, RequestParams params) {
        // An empty URL or null params, such as when the caller's body failed to encode, is
        // reported as what 2 without sending.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(2, "参数为空");
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String response = RequestUtil.getResponse(url, info);
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.optInt("status");
                    // Fields are read from the top level of the reply, not from a data object. A
                    // missing key becomes an empty string.
                    if (status == 200 || status == 1) {
                        UserLogin user = new UserLogin();
                        // The login status is fixed at "1" because this branch is reached only on
                        // success.
                        user.setLoginStatus("1");
                        user.setLoginMsg(obj.optString("return_msg"));
                        user.setUserName(obj.optString("account"));
                        user.setPassword(obj.optString("password"));
                        user.setAccountUserId(obj.optString("user_id"));
                        user.setSign(obj.optString("sign"));
                        user.setTimeStamp(obj.optString("timeStamp"));
                        user.setToken(obj.optString("token"));
                        // is_uc defaults to "0" when absent, whereas the other fields default to
                        // empty strings.
                        user.setIsUc(obj.optString("is_uc", "0"));
                        user.setIsBindPhone(obj.optString("is_bind_phone"));
                        user.setIsBindIdcard(obj.optString("is_bind_idcard"));
                        noticeResult(1, user);
                    } else if (status == VISITOR_EXPIRED) {
                        noticeResult(3, obj.optString("user_id"));
                    } else {
                        String msg = !TextUtils.isEmpty(obj.optString("return_msg")) ?
                                obj.optString("return_msg") : MCErrorCodeUtils.getErrorMsg(status);
                        MCLog.e(TAG, "msg:" + msg);
                        noticeResult(2, msg);
                    }
                } catch (JSONException e) {
                    noticeResult(2, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String err) {
                // Only the error string is logged; the handler sees a generic network message.
                MCLog.e(TAG, "onFailure" + err);
                noticeResult(2, "网络异常");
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
